/*
 * Builds and sends MIME mail through JavaMail using SMTP settings from an injected SmtpInfo. Each
 * public send method picks a body type and goes through a wrapper that tries the remembered
 * authentication mode first and then the opposite one. Whichever mode works is kept in the
 * authentication field. The core send creates a fresh session for each attempt, decrypts the
 * password when configured, and builds the message; every failure is logged and returned as false
 * rather than thrown. A static block sets JVM-wide mail and network system properties when the
 * class loads.
 */
package com.welrivex.fm.email;

import com.welrivex.fm.util.DecryptUtil;
import com.welrivex.fm.util.SafeText;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.springframework.util.ResourceUtils;

public class MailSender {
    private static final Logger log = Logger.getLogger(MailSender.class);
    private SmtpInfo smtpInfo;

    /**
     * Authentication mode tried first on each send; starts false and is flipped by the retry
     * wrapper only when the opposite mode succeeds.
     */
    private boolean authentication = false;

    static {
        // Runs once at class load and changes these properties for the whole JVM; the MIME flags
        // make JavaMail encode and decode non-ASCII parameters and attachment file names.
        log.info("[websvrfm-i]Init mail properties to system property!");
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "true");
        System.setProperty("mail.mime.encodeparameters", "true");
        System.setProperty("mail.mime.decodeparameters", "true");
        System.setProperty("mail.mime.encodefilename", "true");
        System.setProperty("mail.mime.decodefilename", "true");
    }

    /**
     * Selects how send builds the body: TEXT as a plain message, HTML as a multipart with
     * mailInfo's files, and ATTACHMENT as a multipart with one file taken from a URL.
     */
    private enum SENDTYPE {TEXT, HTML, ATTACHMENT}

    public SmtpInfo getSmtpInfo() {
        return smtpInfo;
    }

    public void setSmtpInfo(SmtpInfo smtpInfo) {
        this.smtpInfo = smtpInfo;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    /**
     * Attaches each path in mailInfo's attachFiles, and a null or empty array adds nothing. The
     * overridden content type sends every file as application/octet-stream whatever its extension,
     * and the part's file name is the file's own name without its directory.
     */
    private void addAttachments(MailInfo mailInfo, Multipart mainPart) throws MessagingException {
        String[] attachFiles = mailInfo.getAttachFiles();
        if (null != attachFiles && attachFiles.length > 0) {
            for (int i = 0; i < attachFiles.length; i++) {
                BodyPart attachmentPart = new MimeBodyPart();
                FileDataSource fileDataSource = new FileDataSource(attachFiles[i]) {
                    @Override
                    public String getContentType() {
                        return "application/octet-stream";
                    }
                };
                attachmentPart.setDataHandler(new DataHandler(fileDataSource));
                attachmentPart.setFileName(fileDataSource.getName());
                mainPart.addBodyPart(attachmentPart);
            }
        }
    }

    /**
     * Adds exactly one attachment from attachUrl and is used only by the ATTACHMENT type, so
     * mailInfo's attachFiles are not included in that case.
     */
    private void addAttachments(Multipart mainPart, URL attachUrl) throws MessagingException, FileNotFoundException {
        BodyPart attachmentPart = new MimeBodyPart();
        // attachUrl must be a non-null file URL; its percent-encoded path is decoded to the local file.
        FileDataSource fileDataSource = new FileDataSource(ResourceUtils.getFile(attachUrl)) {
            @Override
            public String getContentType() {
                return "application/octet-stream";
            }
        };
        attachmentPart.setDataHandler(new DataHandler(fileDataSource));
        attachmentPart.setFileName(fileDataSource.getName());
        mainPart.addBodyPart(attachmentPart);
    }

    /**
     * Makes one send attempt with the given authentication mode; a missing SmtpInfo returns false
     * before anything is built.
     */
    private boolean send(MailInfo mailInfo, SENDTYPE type, boolean isHtml, URL attachUrl, boolean isAuth) {
        boolean result = false;
        if (null == smtpInfo) {
            log.error("[websvrfm-i]Smtp server configuration is empty!");
            return result;
        }

        log.debug("[websvrfm-i]Send email, isAuth = " + isAuth);

        // Session properties depend on isAuth, so each mode gets its own settings from SmtpInfo.
        Properties properties = smtpInfo.getProps(isAuth);
        String pwd = smtpInfo.isPassEncrypt() ? DecryptUtil.decryptByAes(smtpInfo.getPassword()) :
                smtpInfo.getPassword();

        // Without authentication the session gets a null authenticator, so no credentials are
        // offered.
        MailAuthenticator authenticator = null;
        if (isAuth) {
            authenticator = new MailAuthenticator(smtpInfo.getUserName(), pwd);
        }

        // getInstance creates a new session on every attempt, so the two authentication modes
        // never share one session.
        Session session = Session.getInstance(properties, authenticator);
        try {
            Message message = new MimeMessage(session);
            Address from = new InternetAddress(mailInfo.getFromAddr());
            message.setFrom(from);
            // Recipients are separated by semicolons: "first;second" gives two TO addresses, and a
            // trailing semicolon adds none because split drops trailing empty strings.
            String[] add = mailInfo.getToAddr().split(";");
            Address[] to = new Address[add.length];
            for (int i = 0; i < add.length; i++) {
                to[i] = new InternetAddress(add[i]);
            }
            message.setRecipients(Message.RecipientType.TO, to);
            message.setSubject(mailInfo.getSubject());
            message.setSentDate(new Date());
            Multipart multipart = new MimeMultipart();
            BodyPart body = new MimeBodyPart();
            switch (type) {
                case TEXT:
                    // Plain text is set on the message directly, so the multipart built above goes
                    // unused and no attachments are added.
                    message.setText(mailInfo.getContent());
                    break;
                case HTML:
                    body.setContent(mailInfo.getContent(), "text/html; charset=utf-8");
                    multipart.addBodyPart(body);
                    // The HTML body part comes first, followed by mailInfo's file attachments.
                    addAttachments(mailInfo, multipart);
                    message.setContent(multipart);
                    break;
                case ATTACHMENT:
                    // isHtml matters only here, where it picks an HTML or a plain-text first part.
                    if (isHtml)
                        body.setContent(mailInfo.getContent(), "text/html; charset=utf-8");
                    else
                        body.setText(mailInfo.getContent());
                    multipart.addBodyPart(body);
                    addAttachments(multipart, attachUrl);
                    message.setContent(multipart);
                    break;
                default:
                    log.error("[websvrfm-i]Invalid send type : " + type);
                    break;
            }
            // Any exception from building or sending, including a bad address, is caught below and
            // becomes false, which the wrapper treats as a reason to retry.
            Transport.send(message);
            result = true;
        } catch (Exception e) {
            log.error("[websvrfm-i]Send email error : " + SafeText.safeExceptionLog(e));
        }
        return result;
    }

    // On failure, retry with the opposite authentication mode and remember it if that works.
    private boolean send(MailInfo mailInfo, SENDTYPE type, boolean isHtml, URL attachUrl) {
        // Example: with authentication false, a failed first attempt retries with true, and if
        // that succeeds the field becomes true so later sends try authenticated first. Any failure
        // triggers the retry, not only an authentication one, so one call can make two delivery
        // attempts.
        boolean success = send(mailInfo, type, isHtml, attachUrl, authentication);
        if (!success) {
            boolean auth = !authentication;
            success = send(mailInfo, type, isHtml, attachUrl, auth);
            if (success) {
                authentication = auth;
            }
        }

        return success;
    }

    /**
     * Plain-text send; mailInfo's attachFiles are ignored.
     */
    public boolean sendText(MailInfo mailInfo) {
        return send(mailInfo, SENDTYPE.TEXT, false, null);
    }

    /**
     * HTML send that also attaches mailInfo's attachFiles.
     */
    public boolean sendHtml(MailInfo mailInfo) {
        return send(mailInfo, SENDTYPE.HTML, false, null);
    }

    /**
     * attachUrl must resolve to a local file, and isHtml picks the body format.
     */
    public boolean sendWithAttachment(MailInfo mailInfo, boolean isHtml, URL attachUrl) {
        return send(mailInfo, SENDTYPE.ATTACHMENT, isHtml, attachUrl);
    }

}
