/*
 * Mutable holder for one alarm: application id, pid, module number, alarm id, type and severity as
 * ints, the alarm time as a string, and a Parameters bag of named values. The constructor creates
 * an empty Parameters, so callers can add values through getAlarmParameters().put without a null
 * check unless setAlarmParameters later stores null.
 */
package com.welrivex.fm.model;

public class Record {

	private int appId =0;
	private int pid =0;
	private int modNo =0;
	private int alarmId = 0;
	private int alarmType = 0;
	private int alarmSeverity = 0;
	
	/**
	 * Stays null until set, unlike the int fields, which default to 0.
	 */
	private String alarmTime = null;
	
	private Parameters alarmParameters = null;
	
	public Record(){
		this.alarmParameters = new Parameters();
	}
	
	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getModNo() {
		return modNo;
	}

	public void setModNo(int modNo) {
		this.modNo = modNo;
	}

	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getAlarmSeverity() {
		return alarmSeverity;
	}

	public void setAlarmSeverity(int alarmSeverity) {
		this.alarmSeverity = alarmSeverity;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public Parameters getAlarmParameters() {
		return alarmParameters;
	}

	public void setAlarmParameters(Parameters alarmParameters) {
		this.alarmParameters = alarmParameters;
	}
	
	@Override
	public String toString() {
		
		// The parameter bag is printed through Parameters.toString, so its map contents and put
		// count appear nested inside this text.
		StringBuffer sb = new StringBuffer();
		sb.append("Record [appId=").append(appId)
		  .append(", pid=").append(pid)
		  .append(", modNo=").append(modNo)
		  .append(", alarmId=").append(alarmId)
		  .append(", alarmType=").append(alarmType)
		  .append(", alarmSeverity=").append(alarmSeverity)
		  .append(", alarmTime=").append(alarmTime)
		  .append(", alarmParameters=").append(alarmParameters).append("]");
		return sb.toString();
	}
}
