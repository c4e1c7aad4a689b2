/*
 * Sets up an SNMP v2c session on a local UDP address that both receives incoming messages and
 * sends traps to one target. The full constructor builds the target address, a thread pool and a
 * multithreaded dispatcher. It then binds the UDP transport with retries, registers the given
 * CommandResponder and only then listens, so received messages pass through the pool to that
 * responder. trap() sends a caller's PDU as a trap, and stop() or destroy() close the session and
 * stop the pool. The no-arg constructor creates no session, so on such an instance trap() returns
 * an empty PDU and the shutdown methods do nothing.
 */
package com.welrivex.fm.snmp.client;

import com.welrivex.fm.snmp.SnmpMessageDispatcherImpl;
import com.welrivex.fm.util.SafeText;

import java.io.IOException;

import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class SnmpClient {
	private static final Logger logger = Logger.getLogger(SnmpClient.class);
	// 最大线程数
	private static final int MAX_COUNT = 20;
	// 10000ms =10sec
	private static final int TEN_SEN = 10000;
	// 最大尝试次数
	private static final int MAX_TIMES = 120;

	// trap,目标设备的IP地址、端口号
	private Address targetAddress = null;

	/**
	 * Stays null when the no-arg constructor is used; trap(), stop() and destroy() check it before
	 * touching the session.
	 */
	private Snmp snmp = null;

	/**
	 * Starts true and is cleared by stop() and destroy(), and only when a session exists.
	 */
	private boolean isActive = true;

	// 是否为M2000对接
	private boolean isM2000 = false;
	// 是否设置目标地址
	private boolean hasAddress = false;

	private int version = SnmpConstants.version2c;

	/**
	 * Used as the community of every trap that trap() sends; writeCommunity is only stored and
	 * returned by its getter.
	 */
	private String readCommunity = "public";

	private String writeCommunity = "private";

	private ThreadPool threadPool = null;

	private MultiThreadedMessageDispatcher dispatcher = null;

	private SnmpMessageDispatcherImpl messageDispatcher = null;

	public SnmpClient() {

	}

	public SnmpClient(String serverIp, String serverPort, String localIp, String localPort, String community,
			CommandResponder commandResponder) {
		// Passes a null write community, so getWriteCommunity() then returns null.
		this(serverIp, serverPort, localIp, localPort, community, null, commandResponder);
	}

	public SnmpClient(String serverIp, String serverPort, String localIp, String localPort, String readCommunity,
			String writeCommunity, CommandResponder commandResponder) {

		version = SnmpConstants.version2c;

		this.readCommunity = readCommunity;

		this.writeCommunity = writeCommunity;

		// 根据传入的参数来初始化SnmpClient必要的属性
		StringBuffer address = new StringBuffer();
		address.append(serverIp).append("/").append(serverPort);
		targetAddress = GenericAddress.parse(address.toString());

		// 使用多线程的消息转发器
		threadPool = ThreadPool.create("SNMP" + localPort, MAX_COUNT);
		// The pool holds up to MAX_COUNT (20) threads and is named after the local port, so
		// clients on different local ports get distinct pool names.
		messageDispatcher = new SnmpMessageDispatcherImpl();
		dispatcher = new MultiThreadedMessageDispatcher(threadPool, messageDispatcher);

		// 增加消息处理模型
		dispatcher.addMessageProcessingModel(new MPv2c());
		try {
			UdpAddress localAddress = new UdpAddress(localIp + "/" + localPort);

			// 初始化TransportMapping
			boolean flag = true;
			int value = 1;
			DefaultUdpTransportMapping mapping = null;
			// Binding the local UDP port is retried every TEN_SEN ms (10 s) while it throws
			// IOException, until a bind succeeds, MAX_TIMES attempts have failed or the thread is
			// interrupted; the session then has no transport.
			while (flag) {
				try {
					logger.debug("[websvrfm-i]" + "transport in value1:" + value);
					mapping = new DefaultUdpTransportMapping(localAddress);
					logger.debug("[websvrfm-i]" + "transport in value2:" + value);
					flag = false;
				} catch (IOException e) {
					logger.error("[websvrfm-i]" + "transport in catch value:" + value + " : "
							+ SafeText.safeExceptionLog(e));
					try {
						Thread.sleep(TEN_SEN);
						value++;
						// value counts attempts from 1. After the 120th failure and its sleep it
						// becomes 121 and the loop ends, so the constructor can block for about
						// 120 × 10 s = 20 minutes.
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
			logger.debug("[websvrfm-i]" + "SnmpClient transport end!");
			// 初始化Snmp
			snmp = new Snmp(dispatcher, mapping);
			logger.debug("[websvrfm-i]" + "SnmpClient snmp end ");
			// The responder is registered before listen() starts, so no incoming message arrives
			// before a handler exists.
			snmp.addCommandResponder(commandResponder);

			// 开始监听trap消息
			if (null != mapping) {
				mapping.listen();
			}
			logger.info("[websvrfm-i]" + "SnmpClient init end.");
		} catch (IOException e) {
			// An IOException from listen() lands here after snmp is already set, so isActive stays
			// true and trap() can still send.
			logger.error("[websvrfm-i]" + "SnmpClient init error : " + SafeText.safeExceptionLog(e));
		}

	}

	public String getReadCommunity() {
		return this.readCommunity;
	}

	public String getWriteCommunity() {
		return this.writeCommunity;
	}

	public boolean isM2000() {
		return isM2000;
	}

	public void setIsM2000(boolean isM2000) {
		this.isM2000 = isM2000;
	}

	/**
	 * 设置地址
	 */
	public void setTargetAddress(String serverIp, int port) {
		StringBuffer address = new StringBuffer();
		address.append(serverIp).append("/").append(port);
		targetAddress = GenericAddress.parse(address.toString());
		logger.debug("[websvrfm-i]" + "SnmpClient address:port " + address.toString());
		// Port 0 marks the address as unset for hasSetAddress(), yet targetAddress is still
		// replaced with the "ip/0" value.
		if (0 == port) {
			hasAddress = false;
		} else {
			hasAddress = true;
		}
	}

	/**
	 * 是否设置地址
	 */
	public boolean hasSetAddress() {
		return hasAddress;
	}

	/**
	 * 是否初始化标识
	 */
	public boolean isActive() {
		return this.isActive;
	}

	public PDU trap(PDU pdu) {
		// This empty PDU is returned when there is no session or the send throws. A send that
		// yields no event returns null instead; otherwise the event's response is returned.
		PDU result = new PDU();
		CommunityTarget target = new CommunityTarget();
		target.setAddress(targetAddress);
		target.setVersion(version);
		OctetString com = new OctetString(readCommunity);
		target.setCommunity(com);
		// 设置PDUtype为trap（-89）
		pdu.setType(PDU.TRAP);
		try {
			if (null != snmp) {
				ResponseEvent respEvnt = snmp.send(pdu, target);
				result = null == respEvnt ? null : respEvnt.getResponse();
			}
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClient trap error : " + SafeText.safeExceptionLog(e));
		}
		return result;
	}

	/**
	 * 停止
	 */
	public void stop() {
		try {
			if (null != snmp) {
				// The dispatcher is stopped before the session is closed, and isActive is cleared
				// only if close() does not throw.
				messageDispatcher.stop();
				snmp.close();
				isActive = false;
			}
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClient stop error : " + SafeText.safeExceptionLog(e));
		}

		// The pool is stopped even when there is no session or close() threw.
		if (null != threadPool) {
			threadPool.stop();
		}

	}

	/**
	 * 销毁
	 */
	@PreDestroy
	public void destroy() {
		// Shutdown hook; like stop() it ends the heartbeat of this session.
		try {
			// 关闭SNMP
			if (null != snmp) {
				messageDispatcher.stop();
				snmp.close();
				isActive = false;
			}
		} catch (IOException e) {
			logger.error("[websvrfm-i]" + "SnmpClient stop error : " + SafeText.safeExceptionLog(e));
		}

		// 关闭线程池
		if (null != threadPool) {
			threadPool.stop();
		}
	}

}
