/*
 * Serializable bean tying a task and alarm id to the email address and phone number to be
 * notified, plus the operator id that owns the record. All six fields default to empty strings,
 * and toString lists them in declaration order with nothing masked, so logged output includes the
 * full address and number.
 */
package com.welrivex.fm.model;

import java.io.Serializable;

/**
 * an entity of alarm notification number information 
 */
public class NumberInfoModel implements Serializable {
	
	/**
	 * Explicit serialization id; it must stay unchanged for stored or transmitted instances to
	 * keep deserializing.
	 */
	private static final long serialVersionUID = 5442458886563635973L;
	
	private String recid = "";//unique id
	private String task = "";
	private String alarmId = "";//alarm id
	private String emailAddr = "";
	private String phoneNum = "";
	private String opid = "";//operator id
	
	public NumberInfoModel() {
		super();
	}
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public String getTask() {
		return task;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public String getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}
	public String getEmailAddr() {
		return emailAddr;
	}
	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getOpid() {
		return opid;
	}
	public void setOpid(String opid) {
		this.opid = opid;
	}
	
	@Override
	public String toString() {
		// SMSInfoModel embeds this text when it prints its own numberInfoModel field.
		StringBuilder builder = new StringBuilder();
		builder.append("NumberInfoModel [recid=");
		builder.append(recid);
		builder.append(", task=");
		builder.append(task);
		builder.append(", alarmId=");
		builder.append(alarmId);
		builder.append(", emailAddr=");
		builder.append(emailAddr);
		builder.append(", phoneNum=");
		builder.append(phoneNum);
		builder.append(", opid=");
		builder.append(opid);
		builder.append("]");
		return builder.toString();
	}
	
}
