/*
 * Runs fm-s with the alarm check job set to a 3 s delay and interval, and checks two recovery
 * paths toward the portal. The first test swaps the portal for an empty one and expects the alarms
 * it missed to be sent again, and the console log to show the receive lock lifted. The second
 * stops the portal, raises alarms, stops fm-s and expects the unsent reports in the queue file;
 * after a restart it expects them read back and delivered. The method names fix the run order,
 * since the second test builds on the server state the first leaves.
 */
package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.Item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Reconciliation with the portal (the two Quartz jobs) and the queues across a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CheckAlarmIT
{
    /**
     * Holds every byte printed to System.out, so a test can search the server's log lines. It is
     * guarded by its own monitor because server threads print while the tests read it.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    private static PrintStream console;

    @BeforeClass
    public static void start() throws Exception
    {
        console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream()
        {
            public void write(int b)
            {
                // Each byte still reaches the real console before it is copied into LOG.
                console.write(b);
                synchronized (LOG)
                {
                    LOG.write(b);
                }
            }
        }, true));
        FmServer.standIns();
        FmServer.start("checkalarm.delay=3000", "checkalarm.interval=3000");
        // NAME is the alarm's only parameter, a key of type text, and the portal check below
        // matches on its display text.
        FmServer.defineAlarm(8201, "Agent down", 1, 1, "NAME:0:0");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        FmServer.stop();
        System.setOut(console);
    }

    private static void raise(String name) throws Exception
    {
        assertEquals("SUCCESS", FmServer.post("/fm-s/alarm/receive", FmServer.xmlAlarm(8201, 0, 1, "NAME=" + name),
                String.class));
        // A row in the alarm log whose key data is NAME=name shows the alarm was stored; raise
        // waits up to 20 s for that row.
        assertTrue(FmServer.waitForRows(1, 20, "SELECT count(*) FROM tbl_fm_alarm_log WHERE sv_param_key = ?",
                "NAME=" + name));
    }

    private static boolean portalHas(String name, int seconds) throws Exception
    {
        // Polls every 100 ms, seconds * 10 times. The portal's display text carries the Display
        // prefix that defineAlarm gives every parameter.
        for (int i = 0; i < seconds * 10; i++)
        {
            for (Item alarm : FmServer.standIns().portal().alarms())
            {
                if (("Display NAME=" + name).equals(alarm.get("paramDataDisplay")))
                {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void a_portalThatMissedAlarmsGetsThemAtTheNextCheck() throws Exception
    {
        raise("before-1");
        raise("before-2");
        assertTrue(portalHas("before-2", 20));
        FmServer.newStandIns();
        raise("after");
        assertTrue(portalHas("after", 20));
        assertTrue("the check job reports what the portal lacks", portalHas("before-1", 20) && portalHas("before-2", 1));
        String log;
        synchronized (LOG)
        {
            log = new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
        assertTrue("the receive lock is lifted by CheckAlarmTask", log.contains("checkRejectAlarm=false"));
    }

    @Test
    public void b_queuedReportsSurviveARestart() throws Exception
    {
        FmServer.standIns().stop();
        raise("held-1");
        Thread.sleep(2000);
        raise("held-2");
        raise("held-3");
        FmServer.stop();
        File saved = new File(FmServer.alarmTempDir(), "reportbuffer.txt");
        assertTrue(saved.exists());
        List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("[strParamData=NAME=held-2]"));

        FmServer.restart();
        assertFalse("read back at the start", saved.exists());
        FmServer.standIns().start();
        assertTrue(portalHas("held-2", 20) && portalHas("held-3", 20));
    }
}
