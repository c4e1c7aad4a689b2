/*
 * Fills the alarm tables with filler rows dated in 2000, then posts new alarms over HTTP and
 * checks that the server drops the oldest rows. The active table loses 2,500 rows once it holds
 * 50,000. The log loses 3,000 rows once it is past 1,500,000 and 5,500 alarms have been sent. New
 * rows carry a current date, so a date before 2001 singles out the filler.
 */
package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Trimming of the active table at 50,000 rows and of the log past 1,500,000 rows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrimIT
{
    /**
     * The filler rows are the only ones dated before 2001, so this counts how many of them are
     * left.
     */
    private static final String OLD_ACTIVE = "SELECT count(*) FROM tbl_fm_alarm_active WHERE dt_gen_time < '2001-01-01'";

    @BeforeClass
    public static void start() throws Exception
    {
        FmServer.standIns();
        FmServer.start();
        FmServer.defineAlarm(8002, "Link down", 2, 1, "NAME:0:0");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        FmServer.stop();
    }

    @Test
    public void activeTableLosesItsOldest2500RowsAt50000() throws Exception
    {
        // Serial numbers 1000001 to 1050000, one second apart, so serial order is also age order.
        FmServer.db().update("INSERT INTO tbl_fm_alarm_active (i_serial_no, i_sync_no, i_app_id, i_alarm_id, dt_gen_time)"
                + " SELECT 1000000 + n, 1000000 + n, 0, 1, timestamp '2000-01-01' + n * interval '1 second'"
                + " FROM generate_series(1, 50000) n");
        assertEquals("SUCCESS", FmServer.post("/fm-s/alarm/receive", FmServer.xmlAlarm(8002, 0, 2, "NAME=trim"),
                String.class));
        assertTrue(FmServer.waitForRows(1, 20, "SELECT count(*) FROM tbl_fm_alarm_active WHERE sv_param_key = 'NAME=trim'"));
        // With the new alarm there are 50,001 rows; the 2,500 oldest filler rows go, leaving
        // 47,500, and the oldest left is 1000000 + 2501 = 1002501.
        assertEquals(47500, FmServer.db().queryForObject(OLD_ACTIVE, Integer.class).intValue());
        assertEquals(1002501, FmServer.db().queryForObject("SELECT min(i_serial_no) FROM tbl_fm_alarm_active"
                + " WHERE dt_gen_time < '2001-01-01'", Integer.class).intValue());
    }

    @Test
    public void logLosesItsOldestRowsPast1500000AfterMoreThan5000Reports() throws Exception
    {
        // Log serial numbers 2000001 to 3500000, one second apart.
        FmServer.db().update("INSERT INTO tbl_fm_alarm_log (i_serial_no, i_sync_no, i_app_id, i_alarm_id, i_alarm_type,"
                + " dt_gen_time) SELECT 2000000 + n, 2000000 + n, 0, 1, 0, timestamp '2000-01-01' + n * interval '1 second'"
                + " FROM generate_series(1, 1500000) n");
        // 11 documents of 500 alarms, each stored before the next is sent: the store queue holds 2000.
        for (int document = 0; document < 11; document++)
        {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><root rowcount=\"500\">");
            for (int i = 0; i < 500; i++)
            {
                String alarm = FmServer.xmlAlarm(8002, 0, 2, "NAME=bulk-" + document + "-" + i);
                // Copies from <alarm> up to </root> of each single-alarm document, so the 500
                // alarms share one root whose rowcount says 500.
                xml.append(alarm, alarm.indexOf("<alarm>"), alarm.indexOf("</root>"));
            }
            assertEquals("SUCCESS", FmServer.post("/fm-s/alarm/receive", xml.append("</root>").toString(), String.class));
            // The count is cumulative: 500 after the first document and 5,500 after the eleventh.
            assertTrue(FmServer.waitForRows(500 * (document + 1), 30,
                    "SELECT count(*) FROM tbl_fm_alarm_log WHERE sv_param_key LIKE 'NAME=bulk-%'"));
        }
        // Counts the filler log rows that are gone. 3,000 of them means the oldest one left is
        // 2000000 + 3001 = 2003001.
        String oldLog = "SELECT 1500000 - count(*) FROM tbl_fm_alarm_log WHERE dt_gen_time < '2001-01-01'";
        assertTrue("3000 of the oldest log rows go", FmServer.waitForRows(3000, 30, oldLog));
        assertEquals(2003001, FmServer.db().queryForObject("SELECT min(i_serial_no) FROM tbl_fm_alarm_log"
                + " WHERE dt_gen_time < '2001-01-01'", Integer.class).intValue());
    }
}
