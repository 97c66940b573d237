package com.pelvilin.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric host glue: on a device ARouter finds its route tables by scanning the APK's dex files;
 * under Robolectric there is no dex, so this lists the same classes from the classpath's folders.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws IOException {
        Set<String> classNames = new HashSet<>();
        // Every classpath root holding the package is asked. Only plain folders are read below, so
        // route classes packed in jars are not found.
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader()
                .getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            try {
                // list() gives null when the path is not a readable directory; that is treated as
                // no files.
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        // Drops the 6-character ".class" suffix, e.g. "Foo.class" gives
                        // packageName + ".Foo". Subfolders are not scanned.
                        classNames.add(packageName + "." + file.substring(0, file.length() - 6));
                    }
                }
            } catch (URISyntaxException e) {
                // Kept as an IOException so the method's declared exceptions stay those of
                // ClassUtils.
                throw new IOException(e);
            }
        }
        return classNames;
    }
}
