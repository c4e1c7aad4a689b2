/*
 * Carries one sender account record as a Serializable bean whose eight String fields start as "".
 * The setters store any value, null included. toString lists every field for logging except the
 * password.
 */
package com.welrivex.fm.model;

import java.io.Serializable;

/**
 * an entity of email sender account information
 */
public class EmailInfoModel implements Serializable {

	/**
	 * A fixed id keeps streams written by earlier builds readable; changing it makes deserializing
	 * those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3587013564520436522L;

	/**
	 * Fields default to empty strings.
	 */
	private String recid = "";//unique id
	private String name = "";//sender name
	private String account = "";//smtp account
	/**
	 * This bean neither encrypts nor decrypts the value; it is stored and returned exactly as set.
	 */
	private String password = "";//smtp password
	private String emailAddr = "";//sender or recipient address
	private String smtpaddr = "";//smtp server
	private String content = "";//mail content
	private String opid = "";//operator id

	/**
	 * Leaves every field at "", so a record built this way prints "" rather than "null" until a
	 * setter stores null.
	 */
	public EmailInfoModel() {
		super();
	}

	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmailAddr() {
		return emailAddr;
	}
	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}
	public String getSmtpaddr() {
		return smtpaddr;
	}
	public void setSmtpaddr(String smtpaddr) {
		this.smtpaddr = smtpaddr;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOpid() {
		return opid;
	}
	public void setOpid(String opid) {
		this.opid = opid;
	}

	/**
	 * The password is replaced with a fixed mask.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EmailInfoModel [recid=");
		builder.append(recid);
		builder.append(", name=");
		builder.append(name);
		builder.append(", account=");
		builder.append(account);
		builder.append(", password=");
		// A constant of fixed length is printed, so the log reveals neither the password nor how
		// long it is.
		builder.append("******");
		builder.append(", emailAddr=");
		builder.append(emailAddr);
		builder.append(", smtpaddr=");
		builder.append(smtpaddr);
		builder.append(", content=");
		// The mail content is appended in full, so a long body makes the log line just as long. A
		// field set to null appears as the text "null".
		builder.append(content);
		builder.append(", opid=");
		builder.append(opid);
		builder.append("]");
		return builder.toString();
	}
}
