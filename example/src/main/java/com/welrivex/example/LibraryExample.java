package com.welrivex.example;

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
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.fm.email.MailInfo;
import com.welrivex.fm.ota.httpclient.OtaClient;
import com.welrivex.frm.util.PasswordUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * Example of the 001 library: wires it as a client web app does (example-context.xml) and runs
 * each of its jobs against a started fm-s and the stand-ins of stubs/, printing what they answer.
 */
public final class LibraryExample
{
    private static final String ALARM = "SELECT count(*) FROM tbl_fm_alarm_log WHERE sv_param_key = ? AND i_alarm_type = ?";

    private final GenericXmlApplicationContext context;

    private final JdbcTemplate db;

    private final WebappManager settings = WebappManager.getInstance();

    private LibraryExample(GenericXmlApplicationContext context)
    {
        this.context = context;
        this.db = new JdbcTemplate(context.getBean(javax.sql.DataSource.class));
    }

    public static void main(String[] args) throws Exception
    {
        GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:example-context.xml");
        try
        {
            LibraryExample example = new LibraryExample(context);
            example.alarms();
            example.snmp();
            example.configs();
            example.sending();
            example.directMail();
            example.ota();
        }
        finally
        {
            context.close();
        }
    }

    private static void print(String job, Object line)
    {
        System.out.println("[" + job + "] " + line);
    }

    private boolean waitForRow(String sql, Object... args) throws InterruptedException
    {
        for (int i = 0; i < 300; i++)
        {
            if (0 < db.queryForObject(sql, Integer.class, args))
            {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** IAlarmSender: checks, then a fault and its recovery through fm-s's pipeline. */
    private void alarms() throws Exception
    {
        db.update("INSERT INTO tbl_fm_alarm_config (i_alarm_id, sv_alarm_name_en, sv_alarm_name_zh, sv_alarm_name_def_en,"
                + " sv_alarm_name_def_zh, i_alarm_level, i_alarm_level_def, i_param_key_count) SELECT 9100,"
                + " 'Example host down', 'Example host down', 'Example host down', 'Example host down', 1, 1, 1"
                + " WHERE NOT EXISTS (SELECT 1 FROM tbl_fm_alarm_config WHERE i_alarm_id = 9100)");
        db.update("INSERT INTO tbl_fm_param_attribute (i_alarm_id, sv_param_name, sv_display_param_name_en,"
                + " sv_display_param_name_zh, i_param_index, i_param_class, i_param_type, i_enum_type_id)"
                + " SELECT 9100, p.n, p.d, p.d, p.i, p.c, p.t, p.e FROM (VALUES ('NAME', 'Host', 1, 0, 0, NULL),"
                + " ('LOAD', 'Load', 2, 1, 0, NULL), ('STATE', 'State', 3, 1, 1, 91)) AS p(n, d, i, c, t, e)"
                + " WHERE NOT EXISTS (SELECT 1 FROM tbl_fm_param_attribute WHERE i_alarm_id = 9100)");
        db.update("INSERT INTO tbl_fm_enum_define SELECT 91, v, t, t FROM (VALUES (0, 'up'), (1, 'down')) AS e(v, t)"
                + " WHERE NOT EXISTS (SELECT 1 FROM tbl_fm_enum_define WHERE i_type_id = 91)");
        IAlarmSender sender = context.getBean(IAlarmSender.class);
        print("alarm", "type 5 -> " + sender.sendAlarm(new AlarmModel(1, 9100, 5, 1)));
        print("alarm", "severity 9 -> " + sender.sendAlarm(new AlarmModel(1, 9100, 0, 9)));
        print("alarm", "NAME of 25 bytes where 20 are allowed -> "
                + new AlarmModel(1, 9100, 0, 1).appendString("NAME", "example-host-0123456789x", 20));
        String host = "example-" + System.currentTimeMillis() % 100000;
        for (int type = 0; type < 2; type++)
        {
            AlarmModel alarm = new AlarmModel(1, 9100, type, 1);
            alarm.appendString("NAME", host, 20);
            alarm.appendInt("LOAD", 97);
            alarm.appendEnum("STATE", 1 - type);
            print("alarm", (0 == type ? "fault" : "recovery") + " of " + host + " -> " + sender.sendAlarm(alarm));
            if (waitForRow(ALARM, "NAME=" + host, type))
            {
                print("alarm", "stored by fm-s: " + db.queryForMap("SELECT i_serial_no, i_sync_no, i_alarm_type,"
                        + " i_cleared_type, sv_alarm_name, sv_param_data_display FROM tbl_fm_alarm_log"
                        + " WHERE sv_param_key = ? AND i_alarm_type = ?", "NAME=" + host, type));
            }
        }
    }

    /** ISendSnmp: an alarm handed to fm-s's NMS interface reaches this example as a trap. */
    private void snmp() throws Exception
    {
        final List<PDU> traps = new CopyOnWriteArrayList<PDU>();
        Snmp nms = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + settings.getSetting("example.trap.port"))));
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
            BasicRequest save = new BasicRequest();
            String[] nmsParams = { "nmsName", "example-nms", "ip", "127.0.0.1", "prot2", settings.getSetting("example.trap.port"),
                    "localIp", "127.0.0.1", "localPort2", settings.getSetting("example.agent.port"), "snmpVersion", "2",
                    "heartBeatPeriod", "0", "nmsType", "0", "community", "example", "writeCommunity", "example-set" };
            for (int i = 0; i < nmsParams.length; i += 2)
            {
                save.put(nmsParams[i], nmsParams[i + 1]);
            }
            print("snmp", "NMS saved -> " + post("/fm-s/snmp/saveSnmpAlarmNmsModel", save).getResult());
            CommunityTarget agent = new CommunityTarget(GenericAddress.parse("udp:127.0.0.1/"
                    + settings.getSetting("example.agent.port")), new OctetString("example"));
            agent.setVersion(SnmpConstants.version2c);
            PDU get = new PDU();
            get.add(new VariableBinding(SnmpConstants.sysDescr));
            for (int i = 0; i < 20 && null == nms.send(get, agent).getResponse(); i++)
            {
                Thread.sleep(500);
            }
            ISendSnmp snmpSender = context.getBean(ISendSnmp.class);
            AlarmModel alarm = new AlarmModel(1, 9100, 0, 2);
            alarm.appendString("alarmName", "Example trap", 50);
            alarm.appendString("locationInformation", "rack 7", 50);
            print("snmp", "sendSnmp -> " + snmpSender.sendSnmp(alarm) + ", queued: " + snmpSender.getCount());
            for (int i = 0; i < 100 && traps.isEmpty(); i++)
            {
                Thread.sleep(100);
            }
            for (PDU trap : traps)
            {
                print("snmp", "trap received: alarmID=" + trap.getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.7"))
                        + " alarmName=" + trap.getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.8")) + " severity="
                        + trap.getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.2")) + " location="
                        + trap.getVariable(new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.13")));
            }
            print("snmp", "queued after the send: " + snmpSender.getCount());
            BasicRequest delete = new BasicRequest();
            delete.put("nmsName", "example-nms");
            print("snmp", "NMS deleted -> " + post("/fm-s/snmp/deleteSnmpAlarmNmsModel", delete).getResult());
        }
        finally
        {
            nms.close();
        }
    }

    private BasicResponse post(String path, BasicRequest request)
    {
        return context.getBean(RestTemplate.class).postForObject(settings.getUrl("omecm", path), request,
                BasicResponse.class);
    }

    /** The four configurations of fm-s: add, modify, find, list, remove. */
    private void configs()
    {
        IEmailConfig emails = context.getBean(IEmailConfig.class);
        EmailInfoModel email = new EmailInfoModel();
        email.setName("example");
        email.setAccount("example-account");
        email.setPassword(PasswordUtil.encryptByAes("example-secret"));
        email.setEmailAddr("example@127.0.0.1");
        email.setSmtpaddr("127.0.0.1");
        email.setOpid("example-config");
        print("config", "email add -> " + emails.emailAdd(email));
        email.setName("example renamed");
        print("config", "email mod -> " + emails.emailMod(email));
        print("config", "email find -> name " + emails.emailSeach(email).getName());
        print("config", "email list -> " + emails.emailSeachList(email).size() + " accounts");
        print("config", "email rmv -> " + emails.emailRmv(email));

        ISMSConfig gateways = context.getBean(ISMSConfig.class);
        SMSInfoModel gateway = new SMSInfoModel();
        gateway.setSmsgwUrl(settings.getSetting("example.stubs.url") + "/smsgw/send");
        gateway.setClientName("example-client");
        gateway.setClientPwd(PasswordUtil.encryptByAes("example-secret"));
        gateway.setClientChannel("1");
        gateway.setOpid("example-config");
        print("config", "sms add -> " + gateways.smsAdd(gateway));
        gateway.setClientChannel("2");
        print("config", "sms mod -> " + gateways.smsMod(gateway));
        print("config", "sms find -> channel " + gateways.smsSeach(gateway).getClientChannel());
        print("config", "sms list -> " + gateways.smsSeachList(gateway).size() + " gateways");
        print("config", "sms rmv -> " + gateways.smsRmv(gateway));

        IEmailServerConfig servers = context.getBean(IEmailServerConfig.class);
        EmailServerInfoModel server = new EmailServerInfoModel();
        server.setEmailsp("local");
        server.setProt("smtp");
        server.setServiceaddr("127.0.0.1");
        server.setOpid("example-config");
        print("config", "email server add -> " + servers.emailServerAdd(server));
        server.setServiceaddr("127.0.0.2");
        print("config", "email server mod -> " + servers.emailServerMod(server));
        print("config", "email server find -> address " + servers.emailServerSeach(server).getServiceaddr());
        print("config", "email server list -> " + servers.emailServerSeachList(server).size() + " servers");
        print("config", "email server rmv -> " + servers.emailServerRmv(server));

        INumberConfig numbers = context.getBean(INumberConfig.class);
        NumberInfoModel number = new NumberInfoModel();
        number.setTask("example-task");
        number.setAlarmId("9100");
        number.setPhoneNum("13800000009");
        number.setEmailAddr("oncall@127.0.0.1");
        number.setOpid("example-config");
        print("config", "number add -> " + numbers.numberAdd(number));
        number.setPhoneNum("13800000010");
        print("config", "number mod -> " + numbers.numberMod(number));
        print("config", "number find -> phone " + numbers.numberSeach(number).getPhoneNum());
        print("config", "number list -> " + numbers.numberSeachList(number).size() + " contacts");
        print("config", "number rmv -> " + numbers.numberRmv(number));
    }

    /** IEmailSend and ISMSSend: a mail and a text through fm-s to the stand-ins. */
    private void sending() throws Exception
    {
        EmailInfoModel sender = new EmailInfoModel();
        sender.setName("fm");
        sender.setAccount(settings.getSetting("example.smtp.user"));
        sender.setPassword(PasswordUtil.encryptByAes(settings.getSetting("example.smtp.password")));
        sender.setEmailAddr(settings.getSetting("example.smtp.user") + "@127.0.0.1");
        sender.setSmtpaddr("127.0.0.1");
        sender.setOpid("0-example-sender");
        SMSInfoModel gateway = new SMSInfoModel();
        gateway.setSmsgwUrl(settings.getSetting("example.stubs.url") + "/smsgw/send");
        gateway.setClientName(settings.getSetting("example.sms.user"));
        gateway.setClientPwd(PasswordUtil.encryptByAes(settings.getSetting("example.sms.password")));
        gateway.setClientChannel(settings.getSetting("example.sms.channel"));
        gateway.setOpid("0-example-gateway");
        context.getBean(IEmailConfig.class).emailAdd(sender);
        context.getBean(ISMSConfig.class).smsAdd(gateway);
        try
        {
            EmailInfoModel mail = new EmailInfoModel();
            mail.setEmailAddr("ops@127.0.0.1");
            mail.setContent("Example mail through fm-s");
            print("send", "emailSend -> " + context.getBean(IEmailSend.class).emailSend(mail));
            SMSInfoModel text = new SMSInfoModel();
            text.setPhonelist("13800000000");
            text.setContent("Example text through fm-s");
            print("send", "smsSend -> " + context.getBean(ISMSSend.class).smsSend(text));
            Thread.sleep(1500);
            printReceived("send", "through fm-s");
        }
        finally
        {
            context.getBean(IEmailConfig.class).emailRmv(sender);
            context.getBean(ISMSConfig.class).smsRmv(gateway);
        }
    }

    private void printReceived(String job, String text) throws Exception
    {
        try (InputStream in = new URL(settings.getSetting("example.stubs.url") + "/stubs/received").openStream();
                Scanner received = new Scanner(in, "UTF-8"))
        {
            while (received.hasNextLine())
            {
                String line = received.nextLine();
                if (line.contains(text))
                {
                    print(job, "the stand-in received: " + line);
                }
            }
        }
    }

    /** EmailSendManager: mails straight to the SMTP server, with and without an attachment. */
    private void directMail() throws Exception
    {
        MailInfo mail = new MailInfo();
        mail.setFromAddr(settings.getSetting("example.smtp.user") + "@127.0.0.1");
        mail.setToAddr("ops@127.0.0.1");
        mail.setSubject("Example");
        mail.setContent("Example mail straight to SMTP");
        String user = settings.getSetting("example.smtp.user");
        String password = settings.getSetting("example.smtp.password");
        print("mail", "sendMail -> " + EmailSendManager.sendMail("127.0.0.1", "25", user, password, mail));
        File report = File.createTempFile("example-report", ".txt");
        Files.write(report.toPath(), "attached report".getBytes(StandardCharsets.UTF_8));
        mail.setAttachFiles(new String[] { report.getPath() });
        mail.setContent("Example mail straight to SMTP with an attachment");
        print("mail", "sendMail with attachment -> " + EmailSendManager.sendMail("127.0.0.1", "25", user, password, mail));
        report.delete();
        mail.setContent(null);
        print("mail", "sendMail without content -> " + EmailSendManager.sendMail("127.0.0.1", "25", user, password, mail));
        Thread.sleep(1500);
        printReceived("mail", "straight to SMTP");
    }

    /** OtaClient: requests to the DMC server of pms.tbl_dmc_conf_info. */
    private void ota()
    {
        OtaClient ota = context.getBean(OtaClient.class);
        db.update("DELETE FROM pms.tbl_dmc_conf_info");
        print("ota", "no DMC server configured -> " + ota.sendRequest("8613800000001"));
        db.update("INSERT INTO pms.tbl_dmc_conf_info (dmc_url, client_name, client_pwd) VALUES (?, ?, ?)",
                settings.getSetting("example.stubs.url") + "/dmc/trigger", settings.getSetting("example.dmc.login"),
                settings.getSetting("example.dmc.password"));
        for (String msisdn : new String[] { "8613800000001", "8613800000002", "8613899999999" })
        {
            print("ota", "msisdn " + msisdn + " -> " + ota.sendRequest(msisdn));
        }
        db.update("UPDATE pms.tbl_dmc_conf_info SET client_pwd = 'wrong'");
        print("ota", "wrong password -> " + ota.sendRequest("8613800000001"));
        db.update("DELETE FROM pms.tbl_dmc_conf_info");
    }
}
