/*
 * Serializable bean carrying what one SMS gateway send needs: the gateway URL, two sets of
 * account, password and channel values, the phone list and message content, the linked
 * NumberInfoModel and an operator id. String fields default to empty strings while numberInfoModel
 * starts null. Its toString masks both password fields so the object can be logged without them,
 * while every other field, including phone numbers and content, is printed as stored.
 */
package com.welrivex.fm.model;

import java.io.Serializable;

/**
 * an entity of smsgw information 
 */
public class SMSInfoModel implements Serializable {
	
	/**
	 * Serialization id; keep it unchanged so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 5442458886563635973L;
	
	private String recid = "";//unique id
	private String user = "";//#eSmsgw account 
	private String pwd = "";//#eSmsgw password
	private String channel = "";//#eSmsgw channel
	private String phonelist = "";//@eSmsgw number list
	private String content = "";//@eSmsgw content
	private String smsgwUrl = "";//smsgw url
	private String clientName = "";//client name of smsgw
	private String clientPwd = "";//client pwd
	private String clientChannel = "";//client channel
	/**
	 * The only field that is not a string; it stays null until setNumberInfoModel is called, and
	 * toString then prints "null" for it.
	 */
	private NumberInfoModel numberInfoModel = null;//number info
	private String opid = "";//operator id
	
	public SMSInfoModel() {
		super();
	}
	
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getPhonelist() {
		return phonelist;
	}
	public void setPhonelist(String phonelist) {
		this.phonelist = phonelist;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSmsgwUrl() {
		return smsgwUrl;
	}

	public void setSmsgwUrl(String smsgwUrl) {
		this.smsgwUrl = smsgwUrl;
	}
	
	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientPwd() {
		return clientPwd;
	}

	public void setClientPwd(String clientPwd) {
		this.clientPwd = clientPwd;
	}

	public String getClientChannel() {
		return clientChannel;
	}

	public void setClientChannel(String clientChannel) {
		this.clientChannel = clientChannel;
	}

	public NumberInfoModel getNumberInfoModel() {
		return numberInfoModel;
	}

	public void setNumberInfoModel(NumberInfoModel numberInfoModel) {
		this.numberInfoModel = numberInfoModel;
	}

	public String getOpid() {
		return opid;
	}

	public void setOpid(String opid) {
		this.opid = opid;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SMSInfoModel [recid=");
		builder.append(recid);
		builder.append(", user=");
		builder.append(user);
		builder.append(", pwd=");
		// A fixed mask is written instead of the value, so neither the password nor its length
		// reaches the log; an empty or null password prints the same mask.
		builder.append("******");
		builder.append(", channel=");
		builder.append(channel);
		builder.append(", phonelist=");
		builder.append(phonelist);
		builder.append(", content=");
		builder.append(content);
		builder.append(", smsgwUrl=");
		builder.append(smsgwUrl);
		builder.append(", clientName=");
		builder.append(clientName);
		builder.append(", clientPwd=");
		builder.append("******");
		builder.append(", clientChannel=");
		builder.append(clientChannel);
		builder.append(", numberInfoModel=");
		// Delegates to NumberInfoModel.toString, which nests that record's email and phone values
		// in this text.
		builder.append(numberInfoModel);
		builder.append(", opid=");
		builder.append(opid);
		builder.append("]");
		return builder.toString();
	}
	
}
