package com.welrivex.fm.send.model;

import java.io.Serializable;

/**
 * EmailServerInfoModel
 * 邮件服务Model
 *
 */
public class EmailServerInfoModel implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1448269238666588894L;

    /**
     * 记录编号
     */
    private String recid = "";

    /**
     * 邮件服务提供商
     */
    private String emailsp = "";

    /**
     * 安全协议
     */
    private String prot = "";

    /**
     * 服务地址
     */
    private String serviceaddr = "";

    /**
     * 操作人员ID
     */
    private String opid = "";

    /**
     * recid getter method 
     * 
     * @return recid java.lang.String
     */
    public String getRecid() {
        return recid;
    }

    /**
     * recid setter method 
     * 
     * @param recid String
     */
    public void setRecid(String recid) {
        // Setters store whatever they are given, including null; the empty-string defaults hold
        // only until a setter replaces them.
        this.recid = recid;
    }

    /**
     * emailsp getter method 
     * 
     * @return emailsp java.lang.String
     */
    public String getEmailsp() {
        return emailsp;
    }

    /**
     * emailsp setter method 
     * 
     * @param emailsp String
     */
    public void setEmailsp(String emailsp) {
        this.emailsp = emailsp;
    }

    /**
     * prot getter method 
     * 
     * @return prot java.lang.String
     */
    public String getProt() {
        return prot;
    }

    /**
     * prot setter method 
     * 
     * @param prot String
     */
    public void setProt(String prot) {
        this.prot = prot;
    }

    /**
     * serviceaddr getter method 
     * 
     * @return serviceaddr java.lang.String
     */
    public String getServiceaddr() {
        return serviceaddr;
    }

    /**
     * serviceaddr setter method 
     * 
     * @param serviceaddr String
     */
    public void setServiceaddr(String serviceaddr) {
        this.serviceaddr = serviceaddr;
    }

    /**
     * opid getter method 
     * 
     * @return opid java.lang.String
     */
    public String getOpid() {
        return opid;
    }

    /**
     * opid setter method 
     * 
     * @param opid String
     */
    public void setOpid(String opid) {
        this.opid = opid;
    }

    @Override
    public String toString() {
        // Unset fields print as empty strings, not null. Nothing here is masked, unlike the SMS
        // model's passwords.
        return "EmailServerInfoModel [recid=" + recid + ", emailsp=" + emailsp + ", prot=" + prot + ", serviceaddr="
                + serviceaddr + ", opid=" + opid + "]";
    }
}
