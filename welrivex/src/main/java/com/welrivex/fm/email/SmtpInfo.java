package com.welrivex.fm.email;

import java.util.Properties;

/**
 * An SMTP server and the account used on it. The password may be stored AES-encrypted
 * (passEncrypt); MailSender decrypts it then.
 */
public class SmtpInfo {
    private final String host;
    private final String port;
    private String userName;
    private String password;
    private boolean passEncrypt = false;

    public SmtpInfo(String host, String port) {
        this.host = host;
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPassEncrypt() {
        return passEncrypt;
    }

    public void setPassEncrypt(boolean passEncrypt) {
        this.passEncrypt = passEncrypt;
    }

    /**
     * Mail session properties for this server, with or without SMTP authentication.
     */
    public Properties getProps(boolean isAuth) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", String.valueOf(isAuth));
        return props;
    }
}
