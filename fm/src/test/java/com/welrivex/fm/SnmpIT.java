/*
 * Starts the fm-s server with a settings file that turns on user locking, and opens two snmp4j
 * sessions that act as the NMS: one takes v2c traps on 26200 and one takes v3 traps on 26300, each
 * storing every PDU it is handed in a shared list. The tests then drive the server through its
 * HTTP endpoints and database, and check what comes back over SNMP. They run in name order and
 * build on each other. a_ creates the NMS rows whose agents and traps the later tests use, and d_
 * relies on the field flags and filter that c_ saves. z_ comes last because the lock it triggers
 * also refuses good requests. The helpers poll rather than ask once, since sessions restart and
 * traps arrive on other threads.
 */
package com.welrivex.fm;

import static com.welrivex.fm.FmServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** The SNMP northbound interface, with snmp4j as the NMS: configuration, traps, heartbeats, agent. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SnmpIT
{
    /**
     * Value of snmpTrapOID that marks a heartbeat; trap() matches it against the received PDUs
     * with no serial number.
     */
    private static final String HEARTBEAT_TRAP = "1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.0.5";

    /**
     * Prefix of the alarm trap's variables: FIELD + n carries FIELDS[n - 1], so 1 is the serial
     * number, 7 the alarm ID, 13 the location and 17 the user identity. FIELD + "0.1" is the trap
     * OID of an alarm.
     */
    private static final String FIELD = "1.3.6.1.4.1.2011.2.255.2.4.3.3.";

    /**
     * The names sent to updateAlarmFieldOidModel, in the order of their OID numbers; c_ gives
     * count the flag 1, and d_ checks that FIELD + 3 is then missing from the traps.
     */
    private static final String[] FIELDS = { "serialNo", "severity", "count", "alarmSubType", "object", "alarmType",
            "alarmID", "alarmName", "totalUsers", "effectUsers", "firstOccurence", "lastUpdated", "locationInformation",
            "clearedTime", "clearedType", "confirmedTime", "userIdentity", "category", "demarcationInfo",
            "handlingSuggestion" };

    /** The NMS of this test: traps received on 26200 (v2c) and 26300 (v3), requests from its own port. */
    private static Snmp nms2;

    /**
     * Also knows the v3 user, so it can decode v3 traps and make the authPriv requests of v3().
     */
    private static Snmp nms3;

    /**
     * Written by nms2's listener thread while the tests iterate it; a copy-on-write list lets
     * trap() and hasTrap() loop without ConcurrentModificationException. It is never cleared, so
     * an old trap matches a later search unless the search gives a serial number.
     */
    private static final List<PDU> TRAPS_V2 = new CopyOnWriteArrayList<PDU>();

    private static final List<PDU> TRAPS_V3 = new CopyOnWriteArrayList<PDU>();

    /**
     * start() overwrites this fixed path, so its former contents are read first and put back in
     * stop().
     */
    private static final File CONFIG = new File("/opt/webserver/workspaces/common/config/snmpconf.properties");

    /** What the SNMP settings file held before this test, put back when it ends; null when there was none. */
    private static byte[] savedConfig = null;

    @BeforeClass
    public static void start() throws Exception
    {
        CONFIG.getParentFile().mkdirs();
        savedConfig = CONFIG.exists() ? Files.readAllBytes(CONFIG.toPath()) : null;
        // Locks a peer after 3 failures; z_ sends four bad v3 requests to pass that limit.
        Files.write(CONFIG.toPath(), "snmp.userlock.enabled=true\nsnmp.userlock.limit=3\nsnmp.userlock.unlocktime=1\n"
                .getBytes(StandardCharsets.UTF_8));
        // Registers snmp4j's default auth and privacy protocols, MD5 and DES among them, in the
        // shared SecurityProtocols; the USMs built in nms() need them, so this must come first.
        SecurityProtocols.getInstance().addDefaultProtocols();
        // Both NMS sessions listen before the server starts, so they are already up when
        // heartbeats begin.
        nms2 = nms(26200, TRAPS_V2, null);
        nms3 = nms(26300, TRAPS_V3, "authpass123");
        FmServer.standIns();
        FmServer.start();
        // Alarm 8401 is the one raise() changes and sends in d_ and e_.
        FmServer.defineAlarm(8401, "Probe lost", 2, 1, "NAME:0:0", "category:1:0");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (null == savedConfig)
        {
            Files.delete(CONFIG.toPath());
        }
        else
        {
            Files.write(CONFIG.toPath(), savedConfig);
        }
        FmServer.stop();
        nms2.close();
        nms3.close();
    }

    /** An NMS listening on the port; with an auth password it also knows the v3 user of fm-s. */
    private static Snmp nms(int port, final List<PDU> traps, String authPassword) throws Exception
    {
        // Each NMS gets its own random local engine ID and engine boots 0, so two sessions never
        // share an engine.
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        // The transport binds the given loopback port, so this port both receives traps and is the
        // source of this session's requests; z_ relies on that, because all sessions share the
        // address 127.0.0.1.
        Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        if (null != authPassword)
        {
            UsmUser user = new UsmUser(new OctetString("nmsuser"), AuthMD5.ID, new OctetString(authPassword), PrivDES.ID,
                    new OctetString("privpass123"));
            // The user is added twice: once with no engine ID, for requests to the agent, and once
            // under the engine ID that createLocalEngineID builds from the text that a_ saves as
            // localEngineId. With a wrong password, as in z_, the user name stays the same while
            // the keys differ.
            usm.addUser(user.getSecurityName(), user);
            usm.addUser(user.getSecurityName(), new OctetString(MPv3.createLocalEngineID(new OctetString("nms3-engine"))),
                    user);
        }
        // snmp4j hands this responder only PDUs that arrive unasked, that is traps and requests;
        // answers to this session's own send() calls go back to send() instead.
        snmp.addCommandResponder(new CommandResponder()
        {
            public void processPdu(CommandResponderEvent event)
            {
                traps.add(event.getPDU());
            }
        });
        snmp.listen();
        return snmp;
    }

    /**
     * One try with a 2 s timeout, so a request that gets no answer costs about 2 s and then
     * request() gives null.
     */
    private static Target v2(String community, int port)
    {
        CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:127.0.0.1/" + port),
                new OctetString(community));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(2000);
        target.setRetries(0);
        return target;
    }

    /**
     * Port 26101 is the localPort2 that a_ saves for nms3; the security name must match the user
     * that nms() adds.
     */
    private static Target v3()
    {
        UserTarget target = new UserTarget();
        target.setAddress(GenericAddress.parse("udp:127.0.0.1/26101"));
        target.setVersion(SnmpConstants.version3);
        target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
        target.setSecurityName(new OctetString("nmsuser"));
        target.setTimeout(2000);
        target.setRetries(0);
        return target;
    }

    /** Sends a request of that type with the OIDs (and values for a SET); null when nothing answers. */
    private static PDU request(Snmp snmp, Target target, int type, String... oidsAndValues) throws Exception
    {
        // A v3 target needs a ScopedPDU to carry the context; v2c takes a plain PDU.
        PDU pdu = target instanceof UserTarget ? new ScopedPDU() : new PDU();
        pdu.setType(type);
        // Only a GETBULK uses this; it asks for up to 10 rows after the first.
        pdu.setMaxRepetitions(10);
        // For a SET, the arguments are OID/value pairs, so the step is 2 and each value goes as an
        // OctetString; other types take OIDs only, with a step of 1. A SET therefore needs an even
        // count.
        for (int i = 0; i < oidsAndValues.length; i += PDU.SET == type ? 2 : 1)
        {
            pdu.add(PDU.SET == type ? new VariableBinding(new OID(oidsAndValues[i]), new OctetString(oidsAndValues[i + 1]))
                    : new VariableBinding(new OID(oidsAndValues[i])));
        }
        // A synchronous send; getResponse() is null when the timeout passes with no answer.
        return snmp.send(pdu, target).getResponse();
    }

    private static String get(Snmp snmp, Target target, String oid) throws Exception
    {
        PDU response = request(snmp, target, PDU.GET, oid);
        // No answer gives null, while an answer always gives text. An agent that answers with a
        // Null variable gives "Null", which is how the wrong-community checks tell a refusal from
        // silence.
        return null == response ? null : response.get(0).getVariable().toString();
    }

    private static BasicResponse save(String... namesAndValues)
    {
        // A result of 0 is what the tests take as success.
        return FmServer.post("/fm-s/snmp/saveSnmpAlarmNmsModel", params(namesAndValues), BasicResponse.class);
    }

    private static String waitFor(Snmp snmp, Target target, String oid) throws Exception
    {
        // Only silence repeats: up to 20 GETs of 2 s each, about 40 s for a restarting session.
        // Any answer, even "Null", returns at once.
        for (int i = 0; i < 20; i++)
        {
            String value = get(snmp, target, oid);
            if (null != value)
            {
                return value;
            }
        }
        return null;
    }

    /** The first trap of the list with that trap OID and, if given, that serial number field. */
    private static PDU trap(List<PDU> traps, String trapOid, String serialNo, int seconds) throws Exception
    {
        // Scans the whole list every 100 ms for seconds × 10 rounds. For example, 10 seconds gives
        // 100 rounds, and the first match ever received wins, however old it is.
        for (int i = 0; i < seconds * 10; i++)
        {
            for (PDU trap : traps)
            {
                // String.valueOf turns a missing variable into "null" instead of throwing, so PDUs
                // without that OID simply fail to match.
                if (trapOid.equals(String.valueOf(trap.getVariable(SnmpConstants.snmpTrapOID)))
                        && (null == serialNo || serialNo.equals(String.valueOf(trap.getVariable(new OID(FIELD + "1"))))))
                {
                    return trap;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Whether an alarm trap of that serial number with that field value reached the v2c NMS. */
    private static boolean hasTrap(String serialNo, String field, String value) throws Exception
    {
        // About 10 s of polling. An alarm trap counts only if both its serial number and FIELD +
        // field match; for example, field 17 with "nms2" is the affirm.
        for (int i = 0; i < 100; i++)
        {
            for (PDU trap : TRAPS_V2)
            {
                if (serialNo.equals(String.valueOf(trap.getVariable(new OID(FIELD + "1"))))
                        && value.equals(String.valueOf(trap.getVariable(new OID(FIELD + field)))))
                {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Sets the level of alarm 8401 both in the table and through the modify endpoint, posts one
     * alarm with NAME=name, waits until it is active and returns its serial number as text.
     */
    private static String raise(String name, int level) throws Exception
    {
        FmServer.db().update("UPDATE tbl_fm_alarm_config SET i_alarm_level = ? WHERE i_alarm_id = 8401", level);
        FmServer.post("/fm-s/alarmCfg/modify", params("i_alarm_id", "8401", "sv_alarm_name", "Probe lost",
                "i_alarm_level", String.valueOf(level), "i_mask_flag", "0"), BasicResponse.class);
        assertEquals("SUCCESS", FmServer.post("/fm-s/alarm/receive", FmServer.xmlAlarm(8401, 0, level, "NAME=" + name,
                "category=1"), String.class));
        assertTrue(FmServer.waitForRows(1, 20, "SELECT count(*) FROM tbl_fm_alarm_active WHERE sv_param_key = ?",
                "NAME=" + name));
        // queryForObject needs exactly one active row for this name, so each call in the tests
        // uses a new name.
        return String.valueOf(FmServer.db().queryForObject("SELECT i_serial_no FROM tbl_fm_alarm_active"
                + " WHERE sv_param_key = ?", Integer.class, "NAME=" + name));
    }

    @Test
    public void a_nmsConfigurationStoresSecretsAndRestartsTheSessions() throws Exception
    {
        // Each save restarts the sessions on a thread of its own, and so does the first run of InitTime,
        // 5 s after the start, when rows exist: each waits for the one before.
        Thread.sleep(6000);
        // nms2: v2c traps to 26200, an agent on 26100 with the communities readcomm and writecomm,
        // and a heartbeat period of 2000.
        assertEquals(0, save("nmsName", "nms2", "ip", "127.0.0.1", "prot2", "26200", "localIp", "127.0.0.1", "localPort2",
                "26100", "snmpVersion", "2", "heartBeatPeriod", "2000", "nmsType", "0", "nmsAlarm", "1", "community",
                "readcomm", "writeCommunity", "writecomm").getResult());
        // waitFor and not get: the save restarts the sessions on another thread, so 26100 may
        // still be silent.
        assertEquals("ACME NetProbe9000", waitFor(nms2, v2("readcomm", 26100), "1.3.6.1.2.1.1.1.0"));
        // A second v2c NMS whose traps go to 26400, where nothing listens, with a heartbeat period
        // of 0; a_ deletes it again later.
        assertEquals(0, save("nmsName", "nms-gone-away", "ip", "127.0.0.1", "prot2", "26400", "localIp", "127.0.0.1",
                "localPort2", "26102", "snmpVersion", "2", "heartBeatPeriod", "0", "nmsType", "0", "nmsAlarm", "1",
                "community", "x", "writeCommunity", "y").getResult());
        assertEquals("ACME NetProbe9000", waitFor(nms2, v2("x", 26102), "1.3.6.1.2.1.1.1.0"));
        String name = ".13.110.109.115.45.103.111.110.101.45.97.119.97.121";
        String sub = "1.3.6.1.4.1.2011.2.255.2.1.4.";
        // A SET on the subscription table, indexed by the NMS name and sent with that NMS's write
        // community; the fifth variable of the answer is the result, 0 for success.
        PDU subscribe = request(nms2, v2("y", 26102), PDU.SET, sub + "2" + name, "127.0.0.1", sub + "3" + name, "26400",
                sub + "4" + name, "2", sub + "5" + name, "x", sub + "6" + name, "4");
        assertEquals("a name of two-digit length", "0", subscribe.get(4).getVariable().toString());
        // Inserted past the endpoint with SNMP version 1; the heartbeat check below shows that
        // such a row does not stop the heartbeats of the others.
        FmServer.db().update("INSERT INTO tbl_snmp_alarm_nms (sv_nms_name, ip, i_port2, local_ip, local_port2,"
                + " i_snmp_version, i_heart_beat_period) VALUES ('nms-v1', '127.0.0.1', 26500, '127.0.0.1', 26103, 1, 7000)");
        // The v3 NMS: traps to 26300, an agent on 26101, and the same user, passwords and
        // engine-ID text that nms() registered for nms3.
        assertEquals(0, save("nmsName", "nms3", "ip", "127.0.0.1", "prot2", "26300", "localIp", "127.0.0.1", "localPort2",
                "26101", "snmpVersion", "3", "heartBeatPeriod", "2000", "nmsType", "0", "localEngineId", "nms3-engine",
                "v3User", "nmsuser", "authPassword", "authpass123", "privPassword", "privpass123", "snmpSecurityLevel",
                "3", "authProtocol", "1", "privProtocol", "1").getResult());
        assertEquals("ACME NetProbe9000", waitFor(nms3, v3(), "1.3.6.1.2.1.1.1.0"));
        // The stored row holds other text than the communities that were sent, while the query
        // below still returns readcomm.
        assertEquals(1, FmServer.db().queryForObject("SELECT count(*) FROM tbl_snmp_alarm_nms WHERE sv_read <> 'readcomm'"
                + " AND sv_nms_name = 'nms2' AND sv_write <> 'writecomm'", Integer.class).intValue());
        assertEquals("a wrong community gets no value", "Null", get(nms2, v2("other", 26100), "1.3.6.1.2.1.1.1.0"));

        MapListResponse nmsList = FmServer.post("/fm-s/snmp/querySnmpAlarmNmsModel", new BasicRequest(), MapListResponse.class);
        // Four rows: nms2, nms-gone-away, nms-v1 and nms3.
        assertEquals(4, nmsList.getItems().size());
        assertTrue("an NMS of an unsupported version stops no heartbeat", null != trap(TRAPS_V3, HEARTBEAT_TRAP, null, 10));
        assertEquals("readcomm", nmsList.getItems().iterator().next().get("readCommunity"));
        FmServer.db().update("DELETE FROM tbl_snmp_alarm_nms WHERE sv_nms_name = 'nms-v1'");
        // Two rows go, one by SQL and one through the endpoint, which leaves 2.
        assertEquals(0, FmServer.post("/fm-s/snmp/deleteSnmpAlarmNmsModel", params("nmsName", "nms-gone-away"),
                BasicResponse.class).getResult());
        assertEquals(2, FmServer.post("/fm-s/snmp/querySnmpAlarmNmsModel", new BasicRequest(), MapListResponse.class)
                .getItems().size());
        // Up to 20 rounds of 200 ms, each round preceded by a GET that was still answered; the
        // loop ends as soon as the port stays silent for the 2 s timeout.
        for (int i = 0; i < 20 && null != get(nms2, v2("x", 26102), "1.3.6.1.2.1.1.1.0"); i++)
        {
            Thread.sleep(200);
        }
        assertNull("the deleted NMS's session is gone", get(nms2, v2("x", 26102), "1.3.6.1.2.1.1.1.0"));
        assertEquals("ACME NetProbe9000", waitFor(nms3, v3(), "1.3.6.1.2.1.1.1.0"));

        FmServer.stop();
        FmServer.restart();
        // After the restart, the value 2 read here equals the two rows that are left.
        assertEquals("rows present at the start are loaded", "2", waitFor(nms2, v2("readcomm", 26100),
                "1.3.6.1.4.1.2011.2.255.2.1.3.1.1.0"));
        assertEquals("ACME NetProbe9000", waitFor(nms3, v3(), "1.3.6.1.2.1.1.1.0"));
    }

    @Test
    public void b_heartbeatsReachEachNms() throws Exception
    {
        // This may be a heartbeat received during a_, since TRAPS_V2 is never cleared.
        PDU heartbeat = trap(TRAPS_V2, HEARTBEAT_TRAP, null, 10);
        // The heartbeat carries the same text that the agent gives for sysDescr,
        // 1.3.6.1.2.1.1.1.0.
        assertEquals("ACME NetProbe9000", heartbeat.getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.1")).toString());
        assertEquals("2", heartbeat.getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.2")).toString());
        assertTrue(null != trap(TRAPS_V3, HEARTBEAT_TRAP, null, 10));
    }

    @Test
    public void c_reportFilterAndTrapFieldsAreKept() throws Exception
    {
        BasicRequest fields = new BasicRequest();
        for (String field : FIELDS)
        {
            // Every field gets the flag 0 except count, which gets 1.
            fields.put(field, "count".equals(field) ? "1" : "0");
        }
        assertEquals(0, FmServer.post("/fm-s/snmp/updateAlarmFieldOidModel", fields, BasicResponse.class).getResult());
        int sent = 0;
        for (Item item : FmServer.post("/fm-s/snmp/queryAlarmFieldOidModel", new BasicRequest(), MapListResponse.class)
                .getItems())
        {
            // The first value of each item is its flag, so 19 is the 20 fields less count.
            sent += "0".equals(item.values().iterator().next()) ? 1 : 0;
        }
        assertEquals(19, sent);

        // Only major is 1. d_ then shows that an alarm of level 1 is not sent, so a 1 here blocks
        // that severity.
        assertEquals(0, FmServer.post("/fm-s/snmp/saveAlarmRreportFilter", params("critical", "0", "major", "1",
                "minor", "0", "warning", "0", "event", "0", "fault", "0", "recover", "0", "applicationName",
                "0000000000"), BasicResponse.class).getResult());
        Item filter = FmServer.post("/fm-s/snmp/queryAlarmRreportFilter", new BasicRequest(), MapListResponse.class)
                .getItems().iterator().next();
        assertEquals("1", filter.get("major"));
        assertEquals("0", filter.get("minor"));
    }

    @Test
    public void d_alarmsGoOutAsTrapsUnlessTheFilterBlocksThem() throws Exception
    {
        String serialNo = raise("probe-a", 2);
        // The same alarm must reach both the v2c NMS and the v3 NMS.
        for (List<PDU> traps : java.util.Arrays.asList(TRAPS_V2, TRAPS_V3))
        {
            PDU alarm = trap(traps, FIELD + "0.1", serialNo, 20);
            assertEquals("8401", alarm.getVariable(new OID(FIELD + "7")).toString());
            assertEquals("Probe lost", alarm.getVariable(new OID(FIELD + "8")).toString());
            assertEquals("2", alarm.getVariable(new OID(FIELD + "2")).toString());
            // The location text is built from both parameters that defineAlarm declared for 8401.
            assertEquals("Display NAME=probe-a, Display category=1", alarm.getVariable(new OID(FIELD + "13")).toString());
            assertNull("the field whose flag is 1 is left out", alarm.getVariable(new OID(FIELD + "3")));
        }
        // The blocked alarm is raised before the one that must arrive. Once the later trap is in,
        // the blocked one would have had its chance, so a 1 s wait is enough for it.
        String blocked = raise("probe-major", 1);
        String after = raise("probe-b", 2);
        assertTrue(null != trap(TRAPS_V2, FIELD + "0.1", after, 20));
        assertNull("severity major is filtered", trap(TRAPS_V2, FIELD + "0.1", blocked, 1));
    }

    @Test
    public void e_agentAnswersStatusWalkSetAndBulk() throws Exception
    {
        String serialNo = raise("probe-agent", 2);
        Target read = v2("readcomm", 26100);
        assertEquals("V100R001C00", get(nms2, read, "1.3.6.1.4.1.2011.2.255.2.1.1.2.0"));
        assertEquals("4", get(nms2, read, "1.3.6.1.4.1.2011.2.255.2.1.1.6.0"));
        String status = "1.3.6.1.4.1.2011.2.255.2.4.1.11." + serialNo;
        // The status table is indexed by serial number. This polls up to 50 rounds of 200 ms, each
        // after a GET, until the row answers with its own serial number.
        for (int i = 0; i < 50 && !serialNo.equals(get(nms2, read, status)); i++)
        {
            Thread.sleep(200);
        }
        assertEquals("uncleared at the portal", serialNo, get(nms2, read, status));

        String column = "1.3.6.1.4.1.2011.2.255.2.4.1.1";
        StringBuilder walked = new StringBuilder();
        // A walk by GETNEXT: each answer's OID is the next request, and the walk stops once the
        // OID leaves the column. It needs an answer each time, or next is null.
        for (PDU next = request(nms2, read, PDU.GETNEXT, column); next.get(0).getOid().toString().startsWith(column + ".");
                next = request(nms2, read, PDU.GETNEXT, next.get(0).getOid().toString()))
        {
            walked.append(next.get(0).getVariable()).append(' ');
        }
        assertTrue(walked.toString(), walked.toString().contains(serialNo + " "));

        // 1.3.6.1.2.1.2.2.1.2 is ifDescr of IF-MIB; the first row of the bulk must lie inside that
        // column.
        PDU bulk = request(nms2, read, PDU.GETBULK, "1.3.6.1.2.1.2.2.1.2");
        assertTrue(bulk.get(0).getOid().toString().startsWith("1.3.6.1.2.1.2.2.1.2."));

        Target write = v2("writecomm", 26100);
        // A SET with the write community; the answer is "0 " followed by the serial number, and
        // the affirm user stored is the name of the NMS that sent it, nms2.
        PDU affirm = request(nms2, write, PDU.SET, "1.3.6.1.4.1.2011.2.255.2.4.4.1.0", serialNo);
        assertEquals("0 " + serialNo, affirm.get(0).getVariable().toString());
        assertEquals("nms2", FmServer.db().queryForObject("SELECT sv_affirm_user FROM tbl_fm_alarm_active"
                + " WHERE i_serial_no = ?", String.class, Integer.valueOf(serialNo)));
        assertTrue("the affirm is forwarded to the NMS", hasTrap(serialNo, "17", "nms2"));
        // Clearing removes the row from the active table, and the trap's cleared-type field, 15,
        // carries 2.
        PDU clear = request(nms2, write, PDU.SET, "1.3.6.1.4.1.2011.2.255.2.4.6.1.0", serialNo);
        assertEquals("0 " + serialNo, clear.get(0).getVariable().toString());
        assertEquals(0, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_active WHERE i_serial_no = ?",
                Integer.class, Integer.valueOf(serialNo)).intValue());
        assertTrue("the clear is forwarded to the NMS", hasTrap(serialNo, "15", "2"));

        String name = ".4.110.109.115.50";
        String sub = "1.3.6.1.4.1.2011.2.255.2.1.4.";
        // Subscribes nms2 under its own name; i_reserved7 then holds 1, and the communities must
        // still read back as they were.
        PDU subscribe = request(nms2, write, PDU.SET, sub + "2" + name, "127.0.0.1", sub + "3" + name, "26200",
                sub + "4" + name, "2", sub + "5" + name, "readcomm", sub + "6" + name, "4");
        assertEquals("0", subscribe.get(4).getVariable().toString());
        assertEquals(1, FmServer.db().queryForObject("SELECT i_reserved7 FROM tbl_snmp_alarm_nms WHERE sv_nms_name = 'nms2'",
                Integer.class).intValue());
        MapListResponse nmsList = FmServer.post("/fm-s/snmp/querySnmpAlarmNmsModel", new BasicRequest(), MapListResponse.class);
        for (Item item : nmsList.getItems())
        {
            if ("nms2".equals(item.get("nmsName")))
            {
                assertEquals("the secrets stay readable after the subscription", "readcomm", item.get("readCommunity"));
            }
        }
    }

    @Test
    public void z_repeatedV3AuthenticationFailuresLockThePeer() throws Exception
    {
        Snmp intruder = nms(26301, new CopyOnWriteArrayList<PDU>(), "wrongpass99");
        try
        {
            // Four refused v3 GETs pass the limit of 3 set in start().
            for (int i = 0; i < 4; i++)
            {
                assertNull(get(intruder, v3(), "1.3.6.1.2.1.1.1.0"));
                if (1 == i)
                {
                    assertEquals("a refused community is no login", "Null", get(nms2, v2("other", 26100),
                            "1.3.6.1.2.1.1.1.0"));
                }
            }
        }
        finally
        {
            intruder.close();
        }
        // The right user from another port is refused too, so the lock goes by peer address rather
        // than by port or user.
        assertNull("the right user is refused too while the peer is locked", get(nms3, v3(), "1.3.6.1.2.1.1.1.0"));
        // While the lock holds, v2c with the right community also gets no answer at all, not even
        // a "Null".
        assertFalse(null != get(nms2, v2("readcomm", 26100), "1.3.6.1.2.1.1.1.0"));
    }
}
