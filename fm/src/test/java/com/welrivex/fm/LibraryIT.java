/*
 * Runs fm-s once for the class, starts the library from example-context.xml against it, and checks
 * the library's jobs end to end. Alarms and configurations are checked in fm-s's database through
 * FmServer.db, the SNMP trap at a UDP listener inside the test, and mails and texts at the
 * StandIns servers. The OTA client is checked by the codes it returns as its configuration row
 * changes. All tests share the one server and database, so records one test adds stay there for
 * the others.
 */
package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.fm.AlarmModel;
import com.welrivex.extern.fm.EmailInfoModel;
import com.welrivex.extern.fm.EmailSendManager;
import com.welrivex.extern.fm.EmailServerInfoModel;
import com.welrivex.extern.fm.IAlarmSender;
import com.welrivex.extern.fm.IEmailConfig;
import com.welrivex.extern.fm.IEmailSend;
import com.welrivex.extern.fm.IEmailServerConfig;
import com.welrivex.extern.fm.INumberConfig;
import com.welrivex.extern.fm.ISMSConfig;
import com.welrivex.extern.fm.ISMSSend;
import com.welrivex.extern.fm.ISendSnmp;
import com.welrivex.extern.fm.NumberInfoModel;
import com.welrivex.extern.fm.SMSInfoModel;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.fm.email.MailInfo;
import com.welrivex.fm.email.MailSender;
import com.welrivex.fm.email.SmtpInfo;
import com.welrivex.fm.ota.httpclient.OtaClient;
import com.welrivex.frm.util.PasswordUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.context.support.GenericXmlApplicationContext;

/** The 001 library's jobs, wired as the example wires it, against fm-s and the stand-ins. */
public class LibraryIT
{
    private static GenericXmlApplicationContext library;

    @BeforeClass
    public static void start() throws Exception
    {
        FmServer.start();
        // The library starts after fm-s is up and is closed before it in stop.
        library = new GenericXmlApplicationContext("classpath:example-context.xml");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        library.close();
        FmServer.stop();
    }

    @Test
    public void alarmSenderDeliversFaultAndRecoveryToThePipeline() throws Exception
    {
        // Alarm 9100 has the key NAME, the non-key text LOAD and the non-key enum STATE of enum
        // type 91. The inserted rows map 0 to up and 1 to down.
        FmServer.defineAlarm(9100, "Host down", 1, 1, "NAME:0:0", "LOAD:1:0", "STATE:1:1:91");
        FmServer.db().update("INSERT INTO tbl_fm_enum_define VALUES (91, 0, 'up', 'up'), (91, 1, 'down', 'down')");
        IAlarmSender sender = library.getBean(IAlarmSender.class);
        // STATE is 1 - type. The fault (type 0) sends 1, shown as down, and the recovery (type 1)
        // sends 0, shown as up. Every append and every send must return 0.
        for (int type = 0; type < 2; type++)
        {
            AlarmModel alarm = new AlarmModel(0, 9100, type, 1);
            assertEquals(0, alarm.appendString("NAME", "lib-host", 20));
            assertEquals(0, alarm.appendInt("LOAD", 97));
            assertEquals(0, alarm.appendEnum("STATE", 1 - type));
            assertEquals(0, sender.sendAlarm(alarm));
        }
        // Waits up to 30 s for the recovery row. It then expects the fault row with the enum shown
        // as text, with parameters in index order, and no active alarm left once the recovery is
        // stored.
        assertTrue(FmServer.waitForRows(1, 30, "SELECT count(*) FROM tbl_fm_alarm_log WHERE i_alarm_type = 1"
                + " AND sv_param_data_display = 'Display NAME=lib-host, Display LOAD=97, Display STATE=up'"));
        assertEquals("Display NAME=lib-host, Display LOAD=97, Display STATE=down", FmServer.db().queryForObject(
                "SELECT sv_param_data_display FROM tbl_fm_alarm_log WHERE i_alarm_type = 0", String.class));
        assertEquals(0, FmServer.db().queryForObject("SELECT count(*) FROM tbl_fm_alarm_active", Integer.class).intValue());
    }

    @Test
    public void snmpSenderReachesTheNmsAsATrap() throws Exception
    {
        // A copy-on-write list, because traps are added on the listener's thread while the test
        // reads them.
        final List<PDU> traps = new CopyOnWriteArrayList<PDU>();
        Snmp nms = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/26900")));
        nms.addCommandResponder(new CommandResponder()
        {
            public void processPdu(CommandResponderEvent event)
            {
                traps.add(event.getPDU());
            }
        });
        nms.listen();
        try
        {
            Thread.sleep(6000);
            BasicRequest save = new BasicRequest();
            // The NMS entry points fm-s at the listener's port and gives it a local port of its
            // own. It is posted as JSON to the save endpoint, which must answer with result 0.
            String[] params = { "nmsName", "lib-nms", "ip", "127.0.0.1", "prot2", "26900", "localIp", "127.0.0.1",
                    "localPort2", "26901", "snmpVersion", "2", "heartBeatPeriod", "0", "nmsType", "0", "community", "lib",
                    "writeCommunity", "lib-set" };
            for (int i = 0; i < params.length; i += 2)
            {
                save.put(params[i], params[i + 1]);
            }
            assertEquals(0, FmServer.post("/fm-s/snmp/saveSnmpAlarmNmsModel", save, BasicResponse.class).getResult());
            Thread.sleep(2000);
            ISendSnmp snmpSender = library.getBean(ISendSnmp.class);
            AlarmModel alarm = new AlarmModel(0, 9100, 0, 2);
            alarm.appendString("alarmName", "Library trap", 50);
            assertEquals(0, snmpSender.sendSnmp(alarm));
            // Right after sendSnmp the trap is still in the library's queue, so the count is 1. It
            // must drop to 0 once the trap has been delivered.
            assertEquals(1, snmpSender.getCount());
            // Waits at most 100 rounds of 100 ms for the first trap to arrive.
            for (int i = 0; i < 100 && traps.isEmpty(); i++)
            {
                Thread.sleep(100);
            }
            assertEquals(0, snmpSender.getCount());
            // The trap must carry the alarmName text and the alarm id as variables at these two
            // OIDs.
            assertEquals("Library trap", traps.get(0).getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.8")).toString());
            assertEquals("9100", traps.get(0).getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.7")).toString());
        }
        finally
        {
            // Runs in finally, so the UDP port is released even when an assertion fails.
            nms.close();
        }
    }

    @Test
    public void configManagersAddModifyFindListAndRemove() throws Exception
    {
        // Each manager is checked the same way: add, change one field, modify, find returns the
        // changed value, the list holds a record with opid lib-1, then remove.
        IEmailConfig emails = library.getBean(IEmailConfig.class);
        EmailInfoModel email = new EmailInfoModel();
        email.setName("lib");
        email.setAccount("lib-account");
        email.setPassword(PasswordUtil.encryptByAes("secret"));
        email.setEmailAddr("lib@127.0.0.1");
        email.setSmtpaddr("127.0.0.1");
        email.setOpid("lib-1");
        assertEquals(0, emails.emailAdd(email));
        email.setName("lib renamed");
        assertEquals(0, emails.emailMod(email));
        assertEquals("lib renamed", emails.emailSeach(email).getName());
        assertTrue(emails.emailSeachList(email).stream().anyMatch(m -> "lib-1".equals(m.getOpid())));
        assertEquals(0, emails.emailRmv(email));

        ISMSConfig gateways = library.getBean(ISMSConfig.class);
        SMSInfoModel gateway = new SMSInfoModel();
        gateway.setSmsgwUrl("http://127.0.0.1:18090/smsgw/send");
        gateway.setClientName("lib-client");
        gateway.setClientPwd(PasswordUtil.encryptByAes("secret"));
        gateway.setClientChannel("1");
        gateway.setOpid("lib-1");
        assertEquals(0, gateways.smsAdd(gateway));
        gateway.setClientChannel("2");
        assertEquals(0, gateways.smsMod(gateway));
        assertEquals("2", gateways.smsSeach(gateway).getClientChannel());
        assertTrue(gateways.smsSeachList(gateway).stream().anyMatch(m -> "lib-1".equals(m.getOpid())));
        assertEquals(0, gateways.smsRmv(gateway));

        IEmailServerConfig servers = library.getBean(IEmailServerConfig.class);
        EmailServerInfoModel server = new EmailServerInfoModel();
        server.setEmailsp("local");
        server.setProt("smtp");
        server.setServiceaddr("127.0.0.1");
        server.setOpid("lib-1");
        assertEquals(0, servers.emailServerAdd(server));
        server.setServiceaddr("127.0.0.2");
        assertEquals(0, servers.emailServerMod(server));
        assertEquals("127.0.0.2", servers.emailServerSeach(server).getServiceaddr());
        assertTrue(servers.emailServerSeachList(server).stream().anyMatch(m -> "lib-1".equals(m.getOpid())));
        assertEquals(0, servers.emailServerRmv(server));

        INumberConfig numbers = library.getBean(INumberConfig.class);
        NumberInfoModel number = new NumberInfoModel();
        number.setTask("lib-task");
        number.setAlarmId("9100");
        number.setPhoneNum("100");
        number.setEmailAddr("oncall@127.0.0.1");
        number.setOpid("lib-1");
        assertEquals(0, numbers.numberAdd(number));
        number.setPhoneNum("101");
        assertEquals(0, numbers.numberMod(number));
        assertEquals("101", numbers.numberSeach(number).getPhoneNum());
        assertTrue(numbers.numberSeachList(number).stream().anyMatch(m -> "lib-1".equals(m.getOpid())));
        assertEquals(0, numbers.numberRmv(number));
        // Removing the same number a second time returns 1, so a missing record is reported, not
        // ignored.
        assertEquals(1, numbers.numberRmv(number));
    }

    @Test
    public void emailAndSmsSendReachTheGivenRecipients() throws Exception
    {
        // A mailbox and an SMS gateway are stored through the library first. The sends below then
        // give only the recipient and the content.
        EmailInfoModel sender = new EmailInfoModel();
        sender.setName("fm");
        sender.setAccount("fm-sender");
        sender.setPassword(PasswordUtil.encryptByAes("fm-mail-secret"));
        sender.setEmailAddr("fm-sender@127.0.0.1");
        sender.setSmtpaddr("127.0.0.1");
        sender.setOpid("lib-sender");
        assertEquals(0, library.getBean(IEmailConfig.class).emailAdd(sender));
        SMSInfoModel gateway = new SMSInfoModel();
        gateway.setSmsgwUrl("http://127.0.0.1:18090/smsgw/send");
        gateway.setClientName("fm-sms");
        gateway.setClientPwd(PasswordUtil.encryptByAes("fm-sms-secret"));
        gateway.setClientChannel("7");
        gateway.setOpid("lib-gateway");
        assertEquals(0, library.getBean(ISMSConfig.class).smsAdd(gateway));

        EmailInfoModel mail = new EmailInfoModel();
        mail.setEmailAddr("lib-ops@127.0.0.1");
        mail.setContent("Library mail");
        assertEquals(0, library.getBean(IEmailSend.class).emailSend(mail));
        // The expected text follows the form of Smtp.describe: the recipient after the arrow, then
        // the subject, then the content.
        assertTrue(FmServer.mailArrived(10, "-> lib-ops@127.0.0.1: this is the subject of this test mail: Library mail"));
        SMSInfoModel text = new SMSInfoModel();
        text.setPhonelist("13700000000");
        text.setContent("Library text");
        assertEquals(0, library.getBean(ISMSSend.class).smsSend(text));
        // The gateway is checked right after smsSend returns, with no polling, so the text must
        // already have reached it by then.
        assertTrue(FmServer.standIns().smsGateway().messages().contains("13700000000: Library text"));
    }

    @Test
    public void emailSendManagerMailsStraightToSmtp() throws Exception
    {
        MailInfo mail = new MailInfo();
        mail.setFromAddr("fm-sender@127.0.0.1");
        mail.setToAddr("direct@127.0.0.1");
        mail.setSubject("Direct");
        mail.setContent("Direct mail");
        // Sends straight to SMTP with the login passed as arguments; true means the mail was sent.
        assertTrue(EmailSendManager.sendMail("127.0.0.1", "25", "fm-sender", "fm-mail-secret", mail));
        File report = File.createTempFile("report", ".txt");
        Files.write(report.toPath(), "attached".getBytes("UTF-8"));
        mail.setAttachFiles(new String[] { report.getPath() });
        mail.setContent("Direct mail with attachment");
        assertTrue(EmailSendManager.sendMail("127.0.0.1", "25", "fm-sender", "fm-mail-secret", mail));
        // An attachment shows in the description under its file name, in brackets after the
        // content.
        assertTrue(FmServer.mailArrived(10, "Direct: Direct mail with attachment [attachment " + report.getName() + "]"));
        assertTrue(FmServer.mailArrived(10, "Direct: Direct mail"));
        // The temp file's name contains spaces, which toURI encodes in the URL. The assertion
        // expects the attachment to arrive under the plain file name, spaces included.
        File spaced = File.createTempFile("monthly report ", ".txt");
        Files.write(spaced.toPath(), "attached".getBytes("UTF-8"));
        MailSender sender = new MailSender();
        SmtpInfo smtp = new SmtpInfo("127.0.0.1", "25");
        smtp.setUserName("fm-sender");
        smtp.setPassword("fm-mail-secret");
        sender.setSmtpInfo(smtp);
        mail.setContent("Attached by URL");
        assertTrue(sender.sendWithAttachment(mail, false, spaced.toURI().toURL()));
        assertTrue(FmServer.mailArrived(10, "Direct: Attached by URL [attachment " + spaced.getName() + "]"));
        spaced.delete();
        report.delete();
        // A null recipient, and then a null user, each make sendMail return false rather than
        // throw.
        mail.setToAddr(null);
        assertFalse(EmailSendManager.sendMail("127.0.0.1", "25", "fm-sender", "fm-mail-secret", mail));
        assertFalse(EmailSendManager.sendMail("127.0.0.1", "25", null, "fm-mail-secret", mail));
    }

    @Test
    public void otaClientMapsTheDmcAnswers() throws Exception
    {
        OtaClient ota = library.getBean(OtaClient.class);
        // With no row in pms.tbl_dmc_conf_info the client answers 11. After a row is inserted, the
        // three numbers give 7, 5 and 4, a wrong password gives 3 and the changed dmc_url gives
        // 10. The answers change without restarting anything, so the client reads the table on
        // each call.
        assertEquals("11", ota.sendRequest("8613800000001"));
        FmServer.db().update("INSERT INTO pms.tbl_dmc_conf_info (dmc_url, client_name, client_pwd)"
                + " VALUES ('http://127.0.0.1:18090/dmc/trigger', 'ota-client', 'ota-secret')");
        assertEquals("7", ota.sendRequest("8613800000001"));
        assertEquals("5", ota.sendRequest("8613800000002"));
        assertEquals("4", ota.sendRequest("8613899999999"));
        // The update has no WHERE clause, so it changes every row; here that is the single row
        // inserted above.
        FmServer.db().update("UPDATE pms.tbl_dmc_conf_info SET client_pwd = 'wrong'");
        assertEquals("3", ota.sendRequest("8613800000001"));
        FmServer.db().update("UPDATE pms.tbl_dmc_conf_info SET dmc_url = 'http://127.0.0.1:18090/nothing'");
        assertEquals("10", ota.sendRequest("8613800000001"));
    }
}
