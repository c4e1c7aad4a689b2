/*
 * Runs the same receive-and-send setup over SNMPv3 with a single USM user. The constructor parses
 * the security level, builds the pool and a dispatcher for v1, v2c and v3, and derives one local
 * engine ID for both MPv3 and the USM. It binds the UDP transport with the same retry scheme, maps
 * protocol codes, adds the user, registers the responder and listens. The class declares its own
 * copies of the parent's session and state fields and overrides every parent method that reads
 * them. The parent's copies stay at the defaults set by its no-arg constructor. trap() sends as
 * the configured user at the parsed security level.
 */
package com.welrivex.fm.snmp.client;

import com.welrivex.fm.snmp.SnmpMessageDispatcherImpl;
import com.welrivex.fm.util.SafeText;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class SnmpClientV3 extends SnmpClient {
	private static final Logger logger = Logger.getLogger(SnmpClientV3.class);
	// 最大线程数
	private static final int MAX_COUNT = 20;
	// 10000ms =10sec
	private static final int TEN_SEN = 10000;
	// 最大尝试次数
	private static final int MAX_TIMES = 120;

	/**
	 * trap() sets COUNT as the retry count and MAX_TIME as the timeout in ms (1500) on the
	 * UserTarget. LEVEL (3) is the only security level at which the privacy protocol is kept.
	 */
	private static final int COUNT = 2;
	private static final int LEVEL = 3;
	private static final int MAX_TIME = 1500;

	/**
	 * These fields hide the same-named SnmpClient fields. The overridden methods read these
	 * copies, while the inherited getReadCommunity() and getWriteCommunity() still return the
	 * parent's "public" and "private".
	 */
	private int version = SnmpConstants.version3;
	// trap,目标设备的IP地址、端口号
	private Address targetAddress = null;
	private String user;
	/**
	 * Passed unchanged to UserTarget.setSecurityLevel, where snmp4j reads 1 as noAuthNoPriv, 2 as
	 * authNoPriv and 3 as authPriv.
	 */
	private int snmpSecurityLevel;
	private Snmp snmp = null;

	private OID authProtocol;
	private OID privProtocol;

	private ThreadPool threadPool = null;

	private MultiThreadedMessageDispatcher dispatcher = null;

	private SnmpMessageDispatcherImpl messageDispatcher = null;

	private boolean isActive = true;
	// 是否为M2000对接
	private boolean isM2000 = false;
	// 是否设置目标地址
	private boolean hasAddress = false;

	public SnmpClientV3() {
		super();
	}

	public SnmpClientV3(String serverIp, String serverPort, String localIp, String localPort, String user,
			String authPwd, String privPwd, String snmpSecurityLevel, String authProtocol,
			CommandResponder commandResponder) {
		// Defaults the privacy code to "1" (DES), which takes effect only at security level 3.
		this(serverIp, serverPort, localIp, localPort, user, authPwd, privPwd, snmpSecurityLevel, authProtocol, "1",
				commandResponder);
	}

	public SnmpClientV3(String serverIp, String serverPort, String localIp, String localPort, String user,
			String authPwd, String privPwd, String snmpSecurityLevel, String authProtocol, String privProtocol,
			CommandResponder commandResponder) {
		// Passes a null engine ID, so the ID is derived from the local IP text instead.
		this(serverIp, serverPort, localIp, localPort, null, user, authPwd, privPwd, snmpSecurityLevel, authProtocol,
				privProtocol, commandResponder);
	}

	public SnmpClientV3(String serverIp, String serverPort, String localIp, String localPort, String localEngineId,
			String user, String authPwd, String privPwd, String snmpSecurityLevel, String authProtocol,
			String privProtocol, CommandResponder commandResponder) {
		logger.debug("[websvrfm-i]" + "enter SnmpClientV3 init begin.");
		this.version = SnmpConstants.version3;

		this.user = user;

		// Parsed first, so a non-numeric level throws NumberFormatException out of the constructor
		// before any pool or transport exists.
		this.snmpSecurityLevel = Integer.parseInt(snmpSecurityLevel);

		// 根据传入的参数来初始化SnmpClient必要的属性
		StringBuffer address = new StringBuffer();
		address.append(serverIp).append("/").append(serverPort);
		targetAddress = GenericAddress.parse(address.toString());

		// 使用多线程的消息转发器
		threadPool = ThreadPool.create("SNMP" + localPort, MAX_COUNT);
		messageDispatcher = new SnmpMessageDispatcherImpl();
		dispatcher = new MultiThreadedMessageDispatcher(threadPool, messageDispatcher);

		// 增加消息处理模型
		dispatcher.addMessageProcessingModel(new MPv1());
		// Unlike SnmpClient, v1 messages are also accepted. MPv3 is added below, once its engine
		// ID is set.
		dispatcher.addMessageProcessingModel(new MPv2c());

		// 加密协议
		SecurityProtocols.getInstance().addDefaultProtocols();
		// 使用USM设置v3的信息
		MPv3 mpv3 = new MPv3();
		// The engine ID comes from localEngineId, or from the local IP text when it is null. The
		// USM below derives its ID from the same text, so the two agree.
		mpv3.setLocalEngineID(
				(MPv3.createLocalEngineID(new OctetString(null == localEngineId ? String.valueOf(localIp) : localEngineId))));
		dispatcher.addMessageProcessingModel(mpv3);

		try {
			// 初始化TransportMapping
			boolean flag = true;
			int value = 1;
			DefaultUdpTransportMapping mapping = null;
			// Same bind retry as in SnmpClient: every 10 s until it succeeds, MAX_TIMES attempts fail or
			// the thread is interrupted.
			while (flag) {
				try {

					logger.debug("[websvrfm-i]" + "transport in value1:" + value);
					mapping = new DefaultUdpTransportMapping(new UdpAddress(localIp + "/" + localPort));
					logger.debug("[websvrfm-i]" + "transport in value2:" + value);
					flag = false;
				} catch (IOException e) {
					logger.error("[websvrfm-i]" + "transport in catch value : " + value + " : "
							+ SafeText.safeExceptionLog(e));
					try {
						Thread.sleep(TEN_SEN);
						value++;
						if (value > MAX_TIMES) {
							flag = false;
						}
					} catch (InterruptedException e1) {
						logger.error("[websvrfm-i]" + "SnmpClient thread error : " + SafeText.safeExceptionLog(e1));
						Thread.currentThread().interrupt();
						flag = false;
					}
				}
			}
			// 初始化Snmp
			snmp = new Snmp(dispatcher, mapping);

			// 注册USM安全模型
			USM usm = new USM(SecurityProtocols.getInstance(),
					(new OctetString(MPv3.createLocalEngineID(new OctetString(null == localEngineId ? String.valueOf(localIp)
							: localEngineId)))),
					0);
			// SecurityModels and SecurityProtocols are process-wide singletons, so this USM and
			// the default protocols are shared with any other client in the same JVM.
			SecurityModels.getInstance().addSecurityModel(usm);

			logger.debug("[websvrfm-i]" + "SnmpClientV3 snmpSecurityLevel:" + this.snmpSecurityLevel);

			// authProtocol "1" selects MD5, "2" selects SHA and any other value selects none.
			// privProtocol "2" selects AES128, "1" selects DES and any other value selects none.
			// Both arguments must be non-null: equals() is called on each, and the IOException
			// catch does not handle a NullPointerException.
			if (authProtocol.equals("1")) {// MD5
				this.authProtocol = AuthMD5.ID;
			} else if (authProtocol.equals("2")) {// SHA
				this.authProtocol = AuthSHA.ID;
			} else {// none
				this.authProtocol = null;
			}
			if (privProtocol.equals("2")) {// AES
				this.privProtocol = PrivAES128.ID;
			} else if (privProtocol.equals("1")) {// DES
				this.privProtocol = PrivDES.ID;
			} else {
				this.privProtocol = null;
			}
			// The level overrides the protocol choice: level 1 drops authentication, and any level
			// but 3 drops privacy. For example, level "2" with auth "2" and priv "1" gives SHA
			// without privacy, while level "3" with the same codes gives SHA with DES.
			if (1 == this.snmpSecurityLevel) {// 不认证不加密
				this.authProtocol = null;
			}
			// The user added next is keyed by its name, and trap() sends as that same name through
			// setSecurityName, with this level.
			if (LEVEL != this.snmpSecurityLevel) {// 非认证加密级别时不加密
				this.privProtocol = null;
			}

			// 增加usm用户，USM用于管理各种SNMPv3安全参数的数据库类
			snmp.getUSM().addUser(new OctetString(user), new UsmUser(new OctetString(user), this.authProtocol,
					new OctetString(authPwd), this.privProtocol, new OctetString(privPwd)));

			// The responder is registered before listen() starts, so no incoming v1, v2c or v3
			// message arrives before a handler exists.
			snmp.addCommandResponder(commandResponder);

			// 开始监听trap消息
			if (null != mapping) {
				mapping.listen();
			}
			logger.info("[websvrfm-i]" + "SnmpClientV3 init end.");
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClientV3 init error : " + SafeText.safeExceptionLog(e));
		}

	}

	/**
	 * 设置地址
	 */
	@Override
	public void setTargetAddress(String serverIp, int port) {
		StringBuffer address = new StringBuffer();
		address.append(serverIp).append("/").append(port);
		targetAddress = GenericAddress.parse(address.toString());
		logger.debug("[websvrfm-i]" + "SnmpClientV3 address:port " + address.toString());
		// As in the parent, port 0 clears hasAddress but still replaces targetAddress.
		if (0 == port) {
			hasAddress = false;
		} else {
			hasAddress = true;
		}
	}

	/**
	 * 是否设置地址
	 */
	@Override
	public boolean hasSetAddress() {
		return hasAddress;
	}

	/**
	 * 是否为M2000
	 */
	@Override
	public boolean isM2000() {
		return isM2000;
	}

	/**
	 * 设置是否为M2000
	 */
	@Override
	public void setIsM2000(boolean isM2000) {
		this.isM2000 = isM2000;
	}

	@Override
	public PDU trap(PDU pdu) {
		logger.debug("[websvrfm-i]" + "SnmpClientV3 trap v3.");
		// Same return contract as the parent: an empty PDU if there is no session or the send
		// throws, null if no event comes back, and otherwise the event's response.
		PDU result = new PDU();
		UserTarget target = new UserTarget();
		// 通过这里的设置要发送向的ip
		target.setAddress(targetAddress);
		// Retries and timeout come from COUNT (2) and MAX_TIME (1500 ms).
		target.setRetries(COUNT);
		target.setTimeout(MAX_TIME);
		target.setVersion(version);
		// The parsed level is used as-is, so it has to match how the user was configured in the
		// constructor for the message to be secured as intended.
		target.setSecurityLevel(this.snmpSecurityLevel);
		// 用户名
		target.setSecurityName(new OctetString(this.user));
		// 设置PDUtype为trap（-89）
		pdu.setType(PDU.TRAP);
		try {
			if (null != snmp) {
				ResponseEvent respEvnt = snmp.send(pdu, target);
				result = null == respEvnt ? null : respEvnt.getResponse();
			}
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClientV3 trap error : " + SafeText.safeExceptionLog(e));
		}
		return result;
	}

	/**
	 * 是否初始化标识
	 */
	@Override
	public boolean isActive() {
		return this.isActive;
	}

	/**
	 * 停止
	 */
	@Override
	public void stop() {
		try {
			if (null != snmp) {
				// The dispatcher is stopped before the session is closed. These are this class's
				// own fields, not the parent's, which stay null.
				messageDispatcher.stop();
				snmp.close();
				isActive = false;
			}
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClientV3 stop error : " + SafeText.safeExceptionLog(e));
		}

		if (null != threadPool) {
			threadPool.stop();
		}
	}

	/**
	 * 销毁
	 */
	@Override
	public void destroy() {
		// Overriding the annotated parent method means a call to destroy() on this instance runs
		// this version, which shuts down this class's own session and pool.
		try {
			// 关闭SNMP
			if (null != snmp) {
				messageDispatcher.stop();
				snmp.close();
				isActive = false;
			}
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClientV3 stop error : " + SafeText.safeExceptionLog(e));
		}

		// 关闭线程池
		if (null != threadPool) {
			// The pool is stopped even when there is no session or close() threw.
			threadPool.stop();
		}

	}

}
