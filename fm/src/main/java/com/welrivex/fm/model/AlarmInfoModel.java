/*
 * Holds one alarm row as mutable fields: sequence numbers and IDs, name and parameter text, level
 * and type codes, and the times and user of generation, confirmation and clearing, plus an index
 * and a count. Each field has a getter and setter that store and return the value unchanged.
 * equals and hashCode keep Object identity. toString writes every field except count as bracketed
 * name=value pairs for logs.
 */
package com.welrivex.fm.model;

import java.sql.Timestamp;

/**
 * 
 * Title:当前告警表 告警信息表Model
 */
public class AlarmInfoModel
{

    private int iserialNo = 0;       //序列号
    private int iglobalSn = 0;      //全局SN
    private int isyncNo = 0;     //同步序列号
    private int iappId = 0; //告警被镜像消息应用ID
    private int ialarmId = 0; //告警ID
    /**
     * Starts as an empty string rather than null, so string methods called on an unset name do not
     * throw.
     */
    private String strAlarmName = ""; //告警名称
    private int ialarmType = 0; //告警类型
    private int ialarmLevel = 0; //告警级别 1-critical、2-major、3-minor、4-warning、6-rtnclr
    private int iclearedType = 0; //清除类型
    private Timestamp dtGenTimeDate = null; //告警产生时间
    private int imoduleNo = 0;      //告警模块号
    /**
     * Also starts as an empty string, unlike strParamDataDisplay, which starts as null.
     */
    private String strParamData = ""; //告警参数
    private int index = 0; //保存导出告警记录的序号
    /**
     * This field and the ones below have no initialiser, so the Timestamps and Strings are null
     * and the ints are 0 until set.
     */
    private Timestamp dtAffirmTime;//确认时间
    private String strAffirmUser;//确认人
    private Timestamp clearTime;//清除时间
    private int ieventType;//事件类型
    private String strParamDataDisplay;//告警详情
    private int iautoClear;//自动清除标志
    private int irepeatTimes;//重复次数
    /**
     * Stored as given and left out of toString. It is 0 until set.
     */
    private int count;

    
    
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    
    public int getIserialNo()
    {
        return iserialNo;
    }

    public void setIserialNo(int iserialNo)
    {
        this.iserialNo = iserialNo;
    }

    public int getIglobalSn()
    {
        return iglobalSn;
    }

    public void setIglobalSn(int iglobalSn)
    {
        this.iglobalSn = iglobalSn;
    }

    public int getIsyncNo()
    {
        return isyncNo;
    }

    public void setIsyncNo(int isyncNo)
    {
        this.isyncNo = isyncNo;
    }

    public int getIappId()
    {
        return iappId;
    }

    public void setIappId(int iappId)
    {
        this.iappId = iappId;
    }

    public int getIalarmId()
    {
        return ialarmId;
    }

    public void setIalarmId(int ialarmId)
    {
        this.ialarmId = ialarmId;
    }

    public String getStrAlarmName()
    {
        return strAlarmName;
    }

    public void setStrAlarmName(String strAlarmName)
    {
        this.strAlarmName = strAlarmName;
    }

    public int getIalarmType()
    {
        return ialarmType;
    }

    public void setIalarmType(int ialarmType)
    {
        this.ialarmType = ialarmType;
    }

    public int getIalarmLevel()
    {
        return ialarmLevel;
    }

    public void setIalarmLevel(int ialarmLevel)
    {
        this.ialarmLevel = ialarmLevel;
    }

    public int getIclearedType()
    {
        return iclearedType;
    }

    public void setIclearedType(int iclearedType)
    {
        this.iclearedType = iclearedType;
    }

    /**
     * Returns the stored Timestamp object itself, not a copy.
     */
    public Timestamp getDtGenTimeDate()
    {
        return dtGenTimeDate;
    }

    public void setDtGenTimeDate(Timestamp dtGenTimeDate)
    {
        this.dtGenTimeDate = dtGenTimeDate;
        
    }
    public int getImoduleNo()
    {
        return imoduleNo;
    }

    public void setImoduleNo(int imoduleNo)
    {
        this.imoduleNo = imoduleNo;
    }

    public String getStrParamData()
    {
        return strParamData;
    }

    public void setStrParamData(String strParamData)
    {
        this.strParamData = strParamData;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }


    public Timestamp getDtAffirmTime() {
        return dtAffirmTime;
    }

    public void setDtAffirmTime(Timestamp dtAffirmTime) {
        this.dtAffirmTime = dtAffirmTime;
    }

    public String getStrAffirmUser() {
        return strAffirmUser;
    }

    public void setStrAffirmUser(String strAffirmUser) {
        this.strAffirmUser = strAffirmUser;
    }

    public int getIeventType() {
        return ieventType;
    }
    
    /**
     * Null for a row whose clear time was never set.
     */
    public Timestamp getClearTime() {
        return clearTime;
    }

    public void setClearTime(Timestamp clearTime) {
        this.clearTime = clearTime;
    }

    public void setIeventType(int ieventType) {
        this.ieventType = ieventType;
    }

    public String getStrParamDataDisplay() {
        return strParamDataDisplay;
    }

    public void setStrParamDataDisplay(String strParamDataDisplay) {
        this.strParamDataDisplay = strParamDataDisplay;
    }

    public int getIautoClear() {
        return iautoClear;
    }

    public void setIautoClear(int iautoClear) {
        this.iautoClear = iautoClear;
    }

    public int getIrepeatTimes() {
        return irepeatTimes;
    }

    public void setIrepeatTimes(int irepeatTimes) {
        this.irepeatTimes = irepeatTimes;
    }

    /**
     * Object identity, so two rows loaded with the same serial number are still not equal.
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
     * Each field is wrapped in brackets and the pairs are joined by commas. Serial 7 with the
     * other numbers unset begins "[iserialNo=7],[iglobalSn=0]" and ends with "]". Null fields
     * print as "null".
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[iserialNo=");
        builder.append(iserialNo);
        builder.append("],[iglobalSn=");
        builder.append(iglobalSn);
        builder.append("],[isyncNo=");
        builder.append(isyncNo);
        builder.append("],[iappId=");
        builder.append(iappId);
        builder.append("],[ialarmId=");
        builder.append(ialarmId);
        builder.append("],[strAlarmName=");
        builder.append(strAlarmName);
        builder.append("],[ialarmType=");
        builder.append(ialarmType);
        builder.append("],[ialarmLevel=");
        builder.append(ialarmLevel);
        builder.append("],[iclearedType=");
        builder.append(iclearedType);
        // clearTime appears in the output under the label iclearedTime, so searches of the logs
        // must use that label.
        builder.append("],[iclearedTime=");
        builder.append(clearTime);
        builder.append("],[dtGenTimeDate=");
        builder.append(dtGenTimeDate);
        builder.append("],[imoduleNo=");
        builder.append(imoduleNo);
        builder.append("],[strParamData=");
        builder.append(strParamData);
        builder.append("],[index=");
        builder.append(index);
        builder.append("],[dtAffirmTime=");
        builder.append(dtAffirmTime);
        builder.append("],[strAffirmUser=");
        builder.append(strAffirmUser);
        builder.append("],[ieventType=");
        builder.append(ieventType);
        builder.append("],[strParamDataDisplay=");
        builder.append(strParamDataDisplay);
        builder.append("],[iautoClear=");
        builder.append(iautoClear);
        builder.append("],[irepeatTimes=");
        builder.append(irepeatTimes);
        builder.append("]");
        return builder.toString();
    }

    
}
