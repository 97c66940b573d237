/*
 * Adds auth and signing headers to each outgoing OkHttp request, then passes it on down the chain.
 * The stored token goes into Authorization only when the request lacks one. The request then gets
 * a timestamp, an MD5 signature of that timestamp plus a fixed suffix, and a device header.
 * getMD5Str produces the hex digest.
 */
package com.pelvilin.network.interceptor;

import android.text.TextUtils;

import com.pelvilin.network.cookie.HeaderManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        String oldAuthorization = originalRequest.header("Authorization");
        String authorization = HeaderManager.INSTANCE.getToken();
        boolean isEmptyOld = TextUtils.isEmpty(oldAuthorization);
        boolean isEmptyToken = TextUtils.isEmpty(authorization);
        // An Authorization header already on the request wins, and an empty stored token adds
        // nothing.
        if (isEmptyOld && !isEmptyToken) {
            requestBuilder.addHeader("Authorization", authorization);
        }

        // The same timestamp feeds both the signature and API_TIMESTAMP, so the two headers always
        // match.
        Long timeStamp = System.currentTimeMillis();
        // 摘要
        requestBuilder.addHeader("API_SIGN", getMD5Str(timeStamp + "API_SIGN_SALT_PLACEHOLDER"));
        // 时间戳
        requestBuilder.addHeader("API_TIMESTAMP", timeStamp.toString());
        requestBuilder.addHeader("API_DEVICE", "Android");

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    public static String getMD5Str(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            digest = md.digest(str.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Signum 1 makes the digest positive, and toString(16) drops leading zeros, so the result
        // can be shorter than 32 hex characters.
        return new BigInteger(1, digest).toString(16);
    }

}
