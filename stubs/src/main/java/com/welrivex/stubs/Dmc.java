/*
 * Answers /dmc/trigger with one text, chosen by checking login, keyword, credentials, dmc.msisdns
 * and then dmc.devices, in that order, against the query and settings; it fires no trigger and
 * only answers and logs.
 */
package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the DMC server of the OTA client: GET /dmc/trigger with login, password, msisdn and
 * keyword; it answers the texts of the DMC protocol from its settings and the request.
 */
class Dmc
{
    private final Properties settings;

    Dmc(Properties settings)
    {
        this.settings = settings;
    }

    void register(HttpServer http)
    {
        http.createContext("/dmc/trigger", new Endpoint()
        {
            Object answer(String path, byte[] body) throws IOException
            {
                Map<String, String> query = Endpoint.form(URI.create(path).getRawQuery(), "UTF-8");
                String answer = Dmc.this.answer(query);
                log("dmc answered " + answer + " to msisdn " + query.get("msisdn"));
                return answer;
            }
        });
    }

    private String answer(Map<String, String> query)
    {
        String msisdn = query.get("msisdn");
        if (null == query.get("login") || query.get("login").isEmpty())
        {
            return "error.param.login";
        }
        if (!settings.getProperty("dmc.keyword").equals(query.get("keyword")))
        {
            return "error.param.keyword";
        }
        if (!settings.getProperty("dmc.login").equals(query.get("login"))
                || !settings.getProperty("dmc.password").equals(query.get("password")))
        {
            return "error.credentials";
        }
        if (!Arrays.asList(settings.getProperty("dmc.msisdns").split(",")).contains(msisdn))
        {
            return "error.account.notfound";
        }
        if (!Arrays.asList(settings.getProperty("dmc.devices").split(",")).contains(msisdn))
        {
            return "error.device.unknown";
        }
        return "success.firetrigger.automatic";
    }
}
