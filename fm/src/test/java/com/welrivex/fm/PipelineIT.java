package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.stubs.Portal;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** The alarm pipeline: receive, parse, store through SP_HW_FM_ALARMREPORT, report to the portal. */
public class PipelineIT
{
    /**
     * Counts the open faults for one parameter key: 1 while the fault is active and 0 once a
     * recovery or a clear removes it.
     */
    private static final String ACTIVE = "SELECT count(*) FROM tbl_fm_alarm_active WHERE sv_param_key = ?";

    @BeforeClass
    public static void start() throws Exception
    {
        FmServer.standIns();
        FmServer.start();
        FmServer.defineAlarm(8001, "Agent down", 1, 1, "NAME:0:0", "STATE:1:1:7");
        // Enum 7 maps value 0 to "stopped" and value 1 to "hung", so STATE=1 is displayed as
        // "Display STATE=hung".
        FmServer.db().update("INSERT INTO tbl_fm_enum_define VALUES (7, 0, 'stopped', 'stopped'), (7, 1, 'hung', 'hung')");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        FmServer.stop();
    }

    /** Posts the XML alarm as curl does, accepting anything. */
    private static String receive(String xml)
    {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        headers.set("Accept", "*/*");
        return FmServer.rest().exchange(FmServer.URL + "/fm-s/alarm/receive", HttpMethod.POST,
                new HttpEntity<String>(xml, headers), String.class).getBody();
    }

    /**
     * The fault row (type 0) is read from the log rather than the active table, so the serial can
     * still be found after the alarm is cleared.
     */
    private static int serialOf(String key) throws Exception
    {
        return FmServer.db().queryForObject("SELECT i_serial_no FROM tbl_fm_alarm_log WHERE sv_param_key = ?"
                + " AND i_alarm_type = 0", Integer.class, key);
    }

    /**
     * Polls every 100 ms for seconds times 10 rounds and returns as soon as an alarm of the serial
     * and type appears; for example, 3 seconds gives 30 rounds.
     */
    private static boolean portalHas(int serialNo, int type, int seconds) throws Exception
    {
        Portal portal = FmServer.standIns().portal();
        for (int i = 0; i < seconds * 10; i++)
        {
            for (Item alarm : portal.alarms())
            {
                if (alarm.getInt("serialNo") == serialNo && alarm.getInt("alarmType") == type)
                {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void xmlFaultAndItsRecoveryAreStoredReportedAndCleared() throws Exception
    {
        assertEquals("SUCCESS", receive(FmServer.xmlAlarm(8001, 0, 1, "NAME=xml-a", "STATE=1")));
        assertTrue(FmServer.waitForRows(1, 20, ACTIVE, "NAME=xml-a"));
        Map<String, Object> fault = FmServer.db().queryForMap("SELECT * FROM tbl_fm_alarm_log WHERE sv_param_key = ?",
                "NAME=xml-a");
        // NAME is shown as given, while STATE=1 is translated through enum 7 to "hung".
        assertEquals("Display NAME=xml-a, Display STATE=hung", fault.get("sv_param_data_display"));
        assertEquals("Agent down", fault.get("sv_alarm_name"));
        int serialNo = serialOf("NAME=xml-a");
        assertTrue(portalHas(serialNo, 0, 20));

        // A recovery (type 1) with the same parameters finds the open fault by its key, gives a
        // log row with cleared type 1, and empties the active row.
        assertEquals("SUCCESS", receive(FmServer.xmlAlarm(8001, 1, 1, "NAME=xml-a", "STATE=1")));
        assertTrue(FmServer.waitForRows(1, 20, "SELECT count(*) FROM tbl_fm_alarm_log WHERE i_serial_no = ?"
                + " AND i_alarm_type = 1 AND i_cleared_type = 1", serialNo));
        assertEquals(Integer.valueOf(0), FmServer.db().queryForObject(ACTIVE, Integer.class, "NAME=xml-a"));
        assertEquals(1, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_log WHERE i_serial_no = ?"
                + " AND i_alarm_type = 0 AND dt_clear_time IS NOT NULL", Integer.class, serialNo).intValue());
        assertTrue(portalHas(serialNo, 1, 20));
    }

    @Test
    public void jsonFaultIsAcceptedAndItsRepeatCountsUp() throws Exception
    {
        // The item carries the alarm header fields, while the parameters are top-level request
        // keys shared by every item in the request.
        MapListRequest request = new MapListRequest();
        Item item = new Item();
        item.put("id", "8001");
        item.put("level", "1");
        item.put("type", "0");
        item.put("appid", "0");
        item.put("modno", "111");
        item.put("pid", "");
        item.put("time", "2026-12-17 11:01:39.111");
        request.addItem(item);
        request.put("NAME", "json-b");
        request.put("STATE", "0");
        BasicResponse response = FmServer.post("/fm-s/alarm/receiveWebAppAlarm", request, BasicResponse.class);
        assertEquals(0, response.getResult());
        assertEquals("SUCCESS", response.getResultDesc());
        assertTrue(FmServer.waitForRows(1, 20, ACTIVE, "NAME=json-b"));
        assertEquals("Display NAME=json-b, Display STATE=stopped", FmServer.db().queryForObject(
                "SELECT sv_param_data_display FROM tbl_fm_alarm_active WHERE sv_param_key = ?", String.class, "NAME=json-b"));

        // Posting the same alarm again must not add a second active row; instead, i_repeat_times
        // on the existing row goes from 0 to 1, and the wait polls until the query yields that 1.
        assertEquals(0, FmServer.post("/fm-s/alarm/receiveWebAppAlarm", request, BasicResponse.class).getResult());
        assertTrue(FmServer.waitForRows(1, 20, "SELECT i_repeat_times FROM tbl_fm_alarm_active WHERE sv_param_key = ?",
                "NAME=json-b"));
        assertEquals(1, FmServer.db().queryForObject("SELECT i_repeat_times FROM tbl_fm_alarm_log WHERE sv_param_key = ?",
                Integer.class, "NAME=json-b").intValue());
        assertEquals(1, FmServer.db().queryForObject(ACTIVE, Integer.class, "NAME=json-b").intValue());

        // The request now holds the same item twice under NAME json-c, so the second item counts
        // as a repeat of the first, leaving one active row with i_repeat_times 1.
        request.put("NAME", "json-c");
        request.addItem(item);
        assertEquals(0, FmServer.post("/fm-s/alarm/receiveWebAppAlarm", request, BasicResponse.class).getResult());
        assertTrue("each item is an alarm", FmServer.waitForRows(1, 20,
                "SELECT count(*) FROM tbl_fm_alarm_active WHERE sv_param_key = ? AND i_repeat_times = 1", "NAME=json-c"));
    }

    @Test
    public void xmlCharacterAcrossReadChunksAndAlarmWithoutParamsAreKept() throws Exception
    {
        // 998 blanks and the 25 bytes before the value end the 1024-byte read chunk inside the 'ü'
        char[] blanks = new char[998];
        java.util.Arrays.fill(blanks, ' ');
        // The fault must still be stored under the key exactly as written, with its non-ASCII
        // character intact.
        assertEquals("SUCCESS", receive(FmServer.xmlAlarm(8001, 0, 1, "NAME=\u00fcnits", "STATE=1").replace(
                "<para name=\"NAME\"", "\n" + new String(blanks) + "<para name=\"NAME\"")));
        assertTrue(FmServer.waitForRows(1, 20, ACTIVE, "NAME=\u00fcnits"));

        // A bare alarm with no para elements is put before the real one in the same document, and
        // the later alarm must still be stored.
        assertEquals("SUCCESS", receive(FmServer.xmlAlarm(8001, 0, 1, "NAME=after-bare", "STATE=1").replace("<alarm>",
                "<alarm><appid>0</appid><pid>42</pid><modno>3</modno><id>8001</id><type>0</type><level>1</level>"
                        + "<time>2026-12-17 10:00:00.000</time></alarm><alarm>")));
        assertTrue("an alarm without paras loses no other alarm", FmServer.waitForRows(1, 20, ACTIVE, "NAME=after-bare"));
    }

    @Test
    public void unknownAlarmIdIsDroppedAndLoneRecoveryIsRefused() throws Exception
    {
        // A body that is not XML gets "FAILURE", while an unknown alarm id still gets "SUCCESS"
        // but leaves no log row.
        assertEquals("FAILURE", receive("NAME=not-xml"));
        assertEquals("SUCCESS", receive(FmServer.xmlAlarm(999, 0, 1)));
        // A recovery with no open fault is written to the error table with error 430029 and its
        // display text, and never to the log.
        assertEquals("SUCCESS", receive(FmServer.xmlAlarm(8001, 1, 1, "NAME=never-raised", "STATE=0")));
        assertTrue(FmServer.waitForRows(1, 20, "SELECT count(*) FROM tbl_fm_alarm_error WHERE i_error = 430029"
                + " AND sv_param_data_display = 'Display NAME=never-raised, Display STATE=stopped'"));
        assertEquals(0, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_log WHERE i_alarm_id = 999"
                + " OR sv_param_key = 'NAME=never-raised'", Integer.class).intValue());
    }

    @Test
    public void reportsWaitWhileThePortalIsDownAndGoOutWhenItIsBack() throws Exception
    {
        FmServer.standIns().stop();
        try
        {
            assertEquals("SUCCESS", receive(FmServer.xmlAlarm(8001, 0, 1, "NAME=held", "STATE=1")));
            assertTrue(FmServer.waitForRows(1, 20, ACTIVE, "NAME=held"));
            assertFalse(portalHas(serialOf("NAME=held"), 0, 3));
        }
        finally
        {
            FmServer.standIns().start();
        }
        assertTrue(portalHas(serialOf("NAME=held"), 0, 20));
    }
}
