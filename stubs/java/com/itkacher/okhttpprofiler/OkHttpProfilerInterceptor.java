// Stand-in for OkHttp Profiler (com.itkacher.okhttpprofiler, not served), written from this app's calls.
package com.itkacher.okhttpprofiler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Passes every request on unchanged (the library only logs them for a desktop plugin). */
public class OkHttpProfilerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
