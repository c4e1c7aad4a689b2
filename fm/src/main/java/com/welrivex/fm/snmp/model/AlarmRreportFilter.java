/*
 * Holds one report-filter entry: an index, a config name, per-severity and per-state send flags, a
 * bit string of application types, and reserved ints. Each flag is an int where the field comments
 * give 1 as send and 0 as do not send, and all start at 0, so a new instance sends no severity or
 * state until its flags are set. The class only stores values; it has no logic beyond accessors.
 */
package com.welrivex.fm.snmp.model;

public class AlarmRreportFilter {

	/**
	 * Starts at 0; nothing in this class increments it, so whoever creates the entry must assign
	 * the index.
	 */
	private int iIndex = 0;// 1索引，自动递增
	/**
	 * No initialiser, so null until set.
	 */
	private String svConfigName;// 2索引，SNMP代理索引
	private int bCritical;// 告警级别是否根据critical发送：0-不发送，1-发送
	private int bMajor;// 告警级别是否根据major发送：0-不发送，1-发送
	private int bMinor;// 告警级别是否根据minor发送：0-不发送，1-发送
	private int bWarning;// 告警级别是否根据warning发送：0-不发送，1-发送
	private int bEvent;// 告警级别是否根据event发送：0-不发送，1-发送
	private int bFault;// 告警级别是否根据fault发送：0-不发送，1-发送
	private int bRecover;// 告警状态是否根据recover发送：0-不发送，1-发送
	private int bAcknowledge;// 告警状态是否根据acknowledge发送：0-不发送，1-发送
	private int bUnacknowledge;// 告警状态是否根据unacknowledge发送：0-不发送，1-发送
	private int bChange;// 告警状态是否根据change发送：0-不发送，1-发送
	/**
	 * Starts as null; the class checks neither its 1 to 16 length nor that it holds only 0 and 1
	 * characters.
	 */
	private String vbNeApplFilter;// 网元应用主机位字符串：每个bit位表示一种网络应用类型，1-
									// 网元应用存在，0-网元应用不存在，字符串长度1-16，表示OSS信息，核心网告
									// 警和AC三类网络业务应用信息
	private int iReserved1 = 0;// 预留
	private int iReserved2 = 0;// 预留
	private int iReserved3 = 0;// 预留
	private int iReserved4 = 0;// 预留
	private int iReserved5 = 0;// 预留
	private int iReserved6 = 0;// 预留
	private int iReserved7 = 0;// 预留
	private int strReserved8 = 0;// 预留
	private int strReserved9 = 0;// 预留
	private int strReserved10 = 0;// 预留

	/**
	 * The lowercase i is kept so introspection yields the property name iIndex, matching the
	 * field.
	 */
	public int getiIndex() {
		return iIndex;
	}

	public void setiIndex(int iIndex) {
		this.iIndex = iIndex;
	}

	public String getSvConfigName() {
		return svConfigName;
	}

	public void setSvConfigName(String svConfigName) {
		this.svConfigName = svConfigName;
	}

	/**
	 * The accessors keep the lowercase b, so introspection yields property names like bCritical
	 * that match the fields.
	 */
	public int getbCritical() {
		return bCritical;
	}

	/**
	 * Stores any int; nothing keeps it to 0 or 1.
	 */
	public void setbCritical(int bCritical) {
		this.bCritical = bCritical;
	}

	public int getbMajor() {
		return bMajor;
	}

	public void setbMajor(int bMajor) {
		this.bMajor = bMajor;
	}

	public int getbMinor() {
		return bMinor;
	}

	public void setbMinor(int bMinor) {
		this.bMinor = bMinor;
	}

	public int getbWarning() {
		return bWarning;
	}

	public void setbWarning(int bWarning) {
		this.bWarning = bWarning;
	}

	public int getbEvent() {
		return bEvent;
	}

	public void setbEvent(int bEvent) {
		this.bEvent = bEvent;
	}

	public int getbFault() {
		return bFault;
	}

	public void setbFault(int bFault) {
		this.bFault = bFault;
	}

	public int getbRecover() {
		return bRecover;
	}

	public void setbRecover(int bRecover) {
		this.bRecover = bRecover;
	}

	public int getbAcknowledge() {
		return bAcknowledge;
	}

	public void setbAcknowledge(int bAcknowledge) {
		this.bAcknowledge = bAcknowledge;
	}

	public int getbUnacknowledge() {
		return bUnacknowledge;
	}

	public void setbUnacknowledge(int bUnacknowledge) {
		this.bUnacknowledge = bUnacknowledge;
	}

	public int getbChange() {
		return bChange;
	}

	public void setbChange(int bChange) {
		this.bChange = bChange;
	}

	/**
	 * Returns the bit string as set, null on a fresh instance.
	 */
	public String getVbNeApplFilter() {
		return vbNeApplFilter;
	}

	public void setVbNeApplFilter(String vbNeApplFilter) {
		this.vbNeApplFilter = vbNeApplFilter;
	}

	/**
	 * Reserved accessors pass ints through unchanged.
	 */
	public int getiReserved1() {
		return iReserved1;
	}

	public void setiReserved1(int iReserved1) {
		this.iReserved1 = iReserved1;
	}

	public int getiReserved2() {
		return iReserved2;
	}

	public void setiReserved2(int iReserved2) {
		this.iReserved2 = iReserved2;
	}

	public int getiReserved3() {
		return iReserved3;
	}

	public void setiReserved3(int iReserved3) {
		this.iReserved3 = iReserved3;
	}

	public int getiReserved4() {
		return iReserved4;
	}

	public void setiReserved4(int iReserved4) {
		this.iReserved4 = iReserved4;
	}

	public int getiReserved5() {
		return iReserved5;
	}

	public void setiReserved5(int iReserved5) {
		this.iReserved5 = iReserved5;
	}

	public int getiReserved6() {
		return iReserved6;
	}

	public void setiReserved6(int iReserved6) {
		this.iReserved6 = iReserved6;
	}

	public int getiReserved7() {
		return iReserved7;
	}

	public void setiReserved7(int iReserved7) {
		this.iReserved7 = iReserved7;
	}

	public int getStrReserved8() {
		return strReserved8;
	}

	public void setStrReserved8(int strReserved8) {
		this.strReserved8 = strReserved8;
	}

	public int getStrReserved9() {
		return strReserved9;
	}

	public void setStrReserved9(int strReserved9) {
		this.strReserved9 = strReserved9;
	}

	public int getStrReserved10() {
		return strReserved10;
	}

	/**
	 * Like every setter here, it only overwrites the field.
	 */
	public void setStrReserved10(int strReserved10) {
		this.strReserved10 = strReserved10;
	}

}
