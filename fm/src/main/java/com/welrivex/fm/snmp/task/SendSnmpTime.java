/*
 * Runnable that sends heartbeats to the SNMP manager in a loop while the client is non-null and
 * reports itself active. It pauses iHeartBeatPeriod milliseconds between sends, and an interrupt
 * ends the loop.
 */
package com.welrivex.fm.snmp.task;

import com.welrivex.fm.snmp.client.SnmpClient;
import com.welrivex.fm.snmp.controller.SnmpMgrController;
import com.welrivex.fm.util.SafeText;

import org.apache.log4j.Logger;

/**
 * 心跳消息发送线程
 *
 */
public class SendSnmpTime implements Runnable {

	/**
	 * 日志类
	 */
	private static final Logger logger = Logger.getLogger(SendSnmpTime.class);

	/**
	 * snmp组件主控类
	 */
	private SnmpMgrController snmpMgrController = null;

	/**
	 * 心跳时间间隔
	 */
	private int iHeartBeatPeriod = 0;

	/**
	 * 版本号
	 */
	private int snmpVersion = 2;

	private SnmpClient snmpClient;

	/**
	 * 构造函数
	 * 
	 * @param smc
	 * @param iHeartBeatPeriod
	 * @param sc
	 * @param snmpVersion
	 */
	public SendSnmpTime(SnmpMgrController smc, int iHeartBeatPeriod, SnmpClient sc, int snmpVersion) {
		this.snmpMgrController = smc;
		this.iHeartBeatPeriod = iHeartBeatPeriod;
		this.snmpClient = sc;
		this.snmpVersion = snmpVersion;
	}

	@Override
	public void run() {
		while (snmpClient != null && snmpClient.isActive()) {
			try {
				//向启动的SNMP管理器发送心跳包
				logger.debug("[websvrfm-s]run method of sendHeartbeat is starting.");
				this.snmpMgrController.sendHeartbeat(snmpClient, iHeartBeatPeriod, snmpVersion);
				// Thread.sleep takes milliseconds, so a period of 30000 gives one heartbeat about
				// every 30 s plus the time sendHeartbeat itself takes.
				Thread.sleep(iHeartBeatPeriod);
				logger.debug("[websvrfm-s]run method of sendHeartbeat was end.");
			} catch (InterruptedException e) {
				// Returning here is how an interrupt stops the sender. Other exceptions from
				// sendHeartbeat are not caught inside this loop.
				logger.error("[websvrfm-s]SendSnmpTime run: sendHeartbeat error : " + SafeText.safeExceptionLog(e));
				return;
			}
		}
	}
	
}
