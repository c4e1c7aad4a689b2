/*
 * Starts the library's Spring context from example-context.xml and drives its public jobs once
 * each, in order: alarm sending, an SNMP trap, the four configuration managers, mail and SMS
 * sending through fm-s, a mail straight to SMTP and an OTA request. Every job's return value goes
 * through print, so the console shows each result beside its job tag. All steps share the one
 * context, which is closed at the end; its timers deliver the SNMP queue in the background, which
 * is why main waits before taking the last count.
 */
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
import com.welrivex.fm.email.MailInfo;
import com.welrivex.fm.ota.httpclient.OtaClient;
import com.welrivex.frm.util.PasswordUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Example of the 001 library: wires it as a client web app does (example-context.xml) and calls each
 * public job once against fm-s and the stand-ins, printing what it returns. It writes no table.
 */
public final class LibraryExample
{
    /** The alarm defined in README.md: key parameter NAME (text) and STATE (enum, 1 = hung). */
    private static final int ALARM_ID = 8915559;

    public static void main(String[] args) throws Exception
    {
        // Every bean below is looked up by interface type, so the XML must define exactly one bean
        // of each of those types, or getBean throws.
        GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:example-context.xml");
        try
        {
            IAlarmSender sender = context.getBean(IAlarmSender.class);
            // Type 5 lies outside the 0 and 1 used in the loop below, and the model carries no
            // parameters; the printed value shows what sendAlarm returns for it.
            print("alarm", "type 5 -> " + sender.sendAlarm(new AlarmModel(1, ALARM_ID, 5, 1)));
            // Sends the alarm twice with identical parameters. Type 0 is printed as the fault and
            // type 1 as the recovery, so both carry the same key value NAME.
            for (int type = 0; type < 2; type++)
            {
                // A new model is built on each pass, so the parameters appended for the fault are
                // not carried over into the recovery.
                AlarmModel alarm = new AlarmModel(1, ALARM_ID, type, 1);
                alarm.appendString("NAME", "example-agent", 20);
                alarm.appendEnum("STATE", 1);
                print("alarm", (0 == type ? "fault" : "recovery") + " of example-agent -> " + sender.sendAlarm(alarm));
            }
            ISendSnmp snmp = context.getBean(ISendSnmp.class);
            // The trap is an AlarmModel whose only parameter is alarmName. getCount right after
            // sendSnmp shows it still in the library's queue, not yet delivered.
            AlarmModel trap = new AlarmModel(1, ALARM_ID, 0, 2);
            trap.appendString("alarmName", "Example trap", 50);
            print("snmp", "sendSnmp -> " + snmp.sendSnmp(trap) + ", queued: " + snmp.getCount());
            // Runs before the sends below. Each configuration record it adds is removed again
            // inside configs.
            configs(context);
            EmailInfoModel mail = new EmailInfoModel();
            mail.setEmailAddr("ops@127.0.0.1");
            mail.setContent("Example mail through fm-s");
            // Only the recipient and the content are set here; nothing in this model names a
            // sending mailbox.
            print("send", "emailSend -> " + context.getBean(IEmailSend.class).emailSend(mail));
            SMSInfoModel text = new SMSInfoModel();
            text.setPhonelist("13800000000");
            text.setContent("Example text through fm-s");
            print("send", "smsSend -> " + context.getBean(ISMSSend.class).smsSend(text));
            sendMail();
            // The code that comes back is printed as it is; LibraryIT exercises the different
            // answers of sendRequest.
            print("ota", "sendRequest 8613800000001 -> " + context.getBean(OtaClient.class).sendRequest("8613800000001"));
            // The library's timers deliver its alarm and SNMP queues from 10 s after its start on.
            Thread.sleep(14000);
            print("snmp", "queued after delivery: " + snmp.getCount());
        }
        finally
        {
            // Runs in finally, so the context's beans and timers are stopped even when a step
            // throws.
            context.close();
        }
    }

    /**
     * Every line has the form [job] text. The object is joined by string concatenation, so a null
     * result prints as null.
     */
    private static void print(String job, Object line)
    {
        System.out.println("[" + job + "] " + line);
    }

    /** The four configurations of fm-s: add, modify, find, list, remove. */
    private static void configs(GenericXmlApplicationContext context)
    {
        // Each of the four blocks uses one model object throughout. It adds the object, changes
        // one field, then modifies, finds, lists and removes with that same object, so every call
        // sees the same keys and opid.
        IEmailConfig emails = context.getBean(IEmailConfig.class);
        EmailInfoModel email = new EmailInfoModel();
        email.setName("example");
        email.setAccount("example-account");
        // The password is handed over already encrypted with PasswordUtil.encryptByAes, as
        // LibraryIT also does; the SMS client password below is treated the same way.
        email.setPassword(PasswordUtil.encryptByAes("example-secret"));
        email.setEmailAddr("example@127.0.0.1");
        email.setSmtpaddr("127.0.0.1");
        email.setOpid("example-config");
        print("config", "email add -> " + emails.emailAdd(email));
        email.setName("example renamed");
        // The calls inside one print run left to right, as Java evaluates the concatenation. So
        // mod runs before find, and find returns the renamed record, while rmv runs last, after
        // list has counted the record. Reordering the terms changes what each one prints.
        print("config", "email mod -> " + emails.emailMod(email) + ", find -> " + emails.emailSeach(email).getName()
                + ", list -> " + emails.emailSeachList(email).size() + ", rmv -> " + emails.emailRmv(email));
        ISMSConfig gateways = context.getBean(ISMSConfig.class);
        SMSInfoModel gateway = new SMSInfoModel();
        gateway.setSmsgwUrl("http://127.0.0.1:8090/smsgw/send");
        gateway.setClientName("example-client");
        gateway.setClientPwd(PasswordUtil.encryptByAes("example-secret"));
        gateway.setClientChannel("1");
        gateway.setOpid("example-config");
        print("config", "sms add -> " + gateways.smsAdd(gateway));
        // The channel is the field changed for the gateway, and find prints it, so the value set
        // by smsMod shows.
        gateway.setClientChannel("2");
        print("config", "sms mod -> " + gateways.smsMod(gateway) + ", find -> " + gateways.smsSeach(gateway)
                .getClientChannel() + ", list -> " + gateways.smsSeachList(gateway).size() + ", rmv -> "
                + gateways.smsRmv(gateway));
        IEmailServerConfig servers = context.getBean(IEmailServerConfig.class);
        EmailServerInfoModel server = new EmailServerInfoModel();
        server.setEmailsp("local");
        server.setProt("smtp");
        server.setServiceaddr("127.0.0.1");
        server.setOpid("example-config");
        print("config", "email server add -> " + servers.emailServerAdd(server));
        // The server address is the field changed here, and find prints it.
        server.setServiceaddr("127.0.0.2");
        print("config", "email server mod -> " + servers.emailServerMod(server) + ", find -> " + servers
                .emailServerSeach(server).getServiceaddr() + ", list -> " + servers.emailServerSeachList(server).size()
                + ", rmv -> " + servers.emailServerRmv(server));
        INumberConfig numbers = context.getBean(INumberConfig.class);
        NumberInfoModel number = new NumberInfoModel();
        number.setTask("example-task");
        // The number record takes the alarm id as a string, so ALARM_ID is converted.
        number.setAlarmId(String.valueOf(ALARM_ID));
        number.setPhoneNum("13800000009");
        number.setEmailAddr("oncall@127.0.0.1");
        number.setOpid("example-config");
        print("config", "number add -> " + numbers.numberAdd(number));
        // The phone number is the field changed here, and find prints it.
        number.setPhoneNum("13800000010");
        print("config", "number mod -> " + numbers.numberMod(number) + ", find -> " + numbers.numberSeach(number)
                .getPhoneNum() + ", list -> " + numbers.numberSeachList(number).size() + ", rmv -> "
                + numbers.numberRmv(number));
    }

    /** EmailSendManager: a mail with an attachment straight to the SMTP server. */
    private static void sendMail() throws Exception
    {
        // The SMTP login name and password come from the web app settings through WebappManager.
        // The sender address is built from that same user name.
        String user = WebappManager.getInstance().getSetting("example.smtp.user");
        MailInfo mail = new MailInfo();
        mail.setFromAddr(user + "@127.0.0.1");
        mail.setToAddr("ops@127.0.0.1");
        mail.setSubject("Example");
        mail.setContent("Example mail straight to SMTP");
        // setAttachFiles takes file paths, so the attachment is a real temp file written in UTF-8.
        // It is deleted only after sendMail has returned.
        File report = File.createTempFile("example-report", ".txt");
        Files.write(report.toPath(), "attached report".getBytes(StandardCharsets.UTF_8));
        mail.setAttachFiles(new String[] { report.getPath() });
        String password = WebappManager.getInstance().getSetting("example.smtp.password");
        // sendMail returns a boolean, printed as true or false. The port is passed as the string
        // 25.
        print("mail", "sendMail with attachment -> " + EmailSendManager.sendMail("127.0.0.1", "25", user, password, mail));
        report.delete();
    }
}
