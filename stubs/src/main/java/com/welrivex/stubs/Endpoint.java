/*
 * Runs each request through answer on the server's thread. A String result goes out as UTF-8 text
 * and any other object as Jackson JSON. An IOException or RuntimeException becomes status 500 with
 * the exception's text. The HTTP method is never checked.
 */
package com.welrivex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN helper: an HTTP endpoint of the platform's JSON wire format; subclasses answer one
 * request body.
 */
abstract class Endpoint implements HttpHandler
{
    static final ObjectMapper JSON = new ObjectMapper();

    static synchronized void log(String line)
    {
        System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " [stubs] " + line);
    }

    /** The answer to the request body: an object written as JSON, or a String written as text. */
    abstract Object answer(String path, byte[] body) throws IOException;

    public void handle(HttpExchange exchange) throws IOException
    {
        byte[] answer;
        int status = 200;
        String type = "application/json";
        try
        {
            Object result = answer(exchange.getRequestURI().toString(), read(exchange.getRequestBody()));
            if (result instanceof String)
            {
                type = "text/plain; charset=UTF-8";
                answer = ((String) result).getBytes("UTF-8");
            }
            else
            {
                answer = JSON.writeValueAsBytes(result);
            }
        }
        catch (IOException | RuntimeException e)
        {
            log("request to " + exchange.getRequestURI() + " failed: " + e);
            status = 500;
            answer = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(answer);
        }
    }

    /** The fields of a form or query text "a=1&b=x%20y" (null: none), decoded with the charset. */
    static Map<String, String> form(String encoded, String charset) throws IOException
    {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : null == encoded ? new String[0] : encoded.split("&"))
        {
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], charset),
                    2 == nameValue.length ? URLDecoder.decode(nameValue[1], charset) : "");
        }
        return fields;
    }

    /** POSTs a JSON request and returns the JSON answer. */
    static byte[] post(String url, byte[] json) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(json);
        }
        try (InputStream in = connection.getInputStream())
        {
            return read(in);
        }
    }

    static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); -1 != n; n = in.read(buffer))
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
