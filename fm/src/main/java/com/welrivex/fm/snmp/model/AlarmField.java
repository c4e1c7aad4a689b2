/*
 * Plain holder for one alarm record, keyed by an int index and a config name, with every alarm
 * attribute kept as a string exactly as set. It has no logic beyond accessors, so no field is
 * parsed, checked or linked to another here.
 */
package com.welrivex.fm.snmp.model;

public class AlarmField {

	/**
	 * Has no initialiser, so it reads 0 until set; svConfigName likewise starts as null, unlike
	 * the string attributes below.
	 */
	private int iIndex;// 1索引,SV_CONFIG_NAME中的值，索引
	private String svConfigName;// 2索引,网络应用索引

	/**
	 * The alarm attributes start as empty strings, so getters return "" rather than null on a
	 * fresh object; a setter may still store null, since none of them checks its argument.
	 */
	private String serialNo = "";// 序列号
	private String severity = "";// 告警级别
	/**
	 * Held as text, so a caller needing the number must parse it and handle an empty or
	 * non-numeric value itself.
	 */
	private String count = "";// 告警附属信息的个数
	private String applicationName = "";// 应用名称
	private String alarmType = "";// 告警类型
	private String alarmId = "";// 告警Id
	private String alarmName = "";// 告警名称
	private String totalUsers = "";// 受影响的总用户数
	private String effectUsers = "";// 受影响的地市用户数
	/**
	 * The time fields are free text; this class enforces no format, so ordering or comparing them
	 * depends on how the producer writes them.
	 */
	private String firstOccurence = "";// 第一次发生告警的时间
	private String lastUpdated = "";// 告警最近一次的更新时间
	private String locationInformation = "";// 告警源的定位信息
	private String clearedTime = "";// 告警清除时间
	private String clearedType = "";// 清除类型
	private String confirmedTime = "";// 告警确认时间
	private String userIdentity = "";// 告警确认用户（即用户的标识，并非核心网网元对应的manager用户）
	private String category = "";// 告警分类
	/**
	 * Reserved slots default to 0 and are only read and written through their accessors.
	 */
	private int iReserved1 = 0;// 预留
	private int iReserved2 = 0;// 预留
	private int iReserved3 = 0;// 预留
	private int iReserved4 = 0;// 预留
	private int iReserved5 = 0;// 预留
	private int iReserved6 = 0;// 预留
	private int iReserved7 = 0;// 预留
	/**
	 * Like the slots above, these three are int fields defaulting to 0, and their accessors take
	 * and return int.
	 */
	private int strReserved8 = 0;// 预留
	private int strReserved9 = 0;// 预留
	private int strReserved10 = 0;// 预留

	/**
	 * The accessor keeps the lowercase i, so bean introspection derives the property name iIndex,
	 * matching the field; a name like getIIndex would yield the property IIndex instead.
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

	/**
	 * Accepts any string, including null, with no trimming or check.
	 */
	public void setSvConfigName(String svConfigName) {
		this.svConfigName = svConfigName;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * Returns the stored text unchanged, "" if never set.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getTotalUsers() {
		return totalUsers;
	}

	public void setTotalUsers(String totalUsers) {
		this.totalUsers = totalUsers;
	}

	public String getEffectUsers() {
		return effectUsers;
	}

	public void setEffectUsers(String effectUsers) {
		this.effectUsers = effectUsers;
	}

	/**
	 * The property name derived from this accessor is firstOccurence, spelled as here, which
	 * reflective mappers must match.
	 */
	public String getFirstOccurence() {
		return firstOccurence;
	}

	public void setFirstOccurence(String firstOccurence) {
		this.firstOccurence = firstOccurence;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getLocationInformation() {
		return locationInformation;
	}

	public void setLocationInformation(String locationInformation) {
		this.locationInformation = locationInformation;
	}

	public String getClearedTime() {
		return clearedTime;
	}

	public void setClearedTime(String clearedTime) {
		this.clearedTime = clearedTime;
	}

	public String getClearedType() {
		return clearedType;
	}

	public void setClearedType(String clearedType) {
		this.clearedType = clearedType;
	}

	public String getConfirmedTime() {
		return confirmedTime;
	}

	public void setConfirmedTime(String confirmedTime) {
		this.confirmedTime = confirmedTime;
	}

	public String getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Reserved accessors pass the int through with no range check.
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
	 * Like every setter here, it only overwrites the field, with no side effects.
	 */
	public void setStrReserved10(int strReserved10) {
		this.strReserved10 = strReserved10;
	}

}
