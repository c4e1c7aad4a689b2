/*
 * Holds one outgoing mail as a mutable bean with no checks. Each setter stores its argument as
 * given, so null or empty values pass through unchanged.
 */
package com.welrivex.fm.email;

/**
 * One mail: sender, recipients (separated by ';'), subject, content and attached files.
 */
public class MailInfo {
    private String fromAddr;
    private String toAddr;
    private String subject;
    private String content;
    /**
     * The array is stored and returned as the same object, not copied, so a caller who changes it
     * afterwards changes this mail's attachments.
     */
    private String[] attachFiles;

    public String getFromAddr() {
        return fromAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public String getToAddr() {
        return toAddr;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getAttachFiles() {
        return attachFiles;
    }

    public void setAttachFiles(String[] attachFiles) {
        this.attachFiles = attachFiles;
    }
}
