/*
 * Holds one alarm record as plain mutable fields, with a no-argument constructor and one getter
 * and setter per field. Code elsewhere fills it and reads it field by field. Numeric fields start
 * at 0 and String and Timestamp fields start at null, so an unset number cannot be told apart from
 * a real 0. The class has no behaviour of its own: equals, hashCode and toString are inherited
 * from Object, so equality is identity.
 */
package com.welrivex.fm.model;

import java.sql.Timestamp;

public class AlarmActiveModel
{

    private int iserialNo = 0; // 序号
    private int iglobalSn = 0; // 全局序号
    private int isyncNo = 0; // 同步序号
    private int iappId = 0; // 应用ID
    private int ialarmId = 0; // 告警ID
    private String strAlarmName = null; // 告警名称
    private int ialarmType = 0; // 告警类型
    private int ialarmLevel = 0; // 告警级别
    private int iclearedType = 0;// 告警清除方式
    /**
     * Null until set. Nothing here checks that the clear time below comes after this time.
     */
    private Timestamp dtGenTime = null; // 告警产生时间
    private Timestamp dtClearTime= null;  //告警清除时间
    /**
     * Accepts any int exactly as given.
     */
    private int irepeatTimes = 0; // 重复次数
    private int imoduleNo = 0;// 当前告警所属模块号
    /**
     * Kept separate from strParamDataDisplay below. Neither setter derives one from the other.
     */
    private String strParamData = null;
    private String strParamDataDisplay = null;// 告警信息
    /**
     * Stored as given. Nothing in this class reads or derives it.
     */
    private int igenePid=0;
    private String strAffirmUser = null;      //确认人
    private Timestamp dtAffirmTime= null;  //确认时间
    /**
     * Stored without checks. AlarmConfigModel's field of the same name documents the values 1 to
     * 4.
     */
    private int ieventType=0;
    /**
     * Defaults to 0, which AlarmConfigModel's field of the same name documents as not auto
     * cleared.
     */
    private int iautoClear = 0;//自动清除
    
    
    

    /**
     * 构造方法
     */
    public AlarmActiveModel()
    {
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

    public Timestamp getDtGenTime() {
        return dtGenTime;
    }
    public void setDtGenTime(Timestamp dtGenTime) {
        this.dtGenTime = dtGenTime;
    }
    /**
     * Returns null for an alarm whose clear time was never set.
     */
    public Timestamp getDtClearTime() {
        return dtClearTime;
    }
    public void setDtClearTime(Timestamp dtClearTime) {
        this.dtClearTime = dtClearTime;
    }
    public int getIrepeatTimes()
    {
        return irepeatTimes;
    }

    public void setIrepeatTimes(int irepeatTimes)
    {
        this.irepeatTimes = irepeatTimes;
    }

    public int getImoduleNo()
    {
        return this.imoduleNo;
    }

    public void setImoduleNo(int imoduleNo)
    {
        this.imoduleNo = imoduleNo;
    }

    public String getStrParamData()
    {
        return this.strParamData;
    }

    public void setStrParamData(String strParamData)
    {
        this.strParamData = strParamData;
    }

    public String getStrParamDataDisplay()
    {
        return this.strParamDataDisplay;
    }

    public void setStrParamDataDisplay(String strParamDataDisplay)
    {
        this.strParamDataDisplay = strParamDataDisplay;
    }

    public int getIgenePid()
    {
        return igenePid;
    }

    public void setIgenePid(int igenePid)
    {
        this.igenePid = igenePid;
    }

    public String getStrAffirmUser()
    {
        return this.strAffirmUser;
    }

    public void setStrAffirmUser(String strAffirmUser)
    {
        this.strAffirmUser = strAffirmUser;
    }

    /**
     * Returns the stored Timestamp itself, not a copy, so a caller that changes it changes this
     * record too.
     */
    public Timestamp getDtAffirmTime()
    {
        return this.dtAffirmTime;
    }

    public void setDtAffirmTime(Timestamp dtAffirmTime)
    {
        this.dtAffirmTime = dtAffirmTime;
    }
    public int getIeventType()
    {
        return ieventType;
    }

    public void setIeventType(int ieventType)
    {
        this.ieventType = ieventType;
    }
    /**
     * Returns whatever value was last set, 0 by default.
     */
    public int getIautoClear() {
        return iautoClear;
    }
    public void setIautoClear(int iautoClear) {
        this.iautoClear = iautoClear;
    }
    

}
