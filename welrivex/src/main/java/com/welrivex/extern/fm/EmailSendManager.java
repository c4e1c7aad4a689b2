/*
 * Sends one HTML email through the SMTP server given by host and port, logging in with the
 * supplied user name and password. Every argument and the mail's sender, recipient and content
 * must be non-null; otherwise it logs an error and returns false without contacting the server.
 */
package com.welrivex.extern.fm;

import com.welrivex.fm.email.MailInfo;
import com.welrivex.fm.email.MailSender;
import com.welrivex.fm.email.SmtpInfo;

import org.apache.log4j.Logger;

/**
 * EmailSendManager(Email send manager)
 */
public class EmailSendManager
{
    private static final Logger logger = Logger.getLogger(EmailSendManager.class);
    
    /**
     * 
     * sendEmail Method
     * @param host
     * @param port
     * @param userName
     * @param passwd
     * @param mailInfo
     * @return boolean
     */
    public static boolean sendMail(String host, String port, String userName,
                                   String passwd, MailInfo mailInfo)
    {
        logger.debug("[websvrfm-i][EmailSendManager] sendMail in ...");
        
        if(host == null || port == null || userName == null || passwd == null || mailInfo == null)
        {
            logger.error("[websvrfm-i][EmailSendManager] Parameter is invalid.");
            return false;
        }
        
        if(mailInfo.getFromAddr() == null || mailInfo.getToAddr() == null || mailInfo.getContent() == null)
        {
            logger.error("[websvrfm-i][EmailSendManager] Parameter is invalid.");
            return false;
        }
        
        MailSender sender = new MailSender();
        // A new sender and SMTP setting are built on each call, so this class keeps no sender
        // state between sends.
        SmtpInfo smtp = new SmtpInfo(host, port);
        smtp.setUserName(userName);
        smtp.setPassEncrypt(false);
        smtp.setPassword(passwd);
        
        sender.setSmtpInfo(smtp);
        
        boolean result = sender.sendHtml(mailInfo);
        
        logger.debug("[websvrfm-i][EmailSendManager] sendMail out ...");
        
        return result;
    }
}
