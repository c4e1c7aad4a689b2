/*
 * Serializable bean for one mailbox entry: record id, sender name, account, password, address,
 * SMTP server, content, a linked NumberInfoModel and the operator id. String fields default to
 * empty strings and the linked model to null, so an unset string reads as empty, not null. The
 * same type stores a mailbox configuration and, with only address and content filled, serves as a
 * request to send a mail, as LibraryExample and LibraryIT use it both ways.
 */
package com.welrivex.fm.send.model;

import java.io.Serializable;

/**
 * EmailInfoModel
 * 邮箱配置Model
 *
 */
public class EmailInfoModel implements Serializable {
    /**
     * Fixed, so serialized instances stay readable across builds as long as the field set stays
     * compatible. Change it only when breaking that compatibility on purpose.
     */
    private static final long serialVersionUID = -3587013564520436522L;

    /**
     * 记录编号
     */
    private String recid = "";

    /**
     * 发件人名称
     */
    private String name = "";

    /**
     * 邮箱账号
     */
    private String account = "";

    /**
     * 邮箱密码
     */
    private String password = "";

    /**
     * 邮箱地址
     */
    private String emailAddr = "";

    /**
     * SMTP服务器地址
     */
    private String smtpaddr = "";

    /**
     * 邮件内容
     */
    private String content = "";

    /**
     * 号码信息Model
     */
    private NumberInfoModel numberInfoModel = null;

    /**
     * 操作人员ID
     */
    private String opid = "";

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getSmtpaddr() {
        return smtpaddr;
    }

    public void setSmtpaddr(String smtpaddr) {
        this.smtpaddr = smtpaddr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NumberInfoModel getNumberInfoModel() {
        return numberInfoModel;
    }

    /**
     * Stores the reference as given; toString then prints that model through its own toString, or
     * null.
     */
    public void setNumberInfoModel(NumberInfoModel numberInfoModel) {
        this.numberInfoModel = numberInfoModel;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    @Override
    public String toString() {
        // The password prints as a fixed mask.
        return "EmailInfoModel [recid=" + recid + ", name=" + name + ", account=" + account + ", password=******"
                + ", emailAddr=" + emailAddr + ", smtpaddr=" + smtpaddr + ", content=" + content
                + ", numberInfoModel=" + numberInfoModel + ", opid=" + opid + "]";
    }
}
