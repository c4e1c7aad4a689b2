/*
 * Supplies a fixed user name and password to JavaMail whenever a session asks for credentials; the
 * no-argument constructor leaves both null.
 */
package com.welrivex.fm.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {
    private String userName;
    private String password;

    public MailAuthenticator() {
    }

    public MailAuthenticator(String username, String pwd) {
        userName = username;
        password = pwd;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password);
    }
}
