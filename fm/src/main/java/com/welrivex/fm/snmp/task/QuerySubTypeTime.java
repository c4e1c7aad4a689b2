/*
 * Timer task that asks the controller for sub-device types through getSubType and cancels itself
 * once that call returns 0. A nonzero result leaves the task scheduled, so on a repeating schedule
 * the query is retried each period until it succeeds. Exceptions are logged and caught so the
 * Timer thread keeps running.
 */
package com.welrivex.fm.snmp.task;

import com.welrivex.fm.snmp.controller.SnmpMgrController;
import com.welrivex.fm.util.SafeText;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * <p>类名: QuerySubTypeTime</p>
 * <p>描述: 用于查询NM subID定时任务类</p>
 */
public class QuerySubTypeTime extends TimerTask {

	/**
	 * 日志类
	 */
	private static final Logger logger = Logger.getLogger(QuerySubTypeTime.class);

	/**
	 * SNMP Manager接口类
	 */
	private SnmpMgrController snmpMgrController = null;

	/**
	 * <p>描述: 构造函数</p>
	 * <p>参数: @param smc SNMP Manager接口类</p>
	 */
	public QuerySubTypeTime(SnmpMgrController smc) {
		this.snmpMgrController = smc;
	}

	/**
	 * <p>方法名：run</p>
	 * <p>功能描述: 异步执行定时任务方法</p>
	 * <p>返回值: void</p>
	 */
	@Override
	public void run() {
		if (null == snmpMgrController) {
			logger.error("[websvrfm-s]QuerySubTypeTime: snmpMgrController is null.");
			return;
		}
		try {
			logger.debug("[websvrfm-s]QuerySubTypeTime begin");
			// 查询子设备类型
			int iRet = this.snmpMgrController.getSubType();

			if (0 == iRet) {
				logger.debug("[websvrfm-s]QuerySubTypeTime: run: QuerySubType success.");
				boolean b = this.cancel();
				if (!b) {
					logger.info("[websvrfm-s]QuerySubTypeTime: run: cancel the timertask failed.");
				} else {
					logger.info("[websvrfm-s]QuerySubTypeTime: run: cancel the timertask sucess.");
				}
			} else {
				// No cancel happens here, unlike in InitTime, and that is what makes the retry
				// happen.
				logger.info("[websvrfm-s]QuerySubTypeTime: run: QuerySubType failed.");
			}
		} catch (Exception e) {
			logger.error("[websvrfm-s]QuerySubTypeTime: run() exception : " + SafeText.safeExceptionLog(e));
		}

	}

}
