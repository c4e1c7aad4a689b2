/*
 * Sends one HTML email over SMTP through the JavaMail API, with optional file attachments. A
 * caller first fills in the server host, account, password, sender address and sender name through
 * the setters, then calls sendMessage. sendMessage opens a session with SMTP authentication,
 * builds a multipart/related message whose first part is the HTML body and whose other parts are
 * the files, and hands it to Transport. The inner EmailAutherticator answers the server's login by
 * reading the enclosing instance's userName and password at that moment. The subject and one
 * custom header have fixed values.
 */
package com.welrivex.fm.send.utils;

import com.welrivex.fm.util.SafeText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

/**
 * SendMail.java
 * 发送邮件
 *
 */
public class SendMail {
    /**
     * 日志类
     */
    private static final Logger logger = Logger.getLogger(SendMail.class);

    /**
     * 发送服务器
     */
    private String emailServer = "";

    /**
     * 用户名
     */
    private String userName = "";

    /**
     * 密码
     */
    private String password;

    /**
     * 邮件属性头标签
     */
    private String mailHeadName = "this-is-head-of-this-mail";

    /**
     * 邮件属性头
     */
    private String mailHeadValue = "this is head of this mail";

    /**
     * 发送人地址
     */
    private String mailFrom = "";

    /**
     * 邮件主题
     */
    private String mailSubject = "this is the subject of this test mail";

    /**
     * 发件人名字
     */
    private String sendName = "";

    /**
     * 构造函数
     */
    public SendMail() {

    }

    /**
     * 描述：发送邮件
     * 
     * @param mailTo String 发送地址
     * @param content String 内容
     * @param fileList List<String> 邮件附件列表
     * @throws MessagingException 抛出异常
     * @throws UnsupportedEncodingException 不支持的编码抛出的异常
     */
    public void sendMessage(String mailTo, String content, List<String> fileList)
            throws MessagingException, UnsupportedEncodingException {

        logger.debug("[websvrfm-s]sendMessage method of " + SendMail.class.getSimpleName() + " is starting......");
        // toString leaves out the password, so this line does not write it to the log.
        logger.debug("[websvrfm-s]this = " + toString());

        // Missing settings are logged and the method returns normally, so a caller cannot tell
        // this case from a sent mail. Only password is checked for null, because it has no initial
        // value; the other fields start empty, and a null given to their setters throws
        // NullPointerException here.
        if (emailServer.isEmpty() || userName.isEmpty() || password == null || password.isEmpty()
                || mailFrom.isEmpty() || sendName.isEmpty()) {
            logger.error("[websvrfm-s]server param isn't configure");
            return;
        }

        // mail.smtp.auth=true makes the SMTP transport log in with the credentials the
        // authenticator supplies.
        Properties props = new Properties();
        // The no-argument constructor leaves userName and password unchanged; they are read only
        // when the server asks for them.
        Authenticator auth = new EmailAutherticator();
        props.put("mail.smtp.host", emailServer);
        props.put("mail.smtp.auth", "true");

        // A session of its own, so this instance's host and authenticator are used.
        Session session = Session.getInstance(props, auth);

        MimeMessage message = new MimeMessage(session);

        // mailSubject, mailHeadName and mailHeadValue have no setters, so every message carries
        // the same subject and header.
        message.setSubject(mailSubject);
        message.setHeader(mailHeadName, mailHeadValue);
        message.setSentDate(new Date());

        // InternetAddress encodes sendName as the display name, which is where the declared
        // UnsupportedEncodingException can come from.
        Address address = new InternetAddress(mailFrom, sendName);
        message.setFrom(address);

        String[] mailToArray = mailTo.split("[;]");

        Address[] toAddressArray = new Address[mailToArray.length];

        for (int count = 0; count < toAddressArray.length; count++) {
            // A malformed part throws AddressException, which is a MessagingException, and nothing
            // is sent.
            toAddressArray[count] = new InternetAddress(mailToArray[count]);
        }

        message.addRecipients(Message.RecipientType.TO, toAddressArray);

        // Sets the message content, so it must run before Transport.send.
        setFileList(message, content, fileList);

        // Connects to emailServer, logs in and sends; failures in connecting, logging in or
        // delivery reach the caller as MessagingException.
        Transport.send(message);

        logger.debug("[websvrfm-s]sendMessage method of " + SendMail.class.getSimpleName() + " was end......");
    }

    /**
     * 描述：设置附件列表
     * 
     * @param message MimeMessage 邮件message
     * @param content String 邮件内容
     * @param fileList List<String> 邮件附件列表
     * @throws MessagingException 抛出异常
     */
    private void setFileList(MimeMessage message, String content, List<String> fileList) throws MessagingException {
        logger.debug("[websvrfm-s]setFileList method of " + SendMail.class.getSimpleName() + " is starting......");
        // In a related multipart the body comes first, and each attachment's Content-ID lets the
        // HTML refer to it as cid:name.
        Multipart mulp = new MimeMultipart("related");

        MimeBodyPart mbp = new MimeBodyPart();

        // The content is always sent as UTF-8 HTML; an empty string gives an empty body.
        mbp.setContent(content, "text/html; charset=utf-8");
        mulp.addBodyPart(mbp);

        // 如果存在附件
        if ((fileList != null) && (fileList.size() > 0)) {
            // 遍历取出邮件文件放入到邮件MIME中
            for (int i = 0; i < fileList.size(); i++) {
                // A new part is made on each pass, because reusing the previous one would
                // overwrite its content.
                mbp = new MimeBodyPart();
                String fileName = fileList.get(i);

                // A null entry is skipped, so a list holding only nulls gives a body-only mail.
                if (fileName != null) {
                    // 将文件放入到MIME的数据源中
                    DataSource source = new FileDataSource(fileName);
                    // 将文件放入到MimeBodyPart数据处理器中
                    mbp.setDataHandler(new DataHandler(source));

                    try {
                        // Only the last path element is kept, so "/data/report.pdf" becomes
                        // "report.pdf"; FileDataSource does not open the file at this point.
                        String name = new File(fileName).getName();
                        // 设置文件名
                        mbp.setFileName(MimeUtility.encodeText(name));
                        // 设置文件ID
                        mbp.setHeader("Content-ID", name.trim());
                    } catch (UnsupportedEncodingException e) {
                        // After an encoding failure the part keeps its file data but has no file
                        // name and no Content-ID, and it is still attached.
                        logger.error(
                                "[websvrfm-s]" + "setFileList UnsupportedEncodingException : " + SafeText.safeExceptionLog(e));
                    }

                    // 附件加入到邮件中
                    mulp.addBodyPart(mbp);
                }
            }
        }

        // 设置邮件内容
        message.setContent(mulp);

        logger.debug("[websvrfm-s]setFileList method of " + SendMail.class.getSimpleName() + " was end......");
    }

    /**
     * 描述：调用setFileList
     */
    public void callSetFileList() {
        // Builds the same kind of session as sendMessage and runs setFileList twice on throwaway
        // messages, once with no attachments and once with the relative paths "0" and "1"; nothing
        // is sent.
        Properties props = new Properties();

        props.put("mail.smtp.host", emailServer);
        props.put("mail.smtp.auth", "true");

        Authenticator auth = new EmailAutherticator();
        Session session = Session.getInstance(props, auth);
        try {
            setFileList(new MimeMessage(session), "", null);

            List<String> list = new ArrayList<String>();
            list.add("0");
            list.add("1");
            setFileList(new MimeMessage(session), "", list);
        } catch (MessagingException e) {
            // Only the fact that an exception happened is logged, not the exception itself.
            logger.error("[websvrfm-s]callSetFileList MessagingException!");
        }

    }

    /**
     * 描述：封装用于Email授权验证的类
     * 
     */
    public class EmailAutherticator extends Authenticator {
        /**
         * 构造函数
         */
        public EmailAutherticator() {
            super();
        }

        /**
         * 构造函数
         * 
         * @param user java.lang.String
         * @param pwd java.lang.String
         */
        public EmailAutherticator(String user, String pwd) {
            // EmailAutherticator is an inner class, so this constructor overwrites the enclosing
            // SendMail's userName and password, and every later send logs in with them.
            super();
            userName = user;
            password = pwd;
        }

        /**
         * 描述：重写了Authenticator的getPasswordAuthentication()方法： 带上用户地址和密码 Gets the password authentication.
         * 
         * @return the password authentication
         */
        public PasswordAuthentication getPasswordAuthentication() {
            // JavaMail calls this when the SMTP transport logs in; it returns the enclosing
            // instance's userName and password as they are at that moment.
            return new PasswordAuthentication(userName, password);
        }
    }

    /**
     * emailServer getter method 
     * 
     * @return emailServer java.lang.String
     */
    public String getEmailServer() {
        return emailServer;
    }

    /**
     * emailServer setter method 
     * 
     * @param emailServer String
     */
    public void setEmailServer(String emailServer) {
        this.emailServer = emailServer;
    }

    /**
     * userName getter method 
     * 
     * @return userName java.lang.String
     */
    public String getUserName() {
        return userName;
    }

    /**
     * userName setter method 
     * 
     * @param userName String
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * password getter method 
     * 
     * @return password java.lang.String
     */
    public String getPassword() {
        return password;
    }

    /**
     * password setter method 
     * 
     * @param pwd String
     */
    public void setPassword(String pwd) {
        // A null or empty password makes sendMessage log an error and return without sending.
        this.password = pwd;
    }

    /**
     * mailFrom getter method 
     * 
     * @return mailFrom java.lang.String
     */
    public String getMailFrom() {
        return mailFrom;
    }

    /**
     * mailFrom setter method 
     * 
     * @param mailFrom String
     */
    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    /**
     * sendName getter method 
     * 
     * @return sendName java.lang.String
     */
    public String getSendName() {
        return sendName;
    }

    /**
     * sendName setter method 
     * 
     * @param sendName String
     */
    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    @Override
    public String toString() {
        // password is left out, so this string can be logged.
        return "SendMail [emailServer=" + emailServer + ", userName=" + userName + ", mailFrom=" + mailFrom
                + ", mailSubject=" + mailSubject + ", sendName=" + sendName + "]";
    }
}
