/*
 * Tests AlarmSenderImpl end to end against a local JDK HttpServer that records each request body
 * and answers with a JSON success result. It first checks the codes sendAlarm returns for rejected
 * alarms. It then sends a valid alarm and waits for its body, because delivery happens after
 * sendAlarm returns. Last, it compares the JSON Items and Params with the alarm's values.
 */
package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welrivex.extern.fm.AlarmModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class AlarmSenderImplTest
{
    @Test
    public void checksTheAlarmAndDeliversItAsTheDocumentedJson() throws Exception
    {
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        // The port is fixed, so the test cannot start if 18181 is taken. A backlog of 0 uses the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18181), 0);
        server.createContext("/fm-s/alarm/receiveWebAppAlarm", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                // The body is queued before the answer is written, so the test thread can take it
                // with a timed poll.
                received.add(read(exchange.getRequestBody()));
                byte[] answer = "{\"Result\":0,\"ResultDesc\":\"SUCCESS\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // Passing answer.length makes the server send a Content-Length header instead of a
                // chunked body.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        RestTemplate restTemplate = new RestTemplate();
        // Only the Jackson converter is registered, so the sender's request and the server's
        // answer both go through JSON mapping.
        restTemplate.setMessageConverters(Collections.<HttpMessageConverter<?>>singletonList(
                new MappingJackson2HttpMessageConverter()));
        AlarmSenderImpl sender = new AlarmSenderImpl();
        sender.setRestTemplate(restTemplate);
        try
        {
            assertEquals(1001, sender.sendAlarm(null));
            // These alarms differ from the valid one only in the third argument (2) or the fourth
            // (4), so each code is tied to that one argument.
            assertEquals(1002, sender.sendAlarm(new AlarmModel(0, 8915559, 2, 1)));
            assertEquals(1003, sender.sendAlarm(new AlarmModel(0, 8915559, 0, 4)));

            AlarmModel alarm = new AlarmModel(0, 8915559, 0, 1);
            // The value has 13 characters: a limit of 5 returns 1000 and a limit of 20 returns 0.
            // The Params check below expects the full value.
            assertEquals(1000, alarm.appendString("NAME", "ECAgent_WinXP", 5));
            assertEquals(0, alarm.appendString("NAME", "ECAgent_WinXP", 20));
            assertEquals(0, alarm.appendInt("CPU", 95));
            assertEquals(0, sender.sendAlarm(alarm));

            // Waits up to 30 s. A timeout gives null, which the assertion reports with its
            // message.
            String body = received.poll(30, TimeUnit.SECONDS);
            assertNotNull("the queued alarm is posted by the handler's timer", body);
            JsonNode json = new ObjectMapper().readTree(body);
            JsonNode item = json.get("Items").get(0);
            assertEquals("8915559", item.get("id").asText());
            assertEquals("1", item.get("level").asText());
            assertEquals("0", item.get("type").asText());
            // The test never passes a pid, so "-1" is the value the sender fills in.
            assertEquals("-1", item.get("pid").asText());
            // Expects a four-digit year, date and time separated by a space, and exactly three
            // millisecond digits.
            assertTrue(item.get("time").asText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
            assertEquals("ECAgent_WinXP", json.get("Params").get("NAME").asText());
            assertEquals("95", json.get("Params").get("CPU").asText());
        }
        finally
        {
            // The finally block runs even after a failed assertion, so the sender is cancelled and
            // the port is freed for later runs. stop(0) does not wait for open exchanges.
            sender.cancel();
            server.stop(0);
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1, then decodes all bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); -1 != n; n = in.read(buffer))
        {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
