package com.welrivex.fm.send.model;

import java.io.Serializable;

/**
 * NumberInfoModel
 * 发送的电话号码和邮箱地址配置Model
 *
 */
public class NumberInfoModel implements Serializable {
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
     * 任务
     */
    private String task = "";

    /**
     * 告警ID
     */
    private String alarmId = "";

    /**
     * 邮箱地址
     */
    private String emailAddr = "";

    /**
     * 电话号码
     */
    private String phoneNum = "";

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
     * task getter method 
     * 
     * @return task java.lang.String
     */
    public String getTask() {
        return task;
    }

    /**
     * task setter method 
     * 
     * @param task String
     */
    public void setTask(String task) {
        this.task = task;
    }

    /**
     * alarmId getter method 
     * 
     * @return alarmId java.lang.String
     */
    public String getAlarmId() {
        return alarmId;
    }

    /**
     * alarmId setter method 
     * 
     * @param alarmId String
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * emailAddr getter method 
     * 
     * @return emailAddr java.lang.String
     */
    public String getEmailAddr() {
        return emailAddr;
    }

    /**
     * emailAddr setter method 
     * 
     * @param emailAddr String
     */
    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    /**
     * phoneNum getter method 
     * 
     * @return phoneNum java.lang.String
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * phoneNum setter method 
     * 
     * @param phoneNum String
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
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
        // Phone number and email address are printed unmasked, so any log of this object carries
        // them; unset fields show as empty strings.
        return "NumberInfoModel [recid=" + recid + ", task=" + task + ", alarmId=" + alarmId + ", emailAddr="
                + emailAddr + ", phoneNum=" + phoneNum + ", opid=" + opid + "]";
    }
}
