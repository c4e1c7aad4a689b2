/*
 * Starts the server, inserts one alarm definition straight into the database and checks that the
 * alarmCfg query returns it with its ID and name. It then checks by name that each of six
 * background threads is alive in the JVM.
 */
package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;

import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartIT
{
    @BeforeClass
    public static void start() throws Exception
    {
        FmServer.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        FmServer.stop();
    }

    @Test
    public void startsItsThreadsAndAnswersFromTheDatabase() throws Exception
    {
        FmServer.db().update("INSERT INTO tbl_fm_alarm_config (i_alarm_id, sv_alarm_name_en, sv_alarm_name_def_en,"
                + " i_alarm_level, i_alarm_level_def) VALUES (7001, 'Disk full', 'Disk full', 1, 1)");
        BasicRequest request = new BasicRequest();
        request.put("limit", "10");
        request.put("start", "0");
        MapListResponse response = FmServer.post("/fm-s/alarmCfg/query", request, MapListResponse.class);
        assertEquals(0, response.getResult());
        assertEquals(1, response.getCount());
        Item item = response.getItems().iterator().next();
        assertEquals("7001", item.get("i_alarm_id"));
        assertEquals("Disk full", item.get("sv_alarm_name"));

        // Some threads may start after the first request is served, so this waits 1.5 s; the names
        // must match getName() exactly.
        Thread.sleep(1500);
        Set<String> threads = new HashSet<String>();
        // getAllStackTraces() has one key for each live thread of the JVM.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            threads.add(thread.getName());
        }
        for (String name : new String[] { "parseThread", "storeThread", "reportThread",
                "scheduler_QuartzSchedulerThread", "WebsvrSnmpTimer", "SendControllerTimer" })
        {
            assertTrue(name + " runs: " + threads, threads.contains(name));
        }
    }
}
