/*
 * Lazily builds one pooled Apache HttpClient on the first call and returns that same instance on
 * every later call. The method is synchronized, so concurrent first calls cannot build two
 * clients.
 */
package com.welrivex.frm.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One pooled HTTP client shared by the process.
 */
public final class HttpClientFactory
{
    /**
     * Used as both the connect timeout and the socket read timeout.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private static HttpClient httpClient = null;

    private HttpClientFactory()
    {
    }

    public static synchronized HttpClient getHttpClient()
    {
        if (null == httpClient)
        {
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
            // At most 100 open connections in all, and 60 to any one route.
            manager.setMaxTotal(100);
            manager.setDefaultMaxPerRoute(60);
            RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS).build();
            httpClient = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
        }
        return httpClient;
    }
}
