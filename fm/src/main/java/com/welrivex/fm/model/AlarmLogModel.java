/*
 * Holds one alarm log record as a mutable bean: each private field is read and written through its
 * own getter and setter pair with no checks, so any int or null is accepted. Numeric fields start
 * at 0 and object fields at null until set. Equality and hashing fall back to object identity, and
 * toString renders every field in one bracketed line for logging.
 */
package com.welrivex.fm.model;

import java.sql.Timestamp;

public class AlarmLogModel {
	
	//序列号
	private int serialNo = 0;
	
	//同步序列号
	private int syncNo = 0;

	//全局序列号
	private int globalSn = 0;
	
	//产生告警的设备网元Id
	private int appId = 0;
	
	//告警Id
	private int alarmId = 0;
	
	//告警名称
	private String alarmName = null;
	
	//告警类型
	private int alarmType = 0;
	
	//告警级别
	private int alarmLevel = 0;
	
	//清除类型
	private int clearedType = 0;
	
	//告警产生时间
	private Timestamp genTime = null;
	
	//告警清除时间
	private Timestamp clearTime = null;
	
	//重复次数
	private int repeatTimes = 0;
	
	//业务模块号
	private int moduleNo = 0;
	
	//告警参数
	private String paramData = null;
	
	//要显示的参数
	private String paramDataDisplay;
	
	//产生的告警的进程Id
	private int genePid = 0;
	
	//告警确认时间
	private Timestamp affirmTime;
	
	//告警确认用户
	private String affirmUser;
	
	/**
	 * Event type code, stored and returned as given; it has no initializer, so it starts at 0 like
	 * the other int fields.
	 */
	private int eventType;
	
	//是否自动清除
	private int autoClear;
	
	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public int getSyncNo() {
		return syncNo;
	}

	public void setSyncNo(int syncNo) {
		this.syncNo = syncNo;
	}

	public int getGlobalSn() {
		return globalSn;
	}

	public void setGlobalSn(int globalSn) {
		this.globalSn = globalSn;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(int alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public int getClearedType() {
		return clearedType;
	}

	public void setClearedType(int clearedType) {
		this.clearedType = clearedType;
	}

	public Timestamp getGenTime() {
		return genTime;
	}

	/**
	 * Stores the caller's Timestamp reference itself, so changing that object later (Timestamp is
	 * mutable) also changes this record's generation time; the same holds for clearTime and
	 * affirmTime.
	 */
	public void setGenTime(Timestamp genTime) {
		this.genTime = genTime;
	}

	public Timestamp getClearTime() {
		return clearTime;
	}

	public void setClearTime(Timestamp clearTime) {
		this.clearTime = clearTime;
	}

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}

	public int getModuleNo() {
		return moduleNo;
	}

	public void setModuleNo(int moduleNo) {
		this.moduleNo = moduleNo;
	}

	public String getParamData() {
		return paramData;
	}

	public void setParamData(String paramData) {
		this.paramData = paramData;
	}

	public String getParamDataDisplay() {
		return paramDataDisplay;
	}

	public void setParamDataDisplay(String paramDataDisplay) {
		this.paramDataDisplay = paramDataDisplay;
	}

	public int getGenePid() {
		return genePid;
	}

	public void setGenePid(int genePid) {
		this.genePid = genePid;
	}

	public Timestamp getAffirmTime() {
		return affirmTime;
	}

	public void setAffirmTime(Timestamp affirmTime) {
		this.affirmTime = affirmTime;
	}

	public String getAffirmUser() {
		return affirmUser;
	}

	public void setAffirmUser(String affirmUser) {
		this.affirmUser = affirmUser;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getAutoClear() {
		return autoClear;
	}

	public void setAutoClear(int autoClear) {
		this.autoClear = autoClear;
	}

	/**
	 * Delegates to Object.equals, so two records are equal only when they are the same instance;
	 * two records with identical field values are still distinct in sets and maps.
	 */
	public boolean equals(Object obj) {
  		return super.equals(obj);
  	}

  	/**
  	 * Identity-based hash, kept consistent with equals above; if equals is changed to compare
  	 * fields, this must change with it.
  	 */
  	public int hashCode() {
  		return super.hashCode();
  	}

  	/**
  	 * Concatenates every field into one string, for example "[serialNo=1, syncNo=0, ... ,
  	 * autoClear=0]"; null strings and timestamps appear as the text null, and a Timestamp prints
  	 * in its own toString form.
  	 */
  	public String toString() {
  		return "[serialNo=" + serialNo + ", syncNo=" + syncNo
				+ ", globalSn=" + globalSn + ", appId=" + appId
				+ ", alarmId=" + alarmId + ", alarmName=" + alarmName
				+ ", alarmType=" + alarmType + ", alarmLevel=" + alarmLevel
				+ ", clearedType=" + clearedType + ", genTime=" + genTime
				+ ", clearTime=" + clearTime + ", repeatTimes=" + repeatTimes
				+ ", moduleNo=" + moduleNo + ", paramData=" + paramData
				+ ", paramDataDisplay=" + paramDataDisplay + ", genePid="
				+ genePid + ", affirmTime=" + affirmTime + ", affirmUser="
				+ affirmUser  + ", eventType=" + eventType + ", autoClear=" + autoClear + "]";
  	}
}
