/*
 * Mutable holder for one received alarm. It keeps the source ids, the alarm id, type, level and
 * time, its parameters as a name-to-value map, and confirmation and clearing data. Fields start at
 * 0 or null, so a model that is not fully filled keeps those defaults. The confirmation and
 * clearing fields have setters but no getters, so outside this class they show only through
 * toString.
 */
package com.welrivex.fm.model;

import java.sql.Timestamp;
import java.util.Map;

/**
 * 
 * 类描述：接收到的原始告警（XML或JSON）<br>
 * 
 */
public class AlarmModel {

	//告警产生的网元ID
	private int appId = 0;

	//告警产生的进程Id
	private int pid = 0;

	//业务模块号
	private int modNo = 0;

	//告警ID
	private int id = 0;

	//告警类型 0-故障 1-恢复
	private int type = 0;

	//告警级别
	private int level = 0;

	//告警产生时间
	private Timestamp time = null;

	//告警参数 名称=值
	private Map<String, String> parasMap = null;

	//确认时间
	private Timestamp affirmTime = null;

	//确认人
	private String affirmUser = null;

	//清除方式
	private int clearedType = 0;

	//清除时间
	private Timestamp dtClearTime = null;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made through it change this alarm.
	 */
	public Map<String, String> getParasMap() {
		return parasMap;
	}

	/**
	 * Stores the caller's map reference, so later changes by the caller show here, and so does a
	 * null.
	 */
	public void setParasMap(Map<String, String> parasMap) {
		this.parasMap = parasMap;
	}

	public void setAffirmTime(Timestamp affirmTime) {
		this.affirmTime = affirmTime;
	}

	public void setAffirmUser(String affirmUser) {
		this.affirmUser = affirmUser;
	}

	public void setClearedType(int clearedType) {
		this.clearedType = clearedType;
	}

	public void setDtClearTime(Timestamp dtClearTime) {
		this.dtClearTime = dtClearTime;
	}

	/**
	 * Lists every field, including the four that have no getters, as [name=value] pairs joined by
	 * commas. A null time, map or user prints as null, for example [time=null].
	 */
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("[appId=").append(appId);
		str.append("],[pid=").append(pid);
		str.append("],[modNo=").append(modNo);
		str.append("],[id=").append(id);
		str.append("],[type=").append(type);
		str.append("],[level=").append(level);
		str.append("],[time=").append(time);
		str.append("],[parasMap=").append(parasMap);
		str.append("],[affirmTime=").append(affirmTime);
		str.append("],[affirmUser=").append(affirmUser);
		str.append("],[clearedType=").append(clearedType);
		str.append("],[dtClearTime=").append(dtClearTime);
		str.append("]");
		return str.toString();
	}
}
