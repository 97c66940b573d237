package com.pelvilin.lib.merchant;

import com.pelvilin.host.AppHost;
import com.pelvilin.network.cookie.HeaderManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads the stand-in server's answers as the signed-in user, to check what a job left there. */
public final class ServerApi {
    private ServerApi() {
    }

    /** The body of GET base+path with the app's saved token. */
    public static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
            String token = HeaderManager.INSTANCE.getToken();
            if (token != null) {
                c.setRequestProperty("Authorization", token);
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
