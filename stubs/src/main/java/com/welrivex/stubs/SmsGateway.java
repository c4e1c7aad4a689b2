package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the SMS gateway: a form POST of user, pwd, channel, phonelist and cont to
 * /smsgw/send; it answers "0" and records the message when the account matches its settings, and
 * "1" otherwise.
 */
public class SmsGateway
{
    private final Properties settings;

    private final List<String> messages = new CopyOnWriteArrayList<String>();

    SmsGateway(Properties settings)
    {
        this.settings = settings;
    }

    void register(HttpServer http)
    {
        http.createContext("/smsgw/send", new Endpoint()
        {
            Object answer(String path, byte[] body) throws IOException
            {
                Map<String, String> form = Endpoint.form(new String(body, "ISO-8859-1"), "ISO-8859-1");
                if (!settings.getProperty("sms.user").equals(form.get("user"))
                        || !settings.getProperty("sms.password").equals(form.get("pwd"))
                        || !settings.getProperty("sms.channel").equals(form.get("channel")))
                {
                    log("sms gateway refused user " + form.get("user") + " on channel " + form.get("channel"));
                    return "1";
                }
                String message = form.get("phonelist") + ": " + form.get("cont");
                messages.add(message);
                log("sms gateway sent to " + message);
                return "0";
            }
        });
    }

    /** The messages sent so far, as "phonelist: text". */
    public List<String> messages()
    {
        return new ArrayList<String>(messages);
    }
}
