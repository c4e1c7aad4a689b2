/*
 * Serializable bean holding one email server record: a unique id, the emailsp, prot and
 * serviceaddr strings and an operator id, each reached through a plain getter and setter. Every
 * field starts as an empty string, so a fresh instance prints empty values in toString rather than
 * "null".
 */
package com.welrivex.fm.model;

import java.io.Serializable;

/**
 * an entity of email server information 
 */
public class EmailServerInfoModel implements Serializable {
	
	/**
	 * Fixed stream version id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -1448269238666588894L;
	
	private String recid = "";//unique id
	private String emailsp = "";
	private String prot = "";
	private String serviceaddr = "";
	private String opid = "";//operator id
	
	public EmailServerInfoModel() {
		super();
	}
	
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public String getEmailsp() {
		return emailsp;
	}
	public void setEmailsp(String emailsp) {
		this.emailsp = emailsp;
	}
	public String getProt() {
		return prot;
	}
	public void setProt(String prot) {
		this.prot = prot;
	}
	public String getServiceaddr() {
		return serviceaddr;
	}
	public void setServiceaddr(String serviceaddr) {
		this.serviceaddr = serviceaddr;
	}
	public String getOpid() {
		return opid;
	}
	public void setOpid(String opid) {
		this.opid = opid;
	}
	
	@Override
	public String toString() {
		// The field order here sets the whole text layout; a field set to null appears as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("EmailServerInfoModel [recid=");
		builder.append(recid);
		builder.append(", emailsp=");
		builder.append(emailsp);
		builder.append(", prot=");
		builder.append(prot);
		builder.append(", serviceaddr=");
		builder.append(serviceaddr);
		builder.append(", opid=");
		builder.append(opid);
		builder.append("]");
		return builder.toString();
	}
}
