package com.welrivex.fm.snmp.model;

public class SnmpAlarmNmsModel {
	/**
	 * No initialiser, so 0 until assigned; nothing in this class increments it.
	 */
	private int iNmsIndex;//索引,NMS索引，自动递增
	/**
	 * Starts as an empty string, as does ip, so neither getter returns null on a fresh object.
	 */
	private String iNmsName = "";//NMS名称
	private String ip = "";//NMS的IP地址
	/**
	 * Ports default to 0, and the 0 to 65535 range is not enforced; a value outside it is stored
	 * as given.
	 */
	private int iPort1;//NMS的端口1，接收网络业务告警和网元AC之间交互消息，取值范围：0~65535
	
	private int iPort2;//NMS的端口号2，接收来自网元的OSS的端口2的系统设备类消息，取值范围：0~65535 
	
	/**
	 * Defaults to the loopback address, while localPort1 and localPort2 default to 0.
	 */
	private String localIp = "127.0.0.1";//网管代理本地IP地址。	模块用于侦听网元告警，用来区分网管代理
	private int localPort1;//网管代理的端口1，用于区别网元1	
	private int localPort2;//网管代理的端口2，用于区别网元的OSS设备的系统应用	
	/**
	 * With the version at 1 and securityLevel, authProtocol and privProtocol at their int default
	 * 0, a fresh object is SNMPv1 with no authentication or privacy, by the codes in these
	 * comments.
	 */
	private int iSnmpVersion = 1;//NMS的SNMP版本：	1-SNMPV1,2-	SNMPV2C,3- SNMPV3
	private int iSecurityLevel;//NMS的安全级别：	0-NoAuthNoPriv	,1- AuthNoPriv,	2-AuthPriv	缺省为0
	private int iAuthProtocol;//鉴	权协议：0-NO,	1-MD5,	2-SHA
	private int iPrivProtocol;//加密	协议：0-NO,	1-CBC-	DES,	2-CFB128-	AES-128
	private String readCommunity = "public";//NMS读团体串
	private String writeCommunity = "private";//NMS写团体串
	/**
	 * Defaults to 1, so a fresh instance allows Set messages.
	 */
	private int svWrite = 1;//0：不能向核心网下行通知Set类型消息，只能接收Trap和Inform类型消息；1：可以向核心网下行通知Set类型消息
	/**
	 * The three v3 credentials start empty; nothing here requires them when the version is 3.
	 */
	private String svV3User = "";//SNMPV3的用户名
	private String svAuthPwd = "";//SNMPV3的鉴权密码
	private String svPrivPwd = "";//SNMPV3的私有秘钥（加密密钥）
	
	/**
	 * Both indexes default to 1, the bottom of their stated 1 to 65535 range, but the setters also
	 * accept 0, negative or larger values.
	 */
	private int iAlarmFilterIndex = 1;//对应该NMS的告警过滤器索引，表示该NMS支持三元组级告警过滤 1-65535	
	
	private int iAlarmParamIndex = 1;//网管按照该表项索引向核心网发送查询或过滤告警请求 1-65535	
	
	/**
	 * Period in seconds, default 1; zero or negative values are not rejected here.
	 */
	private int iHeartBeatPeriod = 1;//网管代理与NMS之间心跳周期，单位(秒)
	
	/**
	 * Default mode 1; values outside 1 to 3 are stored without complaint.
	 */
	private int iAlarmTransMode = 1;//1：上报新事件级trap，向NMS发送ha-Notification、EventForwardDiscriminator-GPRS-Event和hw-gprsAlarmThisEventTrap的告警；2：上报新事件级trap，增量告警信息trap，EventForwardDiscriminator-GPRS-Event和hw-gprsAlarmThisEventTrap的告警；3：上报新事件级trap，增量告警信息trap，hw-gprsAlarmThisEventTrap的告警
	/**
	 * Default 1; only 1 and 2 are described, and nothing else is rejected.
	 */
	private int serialNoType = 1;//1:	 对网络业务应用告警，发送增量告警信息的序列号递增
	                             //        	       对AC应用告警，发送trap序列号递增
	                             //2:	子模块内的序列号递增。

	private int iReserved1 = 0;//预留
	private int iReserved2 = 0;//预留
	private int iReserved3 = 0;//预留
	private int iReserved4 = 0;//预留
	private int iReserved5 = 0;//预留
	private int iReserved6 = 0;//预留
	private int iReserved7 = 0;//预留
	private int iReserved8 = 0;//预留
	private int iReserved9 = 0;//预留
	private int iReserved10 = 0;//预留
	/**
	 * The string reserved slots start as null, unlike the int slots at 0, so callers must handle
	 * null.
	 */
	private String strReserved11 = null;//预留
	private String strReserved12 = null;//预留
	private String strReserved13 = null;//预留
	private String strReserved14 = null;//预留
	private String strReserved15 = null;//预留
	/**
	 * Returns the station address as set, "" on a fresh instance.
	 */
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getiNmsIndex() {
		return iNmsIndex;
	}
	public void setiNmsIndex(int iNmsIndex) {
		this.iNmsIndex = iNmsIndex;
	}
	public String getiNmsName() {
		return iNmsName;
	}
	public void setiNmsName(String iNmsName) {
		this.iNmsName = iNmsName;
	}
	/**
	 * Accessors for both station ports pass values straight through, with no range check.
	 */
	public int getiPort1() {
		return iPort1;
	}
	public void setiPort1(int iPort1) {
		this.iPort1 = iPort1;
	}
	public int getiPort2() {
		return iPort2;
	}
	public void setiPort2(int iPort2) {
		this.iPort2 = iPort2;
	}
	public String getLocalIp() {
		return localIp;
	}
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
	public int getLocalPort1() {
		return localPort1;
	}
	public void setLocalPort1(int localPort1) {
		this.localPort1 = localPort1;
	}
	public int getLocalPort2() {
		return localPort2;
	}
	public void setLocalPort2(int localPort2) {
		this.localPort2 = localPort2;
	}
	/**
	 * Returns the version code as set; values other than 1, 2 and 3 are not rejected.
	 */
	public int getiSnmpVersion() {
		return iSnmpVersion;
	}
	public void setiSnmpVersion(int iSnmpVersion) {
		this.iSnmpVersion = iSnmpVersion;
	}
	public int getiSecurityLevel() {
		return iSecurityLevel;
	}
	public void setiSecurityLevel(int iSecurityLevel) {
		this.iSecurityLevel = iSecurityLevel;
	}
	public int getiAuthProtocol() {
		return iAuthProtocol;
	}
	public void setiAuthProtocol(int iAuthProtocol) {
		this.iAuthProtocol = iAuthProtocol;
	}
	public int getiPrivProtocol() {
		return iPrivProtocol;
	}
	public void setiPrivProtocol(int iPrivProtocol) {
		this.iPrivProtocol = iPrivProtocol;
	}
	public String getReadCommunity() {
		return readCommunity;
	}
	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}
	public String getWriteCommunity() {
		return writeCommunity;
	}
	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}
	public int getSvWrite() {
		return svWrite;
	}
	public void setSvWrite(int svWrite) {
		this.svWrite = svWrite;
	}
	public String getSvV3User() {
		return svV3User;
	}
	public void setSvV3User(String svV3User) {
		this.svV3User = svV3User;
	}
	/**
	 * The bean property exposed here is svAuthPassWord, not the field name svAuthPwd, so
	 * reflective mappers matching by property see a different name than those matching by field.
	 */
	public String getSvAuthPassWord() {
		return svAuthPwd;
	}
	public void setSvAuthPassWord(String svAuthPwd) {
		this.svAuthPwd = svAuthPwd;
	}
	/**
	 * Likewise the property is svPrivPassWord over the field svPrivPwd.
	 */
	public String getSvPrivPassWord() {
		return svPrivPwd;
	}
	public void setSvPrivPassWord(String svPrivPwd) {
		this.svPrivPwd = svPrivPwd;
	}
	public int getiAlarmFilterIndex() {
		return iAlarmFilterIndex;
	}
	public void setiAlarmFilterIndex(int iAlarmFilterIndex) {
		this.iAlarmFilterIndex = iAlarmFilterIndex;
	}
	public int getiAlarmParamIndex() {
		return iAlarmParamIndex;
	}
	public void setiAlarmParamIndex(int iAlarmParamIndex) {
		this.iAlarmParamIndex = iAlarmParamIndex;
	}
	public int getiHeartBeatPeriod() {
		return iHeartBeatPeriod;
	}
	public void setiHeartBeatPeriod(int iHeartBeatPeriod) {
		this.iHeartBeatPeriod = iHeartBeatPeriod;
	}
	public int getiAlarmTransMode() {
		return iAlarmTransMode;
	}
	public void setiAlarmTransMode(int iAlarmTransMode) {
		this.iAlarmTransMode = iAlarmTransMode;
	}
	public int getSerialNoType() {
		return serialNoType;
	}
	public void setSerialNoType(int serialNoType) {
		this.serialNoType = serialNoType;
	}
	/**
	 * Reserved accessors pass values straight through.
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
	public int getiReserved8() {
		return iReserved8;
	}
	public void setiReserved8(int iReserved8) {
		this.iReserved8 = iReserved8;
	}
	public int getiReserved9() {
		return iReserved9;
	}
	public void setiReserved9(int iReserved9) {
		this.iReserved9 = iReserved9;
	}
	public int getiReserved10() {
		return iReserved10;
	}
	public void setiReserved10(int iReserved10) {
		this.iReserved10 = iReserved10;
	}
	/**
	 * Returns null until set, as the field has a null default.
	 */
	public String getStrReserved11() {
		return strReserved11;
	}
	public void setStrReserved11(String strReserved11) {
		this.strReserved11 = strReserved11;
	}
	public String getStrReserved12() {
		return strReserved12;
	}
	public void setStrReserved12(String strReserved12) {
		this.strReserved12 = strReserved12;
	}
	public String getStrReserved13() {
		return strReserved13;
	}
	public void setStrReserved13(String strReserved13) {
		this.strReserved13 = strReserved13;
	}
	public String getStrReserved14() {
		return strReserved14;
	}
	public void setStrReserved14(String strReserved14) {
		this.strReserved14 = strReserved14;
	}
	public String getStrReserved15() {
		return strReserved15;
	}
	/**
	 * Like every setter here, it only overwrites the field.
	 */
	public void setStrReserved15(String strReserved15) {
		this.strReserved15 = strReserved15;
	}

	
	
}
