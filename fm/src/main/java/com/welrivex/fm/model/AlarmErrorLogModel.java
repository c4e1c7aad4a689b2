/*
 * Carries one alarm's fields together with an error code string and an index, each with a getter
 * and setter and no checks on the values. equals and hashCode fall back to Object identity.
 * toString writes a short comma-separated summary for logs.
 */
package com.welrivex.fm.model;

import java.sql.Timestamp;

/**
 * 
 * Title:错误告警Model
 */
public class AlarmErrorLogModel
{

    private int iappId = 0;
    private int ialarmId = 0;
    private int ialarmType = 0;
    private int ialarmLevel = 0;
    private int iclearedType = 0;
    private Timestamp dtGenTimeDate = null;
    private int imoduleNo = 0;
    private int igenePid = 0;
    /**
     * Null until set, unlike strErrorCode below.
     */
    private String strParamDataDisplay;
    //存储过程执行返回的错误码
    private String strErrorCode = "";
    /**
     * Stored as given. Nothing in this class assigns or increments it.
     */
    private int index=0;
    /**
     * Has no initialiser, so it is 0 until set, like the other int fields.
     */
    private int irepeatTimes;
    
    public AlarmErrorLogModel()
    {

    }

    public int getIappId() {
        return iappId;
    }

    public void setIappId(int iappId) {
        this.iappId = iappId;
    }

    public int getIalarmId() {
        return ialarmId;
    }

    public void setIalarmId(int ialarmId) {
        this.ialarmId = ialarmId;
    }

    public int getIalarmType() {
        return ialarmType;
    }

    public void setIalarmType(int ialarmType) {
        this.ialarmType = ialarmType;
    }

    public int getIalarmLevel() {
        return ialarmLevel;
    }

    public void setIalarmLevel(int ialarmLevel) {
        this.ialarmLevel = ialarmLevel;
    }

    public int getIclearedType() {
        return iclearedType;
    }

    public void setIclearedType(int iclearedType) {
        this.iclearedType = iclearedType;
    }

    public Timestamp getDtGenTimeDate() {
        return dtGenTimeDate;
    }

    public void setDtGenTimeDate(Timestamp dtGenTimeDate) {
        this.dtGenTimeDate = dtGenTimeDate;
    }

    public int getImoduleNo() {
        return imoduleNo;
    }

    public void setImoduleNo(int imoduleNo) {
        this.imoduleNo = imoduleNo;
    }

    public int getIgenePid() {
        return igenePid;
    }

    public void setIgenePid(int igenePid) {
        this.igenePid = igenePid;
    }

    public String getStrParamDataDisplay() {
        return strParamDataDisplay;
    }

    public void setStrParamDataDisplay(String strParamDataDisplay) {
        this.strParamDataDisplay = strParamDataDisplay;
    }

    public String getStrErrorCode() {
        return strErrorCode;
    }

    public void setStrErrorCode(String strErrorCode) {
        this.strErrorCode = strErrorCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIrepeatTimes() {
        return irepeatTimes;
    }

    public void setIrepeatTimes(int irepeatTimes) {
        this.irepeatTimes = irepeatTimes;
    }

    /**
     * Object identity, so two records with the same alarm ID and time are not equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }
    
    /**
     * Identity hash, consistent with equals.
     */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    
    /**
     * Leaves out the generation time, display text, error code, index and repeat count. The output
     * starts with a comma: app 1 and alarm 5 give ", iappId=1, ialarmId=5, ...".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(", iappId=").append(iappId);
        sb.append(", ialarmId=").append(ialarmId);
        sb.append(", ialarmLevel=").append(ialarmLevel);
        sb.append(", ialarmType=").append(ialarmType);
        sb.append(", igenePid=").append(igenePid);
        sb.append(", imoduleNo=").append(imoduleNo);
        sb.append(",iclearedType=").append(iclearedType);
        return sb.toString();
    }
}
