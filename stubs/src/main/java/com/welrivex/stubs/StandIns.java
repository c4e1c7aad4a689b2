package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN, not part of the product: one small program playing the outside servers fm-s talks to,
 * on 127.0.0.1 - the portal web app (/fm-p/...). Settings: stubs.properties, overridden by system
 * properties.
 */
public class StandIns
{
    private final Properties settings;

    private final Portal portal;

    private HttpServer http = null;

    private ExecutorService executor = null;

    public StandIns(Properties settings)
    {
        this.settings = settings;
        this.portal = new Portal(settings);
    }

    public static void main(String[] args) throws IOException
    {
        Properties settings = new Properties();
        try (InputStream in = StandIns.class.getClassLoader().getResourceAsStream("stubs.properties"))
        {
            settings.load(in);
        }
        settings.putAll(System.getProperties());
        new StandIns(settings).start();
    }

    public Portal portal()
    {
        return portal;
    }

    /** Starts the HTTP stand-ins; a restart after stop keeps what they hold. */
    public synchronized void start() throws IOException
    {
        int port = Integer.parseInt(settings.getProperty("http.port"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        portal.register(http);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        Endpoint.log("stand-ins listening on http://127.0.0.1:" + port);
    }

    public synchronized void stop()
    {
        if (null != http)
        {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            Endpoint.log("stand-ins stopped");
        }
    }
}
