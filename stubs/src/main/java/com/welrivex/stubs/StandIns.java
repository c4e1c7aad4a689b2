package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;
import com.welrivex.extern.frm.model.BasicResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN, not part of the product: one small program playing the outside servers fm-s talks to,
 * on 127.0.0.1 - the portal web app (/fm-p/...), the hardware web app (/hwm/...), the SMS
 * gateway (/smsgw/send), the DMC server (/dmc/trigger) and the SMTP server (GreenMail).
 * Settings: stubs.properties, overridden by system properties.
 */
public class StandIns
{
    private final Properties settings;

    private final Portal portal;

    private final SmsGateway smsGateway;

    private final Smtp smtp;

    private HttpServer http = null;

    private ExecutorService executor = null;

    public StandIns(Properties settings)
    {
        this.settings = settings;
        this.portal = new Portal(settings);
        this.smsGateway = new SmsGateway(settings);
        this.smtp = new Smtp(settings);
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

    public SmsGateway smsGateway()
    {
        return smsGateway;
    }

    public Smtp smtp()
    {
        return smtp;
    }

    /** Starts the HTTP stand-ins; a restart after stop keeps what they hold. */
    public synchronized void start() throws IOException
    {
        int port = Integer.parseInt(settings.getProperty("http.port"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        portal.register(http);
        smsGateway.register(http);
        new Dmc(settings).register(http);
        http.createContext("/hwm/server/getProbeNumber", new Endpoint()
        {
            Object answer(String path, byte[] body)
            {
                BasicResponse probes = new BasicResponse();
                probes.setResult(Integer.parseInt(settings.getProperty("hardware.probes")));
                return probes;
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        smtp.start();
        Endpoint.log("stand-ins listening on http://127.0.0.1:" + port + " and smtp://127.0.0.1:"
                + settings.getProperty("smtp.port"));
    }

    public synchronized void stop()
    {
        if (null != http)
        {
            http.stop(0);
            executor.shutdownNow();
            smtp.stop();
            http = null;
            Endpoint.log("stand-ins stopped");
        }
    }
}
