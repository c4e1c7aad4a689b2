package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.frm.util.PasswordUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** E-mail and SMS: the four configurations, sending, and notifications driven by alarms. */
public class SendIT
{
    @BeforeClass
    public static void start() throws Exception
    {
        FmServer.standIns();
        FmServer.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        FmServer.stop();
    }

    /**
     * Arguments are read in name/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException; the send endpoints pass a null method.
     */
    private static MapListResponse call(String path, String method, String... namesAndValues)
    {
        MapListRequest request = new MapListRequest();
        request.put("method", method);
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            request.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return FmServer.post(path, request, MapListResponse.class);
    }

    /** Stored secrets are AES text with the key material of the service's settings. */
    private static String encrypted(String secret)
    {
        return PasswordUtil.encryptByAes(secret);
    }

    /**
     * The opids mail-1 and sms-1 are the ones that the send test's finally block removes again.
     */
    private static void addSenderAndGateway()
    {
        assertEquals(0, call("/fm-s/emailInfo/emailConfig", "add", "name", "fm", "account", "fm-sender", "password",
                encrypted("fm-mail-secret"), "emailaddr", "fm-sender@127.0.0.1", "smtpaddr", "127.0.0.1", "opid", "mail-1")
                .getResult());
        assertEquals(0, call("/fm-s/smsInfo/smsConfig", "add", "smsgwUrl", "http://127.0.0.1:18090/smsgw/send",
                "clientName", "fm-sms", "clientPwd", encrypted("fm-sms-secret"), "clientChannel", "7", "opid", "sms-1")
                .getResult());
    }

    private static boolean smsSent(String message, int seconds) throws Exception
    {
        for (int i = 0; i < seconds * 10; i++)
        {
            if (FmServer.standIns().smsGateway().messages().contains(message))
            {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void emailConfigGoesThroughAddFindListModifyAndRemove() throws Exception
    {
        String path = "/fm-s/emailInfo/emailConfig";
        assertEquals(0, call(path, "add", "name", "a", "account", "acc-a", "password", encrypted("p"), "emailaddr",
                "a@127.0.0.1", "smtpaddr", "127.0.0.1", "opid", "e-1").getResult());
        // The "mod" call with the same opid replaces every field, which the lookup below confirms
        // through the account and the decrypted password.
        assertEquals(0, call(path, "mod", "name", "b", "account", "acc-b", "password", encrypted("q"), "emailaddr",
                "b@127.0.0.1", "smtpaddr", "127.0.0.1", "opid", "e-1").getResult());
        // The method names "seach" and "seachList" are spelled this way because the service
        // expects them so.
        Item found = call(path, "seach", "opid", "e-1").getItems().iterator().next();
        assertEquals("acc-b", found.get("account"));
        // A password encrypted with PasswordUtil must decrypt with DecryptUtil back to the same
        // text, so the stored value round-trips.
        assertEquals("q", com.welrivex.fm.util.DecryptUtil.decryptByAes(found.get("password")));
        assertTrue(call(path, "seachList", "opid", "").getItems().size() >= 1);
        assertEquals(0, call(path, "rmv", "opid", "e-1").getResult());
        // After removal, looking up the same opid returns 1, and adding a config with an empty
        // name is refused.
        assertEquals(1, call(path, "seach", "opid", "e-1").getResult());
        assertEquals(1, call(path, "add", "name", "", "account", "acc-c", "password", encrypted("p"), "emailaddr",
                "c@127.0.0.1", "smtpaddr", "127.0.0.1", "opid", "e-2").getResult());
        // A request with no method at all is refused with result 1 and a fixed description.
        MapListResponse empty = FmServer.post(path, new MapListRequest(), MapListResponse.class);
        assertEquals(1, empty.getResult());
        assertEquals("this request method is empty !", empty.getResultDesc());
    }

    @Test
    public void smsConfigGoesThroughAddFindListModifyAndBatchRemove() throws Exception
    {
        String path = "/fm-s/smsInfo/smsConfig";
        for (String opid : new String[] { "s-1", "s-2" })
        {
            assertEquals(0, call(path, "add", "smsgwUrl", "http://127.0.0.1:18090/smsgw/send", "clientName", "c",
                    "clientPwd", encrypted("p"), "clientChannel", "1", "opid", opid).getResult());
        }
        assertEquals(0, call(path, "mod", "smsgwUrl", "http://127.0.0.1:18090/smsgw/send", "clientName", "c2",
                "clientPwd", encrypted("p"), "clientChannel", "2", "opid", "s-2").getResult());
        assertEquals("2", call(path, "seach", "opid", "s-2").getItems().iterator().next().get("clientChannel"));
        // An empty opid lists every SMS config, so the counts 2 and then 0 cover all stored rows
        // and not only this test's.
        assertEquals(2, call(path, "seachList", "opid", "").getItems().size());
        // Several opids in one comma-separated value are removed in a single call.
        assertEquals(0, call(path, "rmv", "opid", "s-1,s-2").getResult());
        assertEquals(0, call(path, "seachList", "opid", "").getItems().size());
        // An empty gateway URL is refused.
        assertEquals(1, call(path, "add", "smsgwUrl", "", "clientName", "c", "clientPwd", encrypted("p"),
                "clientChannel", "1", "opid", "s-3").getResult());
    }

    @Test
    public void emailServerConfigGoesThroughAddFindListModifyAndRemove() throws Exception
    {
        String path = "/fm-s/emailServerInfo/emailServerConfig";
        assertEquals(0, call(path, "add", "emailsp", "local", "prot", "smtp", "serviceaddr", "127.0.0.1", "opid", "v-1")
                .getResult());
        assertEquals(0, call(path, "mod", "emailsp", "local", "prot", "smtp", "serviceaddr", "127.0.0.2", "opid", "v-1")
                .getResult());
        assertEquals("127.0.0.2", call(path, "seach", "opid", "v-1").getItems().iterator().next().get("serviceaddr"));
        assertEquals(1, call(path, "seachList", "opid", "").getItems().size());
        assertEquals(0, call(path, "rmv", "opid", "v-1").getResult());
        // Removing the same opid a second time returns 1.
        assertEquals(1, call(path, "rmv", "opid", "v-1").getResult());
    }

    @Test
    public void numberConfigGoesThroughAddFindListModifyAndRemove() throws Exception
    {
        String path = "/fm-s/numberInfo/numberConfig";
        assertEquals(0, call(path, "add", "task", "t-1", "alarmId", "1", "phoneNum", "100", "emailAddr",
                "x@127.0.0.1", "opid", "n-1").getResult());
        assertEquals(0, call(path, "mod", "task", "t-1", "alarmId", "1", "phoneNum", "101", "emailAddr",
                "x@127.0.0.1", "opid", "n-1").getResult());
        assertEquals("101", call(path, "seach", "opid", "n-1").getItems().iterator().next().get("phoneNum"));
        assertEquals(1, call(path, "seachList", "opid", "").getItems().size());
        assertEquals(0, call(path, "rmv", "opid", "n-1").getResult());
        // An add with empty task, phone and address fields is refused.
        assertEquals(1, call(path, "add", "task", "", "alarmId", "1", "phoneNum", "", "emailAddr", "", "opid", "n-2")
                .getResult());
    }

    @Test
    public void sendEndpointsDeliverToTheGivenRecipient() throws Exception
    {
        addSenderAndGateway();
        try
        {
            assertEquals(0, call("/fm-s/emailInfo/emailSend", null, "content", "Mail to ops", "emailaddr",
                    "ops@127.0.0.1").getResult());
            assertTrue(FmServer.mailArrived(20, "-> ops@127.0.0.1", "Mail to ops"));
            assertEquals(0, call("/fm-s/smsInfo/smsSend", null, "content", "SMS to ops", "phonelist", "13800000000")
                    .getResult());
            assertTrue(smsSent("13800000000: SMS to ops", 20));
            // Sending by task fails with 1 when no contact config exists for that task and alarm.
            assertEquals("no contact of that task", 1, call("/fm-s/smsInfo/smsSend", null, "content", "x", "task",
                    "none", "alarmId", "1").getResult());
            // Sending mail uses the account password as stored now, so after this change the next
            // mail send must fail.
            call("/fm-s/emailInfo/emailConfig", "mod", "name", "fm", "account", "fm-sender", "password",
                    encrypted("wrong-secret"), "emailaddr", "fm-sender@127.0.0.1", "smtpaddr", "127.0.0.1", "opid", "mail-1");
            assertEquals("the account's password as it is now", 1, call("/fm-s/emailInfo/emailSend", null, "content",
                    "Refused", "emailaddr", "ops@127.0.0.1").getResult());
        }
        finally
        {
            // The registered configs are removed even when an assertion fails, so the list counts
            // in other tests are not affected.
            call("/fm-s/emailInfo/emailConfig", "rmv", "opid", "mail-1");
            call("/fm-s/smsInfo/smsConfig", "rmv", "opid", "sms-1");
        }
    }

    @Test
    public void alarmAskingForSmsAndMailNotifiesTheTaskContacts() throws Exception
    {
        addSenderAndGateway();
        FmServer.defineAlarm(8300, "SLA breach", 1, 3, "OBJECT:0:0", "CONTENT:0:0", "SendControl:0:0");
        // The task-7 contact entry for alarm 8300 supplies the phone number and address that the
        // alarm's notification goes to.
        call("/fm-s/numberInfo/numberConfig", "add", "task", "task-7", "alarmId", "8300", "phoneNum", "13900000007",
                "emailAddr", "oncall@127.0.0.1", "opid", "n-7");
        // OBJECT names the task whose contacts are used, CONTENT becomes the message text, and the
        // appid is changed to 1 in the XML; with these values, the test expects both an SMS and a
        // mail.
        String alarm = FmServer.xmlAlarm(8300, 0, 1, "OBJECT=task-7", "CONTENT=SLA of task-7 breached",
                "SendControl=0110").replace("<appid>0</appid>", "<appid>1</appid>");
        assertEquals("SUCCESS", FmServer.post("/fm-s/alarm/receive", alarm, String.class));
        // The SMS text is the contact's number followed by the CONTENT value.
        assertTrue(smsSent("13900000007: SLA of task-7 breached", 30));
        assertTrue(FmServer.mailArrived(30, "-> oncall@127.0.0.1", "SLA of task-7 breached"));
    }
}
