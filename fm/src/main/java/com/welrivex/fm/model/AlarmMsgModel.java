/*
 * Carries one alarm after it has been parsed from raw alarm data, as a mutable bean whose setters
 * store values without checks. Unlike the log record, alarmName starts as an empty string rather
 * than null, while paramData and paramDataDisplay start as null. Equality is by instance, and
 * toString emits each field as its own bracketed pair.
 */
package com.welrivex.fm.model;

import java.sql.Timestamp;

/**
 * 
 * 类描述：解析后的告警数据<br>
 * 
 */
public class AlarmMsgModel {

	//告警产生的网元ID
	private int appId = 0;
	
	//告警ID
	private int alarmId = 0;
	
	//告警名称
	private String alarmName = "";
	
	//告警类型
	private int alarmType = 0;
	
	//告警级别
	private int alarmLevel = 0;
	
	//清除方式
	private int clearedType = 0;
	
	//生成时间转成Date
	private Timestamp genTimeDate = null;
	
	//业务模块号
	private int moduleNo = 0;
	
	//告警参数
	private String paramData = null;
	
	//告警产生的进程Id
	private int genePid = 0;
	
	//重复次数
	private int repeatTimes = 0;
	
	//要显示的告警参数
	private String paramDataDisplay = null;
	
	//告警ID在原始告警数据中的下标
	private int index = 0;
	
	/**
	 * Object identity: two parsed alarms with the same values are not equal, so a collection of
	 * them keeps duplicates.
	 */
	public boolean equals(Object obj) {
  		return super.equals(obj);
  	}

  	public int hashCode() {
  		return super.hashCode();
  	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
	
	/**
	 * For a fresh object with appId 5 and alarmId 1001 set, this builds
	 * "[appId=5],[alarmId=1001],[alarmName=],...,[index=0]": the empty default name prints as
	 * nothing, and null paramData prints as null.
	 */
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("[appId=");
		str.append(appId);
		str.append("],[alarmId=");
		str.append(alarmId);
		str.append("],[alarmName=");
		str.append(alarmName);
		str.append("],[alarmType=");
		str.append(alarmType);
		str.append("],[alarmLevel=");
		str.append(alarmLevel);
		str.append("],[clearedType=");
		str.append(clearedType);
		str.append("],[genTimeDate=");
		str.append(genTimeDate);
		str.append("],[moduleNo=");
		str.append(moduleNo);
		str.append("],[paramData=");
		str.append(paramData);
		str.append("],[genePid=");
		str.append(genePid);
		str.append("],[repeatTimes=");
		str.append(repeatTimes);
		str.append("],[paramDataDisplay=");
		str.append(paramDataDisplay);
		str.append("],[index=");
		str.append(index);
		str.append("]");
		
		return str.toString();
		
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
	
	public Timestamp getGenTimeDate() {
		return genTimeDate;
	}

	/**
	 * Keeps the given Timestamp reference rather than a copy, so the caller's later changes to it
	 * show here.
	 */
	public void setGenTimeDate(Timestamp genTimeDate) {
		this.genTimeDate = genTimeDate;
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

	public int getGenePid() {
		return genePid;
	}

	public void setGenePid(int genePid) {
		this.genePid = genePid;
	}

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}

	public String getParamDataDisplay() {
		return paramDataDisplay;
	}

	public void setParamDataDisplay(String paramDataDisplay) {
		this.paramDataDisplay = paramDataDisplay;
	}

	/**
	 * Returns the position recorded by setIndex; this class only stores it and does not check it
	 * against any data length.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
