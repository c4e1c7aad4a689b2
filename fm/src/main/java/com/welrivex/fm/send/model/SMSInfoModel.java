package com.welrivex.fm.send.model;

import java.io.Serializable;

/**
 * SMSInfoModel
 * 短信配置Model
 *
 */
public class SMSInfoModel implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5442458886563635973L;

    /**
     * 记录编号
     */
    private String recid = "";

    /**
     * 服务商用户名
     */
    private String user = "";

    /**
     * 服务商用户密码
     */
    private String pwd = "";

    /**
     * 服务商通道
     */
    private String channel = "";

    /**
     * 联系人列表
     */
    private String phonelist = "";

    /**
     * 短信内容
     */
    private String content = "";

    /**
     * 短信网关服务器地址
     */
    private String smsgwUrl = "";

    /**
     * 客户ID
     */
    private String clientName = "";

    /**
     * 客户密码
     */
    private String clientPwd = "";

    /**
     * 客户通道
     */
    private String clientChannel = "";

    /**
     * 号码信息Model
     */
    private NumberInfoModel numberInfoModel = null;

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
     * user getter method 
     * 
     * @return user java.lang.String
     */
    public String getUser() {
        return user;
    }

    /**
     * user setter method 
     * 
     * @param user String
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * pwd getter method 
     * 
     * @return pwd java.lang.String
     */
    public String getPwd() {
        return pwd;
    }

    /**
     * pwd setter method 
     * 
     * @param pwd String
     */
    public void setPwd(String pwd) {
        // The password is held as given; toString never prints it, so log this object only through
        // toString.
        this.pwd = pwd;
    }

    /**
     * channel getter method 
     * 
     * @return channel java.lang.String
     */
    public String getChannel() {
        return channel;
    }

    /**
     * channel setter method 
     * 
     * @param channel String
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * phonelist getter method 
     * 
     * @return phonelist java.lang.String
     */
    public String getPhonelist() {
        return phonelist;
    }

    /**
     * phonelist setter method 
     * 
     * @param phonelist String
     */
    public void setPhonelist(String phonelist) {
        this.phonelist = phonelist;
    }

    /**
     * content getter method 
     * 
     * @return content java.lang.String
     */
    public String getContent() {
        return content;
    }

    /**
     * content setter method 
     * 
     * @param content String
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * smsgwUrl getter method 
     * 
     * @return smsgwUrl java.lang.String
     */
    public String getSmsgwUrl() {
        return smsgwUrl;
    }

    /**
     * smsgwUrl setter method 
     * 
     * @param smsgwUrl String
     */
    public void setSmsgwUrl(String smsgwUrl) {
        this.smsgwUrl = smsgwUrl;
    }

    /**
     * clientName getter method 
     * 
     * @return clientName java.lang.String
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * clientName setter method 
     * 
     * @param clientName String
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * clientPwd getter method 
     * 
     * @return clientPwd java.lang.String
     */
    public String getClientPwd() {
        return clientPwd;
    }

    /**
     * clientPwd setter method 
     * 
     * @param clientPwd String
     */
    public void setClientPwd(String clientPwd) {
        // Stored as given, like pwd; toString replaces it with a fixed mask.
        this.clientPwd = clientPwd;
    }

    /**
     * clientChannel getter method 
     * 
     * @return clientChannel java.lang.String
     */
    public String getClientChannel() {
        return clientChannel;
    }

    /**
     * clientChannel setter method 
     * 
     * @param clientChannel String
     */
    public void setClientChannel(String clientChannel) {
        this.clientChannel = clientChannel;
    }

    /**
     * numberInfoModel getter method 
     * 
     * @return numberInfoModel com.welrivex.fm.send.model.NumberInfoModel
     */
    public NumberInfoModel getNumberInfoModel() {
        // Unlike the string fields this defaults to null, so callers must check it before
        // dereferencing; toString then prints "null".
        return numberInfoModel;
    }

    /**
     * numberInfoModel setter method 
     * 
     * @param numberInfoModel NumberInfoModel
     */
    public void setNumberInfoModel(NumberInfoModel numberInfoModel) {
        this.numberInfoModel = numberInfoModel;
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
        // Both passwords print as a fixed six-asterisk mask whatever their value, even when empty,
        // so the log reveals neither content nor length. Any new credential field needs the same
        // treatment here.
        return "SMSInfoModel [recid=" + recid + ", user=" + user + ", pwd=******, channel=" + channel
                + ", phonelist=" + phonelist + ", content=" + content + ", smsgwUrl=" + smsgwUrl + ", clientName="
                + clientName + ", clientPwd=******, clientChannel=" + clientChannel + ", numberInfoModel="
                + numberInfoModel + ", opid=" + opid + "]";
    }
}
