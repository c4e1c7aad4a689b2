/*
 * Holds the configuration of one alarm ID, each value reached through its own getter and setter.
 * It covers names and definitions in two languages, a level with its defined counterpart, an event
 * type, and several integer flags and parameter counts. Values are stored as given, and no setter
 * checks them against the ranges named in the field comments. equals and hashCode simply defer to
 * Object, so two instances are equal only if they are the same object. toString gives a one-line
 * summary of a subset of the fields for logging.
 */
package com.welrivex.fm.model;

/**
 * 
 * Title:告警配置表告警配置Model
 */
public class AlarmConfigModel
{
    private int ialarmId = 0; // 告警ID
    private String strAlarmName = null;  //告警名称
    private String strAlarmNameDef = null;//英文定义
    private String strAlarmChnName = null;  //告警中文名称
    private String strAlarmChnNameDef = null;//中文定义
    /**
     * The default 0 lies outside the listed values, so a level that was never set can be told
     * apart from a real one.
     */
    private int ialarmLevel = 0; // 告警级别 1-critical、2-major、3-minor、4-warning、6-rtnclr
    private int ialarmLevelDef = 0;//告警级别定义
    private int imodifyFlag = 0;// 级别修改标识
    /**
     * Like the level, the default 0 lies outside the listed codes 1 to 4.
     */
    private int ieventType = 0;//1-告警 2-告警清除 3-普通 4-安全
    private int imaskFlag = 0;// 是否屏蔽标识
    private int iverifyFlag = 0;// 是否核实标识
    /**
     * The default 0 means the alarm is not cleared automatically.
     */
    private int iautoClear = 0;//自动清除标志 0-不自动清除 1-自动清除
    /**
     * This count and the two below are stored as given. Nothing here checks that the keyword count
     * fits within the parameter count.
     */
    private int iparamCount = 0;// 参数个数
    private int iparamKeyCount = 0;// 参数关键字个数
    private int iparamLength = 0;// 参数关键字定义长度总和
    private int inmsFlag = 0;// 停用告警发至cnms
    private int iemailFlag = 0;// Email标识告警
    private int ismsFlag = 0;// sms标识告警
    
    public int getIalarmId() {
        return ialarmId;
    }
    public void setIalarmId(int ialarmId) {
        this.ialarmId = ialarmId;
    }
    public String getStrAlarmName() {
        return strAlarmName;
    }
    public void setStrAlarmName(String strAlarmName) {
        this.strAlarmName = strAlarmName;
    }
    public String getStrAlarmNameDef() {
        return strAlarmNameDef;
    }
    public void setStrAlarmNameDef(String strAlarmNameDef) {
        this.strAlarmNameDef = strAlarmNameDef;
    }
    public int getIalarmLevel() {
        return ialarmLevel;
    }
    public void setIalarmLevel(int ialarmLevel) {
        this.ialarmLevel = ialarmLevel;
    }
    public int getIalarmLevelDef() {
        return ialarmLevelDef;
    }
    public void setIalarmLevelDef(int ialarmLevelDef) {
        this.ialarmLevelDef = ialarmLevelDef;
    }
    public int getImodifyFlag() {
        return imodifyFlag;
    }
    public void setImodifyFlag(int imodifyFlag) {
        this.imodifyFlag = imodifyFlag;
    }
    public int getIeventType() {
        return ieventType;
    }
    public void setIeventType(int ieventType) {
        this.ieventType = ieventType;
    }
    public int getImaskFlag() {
        return imaskFlag;
    }
    public void setImaskFlag(int imaskFlag) {
        this.imaskFlag = imaskFlag;
    }
    public int getIverifyFlag() {
        return iverifyFlag;
    }
    public void setIverifyFlag(int iverifyFlag) {
        this.iverifyFlag = iverifyFlag;
    }
    public int getIautoClear() {
        return iautoClear;
    }
    public void setIautoClear(int iautoClear) {
        this.iautoClear = iautoClear;
    }
    public int getIparamCount() {
        return iparamCount;
    }
    public void setIparamCount(int iparamCount) {
        this.iparamCount = iparamCount;
    }
    public int getIparamKeyCount() {
        return iparamKeyCount;
    }
    public void setIparamKeyCount(int iparamKeyCount) {
        this.iparamKeyCount = iparamKeyCount;
    }
    public int getIparamLength() {
        return iparamLength;
    }
    public void setIparamLength(int iparamLength) {
        this.iparamLength = iparamLength;
    }
    
    public String getStrAlarmChnName() {
        return strAlarmChnName;
    }
    public void setStrAlarmChnName(String strAlarmChnName) {
        this.strAlarmChnName = strAlarmChnName;
    }
    public String getStrAlarmChnNameDef() {
        return strAlarmChnNameDef;
    }
    public void setStrAlarmChnNameDef(String strAlarmChnNameDef) {
        this.strAlarmChnNameDef = strAlarmChnNameDef;
    }
    public int getInmsFlag() {
        return inmsFlag;
    }
    public void setInmsFlag(int inmsFlag) {
        this.inmsFlag = inmsFlag;
    }
    public int getIemailFlag() {
        return iemailFlag;
    }
    public void setIemailFlag(int iemailFlag) {
        this.iemailFlag = iemailFlag;
    }
    public int getIsmsFlag() {
        return ismsFlag;
    }
    public void setIsmsFlag(int ismsFlag) {
        this.ismsFlag = ismsFlag;
    }
    
    /**
     * Object identity, so two configs with the same alarm ID are different keys in a HashMap or
     * HashSet.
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
     * Writes only the ID, level, name, level definition, event type and three flags. The Chinese
     * names, the definitions and the modify, verify, auto-clear and parameter fields are left out.
     * For alarm 10 at level 2 named x, the output begins "ialarmId=10, ialarmLevel=2,
     * strAlarmName=x".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("ialarmId=").append(ialarmId);
        sb.append(", ialarmLevel=").append(ialarmLevel);
        // A null name prints as the text "null".
        sb.append(", strAlarmName=").append(strAlarmName);
        sb.append(", ialarmLevelDef=").append(ialarmLevelDef);
        sb.append(", ialarmLevelDef=").append(ialarmLevelDef);
        sb.append(", ieventType=").append(ieventType);
        sb.append(", imaskFlag=").append(imaskFlag);
        sb.append(", inmsFlag=").append(inmsFlag);
        sb.append(", iemailFlag=").append(iemailFlag);
        sb.append(", ismsFlag=").append(ismsFlag);

        return sb.toString();
    }
}
