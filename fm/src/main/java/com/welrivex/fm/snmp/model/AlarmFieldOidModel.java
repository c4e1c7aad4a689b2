/*
 * Holds one alarm field's name, OID and enable flag; the strings start empty and the flag starts
 * at 0, so a fresh instance is a disabled entry with no name or OID.
 */
package com.welrivex.fm.snmp.model;

public class AlarmFieldOidModel {
	
    //告警字段名称
	private String svAlarmFieldName = "";
    //告警字段的OID
	private String svAlarmFieldOid = "";
	//告警字段的状态：1-使能，0-去使能
	private int svAlarmFieldFlg = 0;
	
	public String getSvAlarmFieldName() {
		return svAlarmFieldName;
	}
	public void setSvAlarmFieldName(String svAlarmFieldName) {
		this.svAlarmFieldName = svAlarmFieldName;
	}
	public String getSvAlarmFieldOid() {
		return svAlarmFieldOid;
	}
	public void setSvAlarmFieldOid(String svAlarmFieldOid) {
		this.svAlarmFieldOid = svAlarmFieldOid;
	}
	public int getSvAlarmFieldFlg() {
		return svAlarmFieldFlg;
	}
	/**
	 * No range check, so values other than 0 and 1 are stored as given.
	 */
	public void setSvAlarmFieldFlg(int svAlarmFieldFlg) {
		this.svAlarmFieldFlg = svAlarmFieldFlg;
	}
}
