package com.welrivex.fm;

import static com.welrivex.fm.FmServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;

import java.util.Iterator;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Operator actions: affirm, manual clear, alarm configuration query and modify. */
public class OperatorIT
{
    @BeforeClass
    public static void start() throws Exception
    {
        FmServer.standIns();
        FmServer.start();
        // The third argument is the level that the configuration query filters on, so 8101, 8102
        // and 8103 get levels 1, 2 and 3.
        FmServer.defineAlarm(8101, "Agent down", 1, 1, "NAME:0:0");
        FmServer.defineAlarm(8102, "Disk full", 2, 1, "NAME:0:0");
        FmServer.defineAlarm(8103, "CPU high", 3, 1, "NAME:0:0");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        FmServer.stop();
    }

    /** Raises a fault and returns its serial number once it is stored. */
    private static int raise(int alarmId, String name) throws Exception
    {
        // Receiving only queues the fault, so the SUCCESS reply does not mean the fault is stored
        // yet; the wait below covers that gap.
        assertEquals("SUCCESS", FmServer.post("/fm-s/alarm/receive", FmServer.xmlAlarm(alarmId, 0, 1, "NAME=" + name),
                String.class));
        String active = "SELECT count(*) FROM tbl_fm_alarm_active WHERE sv_param_key = ?";
        assertTrue(FmServer.waitForRows(1, 20, active, "NAME=" + name));
        // The serial number is assigned on storage and is read back by parameter key, which must
        // match exactly one active row or queryForObject throws.
        return FmServer.db().queryForObject("SELECT i_serial_no FROM tbl_fm_alarm_active WHERE sv_param_key = ?",
                Integer.class, "NAME=" + name);
    }

    @Test
    public void affirmWritesUserAndTimeOnceAndRefusesUnknownSerials() throws Exception
    {
        String serialNo = String.valueOf(raise(8101, "to-affirm"));
        // The time carries zero milliseconds, and PostgreSQL's text form of a timestamp drops a
        // zero fraction, so the stored value reads back without ".000".
        BasicRequest affirm = params("serialNo", serialNo, "affirmUser", "ops", "affirmTime", "2026-12-17 12:00:00.000");
        MapListResponse response = FmServer.post("/fm-s/alarm/affirm", affirm, MapListResponse.class);
        assertEquals(0, response.getResult());
        // Affirming must update the active row and the log row of the same serial alike.
        for (String table : new String[] { "tbl_fm_alarm_active", "tbl_fm_alarm_log" })
        {
            Map<String, Object> row = FmServer.db().queryForMap("SELECT sv_affirm_user, dt_affirm_time::text AS t FROM "
                    + table + " WHERE i_serial_no = ?", Integer.valueOf(serialNo));
            assertEquals("ops", row.get("sv_affirm_user"));
            assertEquals("2026-12-17 12:00:00", row.get("t"));
        }
        // Repeating the identical affirm must be refused with 50003, so the first user and time
        // stay in place; an unknown serial with no affirmTime gets 50008.
        assertEquals(50003, FmServer.post("/fm-s/alarm/affirm", affirm, MapListResponse.class).getResult());
        assertEquals(50008, FmServer.post("/fm-s/alarm/affirm", params("serialNo", "987654", "affirmUser", "ops"),
                MapListResponse.class).getResult());
    }

    @Test
    public void manualClearClosesTheAlarmOnceAndReportsIt() throws Exception
    {
        int serialNo = raise(8101, "to-clear");
        // The sync counter is read before the clear because the recovery row must carry exactly
        // this value plus one; for example, a counter of 41 gives a recovery row with 42.
        int syncNo = FmServer.db().queryForObject("SELECT i_sync_no FROM tbl_fm_sys_config", Integer.class);
        BasicRequest clear = params("iappId", "0", "iserialNo", String.valueOf(serialNo));
        BasicResponse response = FmServer.post("/fm-s/alarm/clear", clear, BasicResponse.class);
        assertEquals(0, response.getResult());
        // The clear type 2 returned here matches i_cleared_type 2 in the log, while an ordinary
        // recovery in the pipeline tests stores 1.
        assertEquals("2", response.getParams().get("clearType"));
        assertEquals(0, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_active WHERE i_serial_no = ?",
                Integer.class, serialNo).intValue());
        // The original fault row (type 0) stays in the log and is marked cleared with a time,
        // while a separate type 1 row records the recovery.
        assertEquals(1, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_log WHERE i_serial_no = ?"
                + " AND i_alarm_type = 0 AND i_cleared_type = 2 AND dt_clear_time IS NOT NULL", Integer.class, serialNo)
                .intValue());
        assertEquals(1, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_log WHERE i_serial_no = ?"
                + " AND i_alarm_type = 1 AND i_sync_no = ?", Integer.class, serialNo, syncNo + 1).intValue());
        // The portal is polled up to 200 times, 100 ms apart, which is about 20 seconds; the
        // or-assignment keeps a match once it is found, and the loop ends at the next check.
        boolean reported = false;
        for (int i = 0; i < 200 && !reported; i++)
        {
            for (Item alarm : FmServer.standIns().portal().alarms())
            {
                reported |= alarm.getInt("serialNo") == serialNo && alarm.getInt("alarmType") == 1;
            }
            Thread.sleep(100);
        }
        assertTrue(reported);

        // A second clear of the same serial gets 50208 because the alarm is no longer active; a
        // serial that is not a number gets 50200.
        assertEquals(50208, FmServer.post("/fm-s/alarm/clear", clear, BasicResponse.class).getResult());
        assertEquals(50200, FmServer.post("/fm-s/alarm/clear", params("iappId", "0", "iserialNo", "x"),
                BasicResponse.class).getResult());
    }

    @Test
    public void configQueryFiltersAndPages() throws Exception
    {
        // Three ids fall in the range 8101 to 8103 with levels 1 to 3, so count is 3 and, with a
        // limit of 2, the page count is 3/2 rounded up to 2; the first page holds 8101 and then
        // 8102.
        MapListResponse page = FmServer.post("/fm-s/alarmCfg/query", params("limit", "2", "start", "0", "i_modify_flag",
                "ALL", "beginAlarmId", "8101", "endAlarmId", "8103", "i_alarm_level", "1,2,3"), MapListResponse.class);
        assertEquals(0, page.getResult());
        assertEquals(3, page.getCount());
        assertEquals(2, page.getPageCount());
        Iterator<Item> items = page.getItems().iterator();
        assertEquals("8101", items.next().get("i_alarm_id"));
        assertEquals("Disk full", items.next().get("sv_alarm_name"));

        // With only a lower id bound and level 3, only 8103 matches, which shows the level filter
        // also works without an end id.
        MapListResponse level = FmServer.post("/fm-s/alarmCfg/query", params("limit", "10", "start", "0", "beginAlarmId",
                "8102", "i_alarm_level", "3"), MapListResponse.class);
        assertEquals(1, level.getCount());
        assertEquals("8103", level.getItems().iterator().next().get("i_alarm_id"));
    }

    @Test
    public void configModifyChangesStoredAlarmsAndMasks() throws Exception
    {
        // The fault is raised before the masking so an open alarm exists whose recovery can still
        // be checked afterwards.
        int masked = raise(8103, "masked-before");
        assertEquals(0, FmServer.post("/fm-s/alarmCfg/modify", params("i_alarm_id", "8102", "sv_alarm_name",
                "Disk almost full", "i_alarm_level", "0", "i_mask_flag", "0", "i_reserved1", "0", "i_reserved9", "0",
                "i_reserved10", "0"), BasicResponse.class).getResult());
        assertEquals(0, FmServer.post("/fm-s/alarmCfg/modify", params("i_alarm_id", "8103", "sv_alarm_name", "CPU high",
                "i_alarm_level", "3", "i_mask_flag", "1"), BasicResponse.class).getResult());
        // A 101-character name must be refused with 50503, and the stored row must keep the name
        // written by the first modify.
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 101; i++)
        {
            longName.append('x');
        }
        assertEquals(50503, FmServer.post("/fm-s/alarmCfg/modify", params("i_alarm_id", "8102", "sv_alarm_name",
                longName.toString()), BasicResponse.class).getResult());
        Map<String, Object> config = FmServer.db().queryForMap("SELECT * FROM tbl_fm_alarm_config WHERE i_alarm_id = 8102");
        // The new name is stored in the sv_alarm_name_en column, and i_modify_flag becomes 1.
        assertEquals("Disk almost full", config.get("sv_alarm_name_en"));
        assertEquals(1, config.get("i_modify_flag"));

        // A fault raised after the change takes its name and level 0 from the modified
        // configuration, not from the original definition.
        raise(8102, "after-modify");
        assertEquals("Disk almost full", FmServer.db().queryForObject("SELECT sv_alarm_name FROM tbl_fm_alarm_log"
                + " WHERE sv_param_key = 'NAME=after-modify'", String.class));
        assertEquals(0, FmServer.db().queryForObject("SELECT i_alarm_level FROM tbl_fm_alarm_log"
                + " WHERE sv_param_key = 'NAME=after-modify'", Integer.class).intValue());

        // The masked fault is posted before the recovery, so by the time the recovery row has
        // appeared the fault has had at least as long to be stored; the last check expects no row
        // for it.
        FmServer.post("/fm-s/alarm/receive", FmServer.xmlAlarm(8103, 0, 3, "NAME=masked-after"), String.class);
        FmServer.post("/fm-s/alarm/receive", FmServer.xmlAlarm(8103, 1, 3, "NAME=masked-before"), String.class);
        assertTrue("the recovery of a masked alarm is still stored", FmServer.waitForRows(1, 20,
                "SELECT count(*) FROM tbl_fm_alarm_log WHERE i_serial_no = ? AND i_alarm_type = 1", masked));
        assertEquals(0, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_log"
                + " WHERE sv_param_key = 'NAME=masked-after'", Integer.class).intValue());
    }
}
