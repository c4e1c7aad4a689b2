/*
 * Timer task that connects to the SNMP manager through the controller. It calls initNMS and then
 * cancels itself whatever the result. Only on a zero result with a successful cancel does it go on
 * to loadData and then startHeart. Failures are only logged, and any exception is caught so it
 * does not escape into the Timer thread.
 */
package com.welrivex.fm.snmp.task;

import com.welrivex.fm.snmp.controller.SnmpMgrController;
import com.welrivex.fm.util.SafeText;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * <p>类名: InitTime</p>
 * <p>描述: 用于初始化及连接SNMP Manager的定时任务</p>
 */
public class InitTime extends TimerTask {

	/**
	 * 日志类
	 */
	private static final Logger logger = Logger.getLogger(InitTime.class);

	/**
	 * SNMP控制类
	 */
	private SnmpMgrController snmpMgrController = null;

	/**
	 * <p>描述: 构造函数</p>
	 * <p>参数: @param smc SNMP控制类</p>
	 */
	public InitTime(SnmpMgrController smc) {
		this.snmpMgrController = smc;
	}

	/**
	 * <p>方法名：run</p>
	 * <p>功能描述: 异步执行定时任务方法</p>
	 * <p>返回值: void</p>
	 */
	@Override
	public void run() {
		// A null controller ends the run at once without cancelling, so a repeating schedule keeps
		// returning here.
		if (null == snmpMgrController) {
			logger.error("[websvrfm-s]InitTime: snmpMgrController is null.");
			return;
		}

		try {
			logger.debug("[websvrfm-s]InitTime: begin.");
			// 连接SNMP管理器
			int iRet = this.snmpMgrController.initNMS();
			// 根据返回值执行后继操作
			if (0 == iRet) {
				logger.debug("[websvrfm-s]InitTime: run: initNMS success.");

				// 初始化NMS成功,停止定时器
				boolean b = this.cancel();
				// TimerTask.cancel() returns true only when it stops further runs. For a task
				// scheduled for a single run it returns false here, and loadData and startHeart
				// are then skipped.
				if (!b) {
					logger.info("[websvrfm-s]InitTime: run: cancel the timertask failed.");
				} else {
					logger.debug("[websvrfm-s]InitTime: run: cancel the timertask sucess.");

					// 加载数据
					logger.info("[websvrfm-s]InitTime: run: loadData().");
					this.snmpMgrController.loadData();

					// 发送心跳
					logger.info("[websvrfm-s]InitTime: run: startHeart().");
					this.snmpMgrController.startHeart();
				}
			} else {
				// A nonzero result also cancels the task, so this task makes exactly one
				// connection attempt. Another attempt needs a new InitTime to be scheduled.
				boolean b = this.cancel();
				if (!b) {
					logger.info("[websvrfm-s]InitTime: run: cancel the timertask failed.");
				} else {
					logger.info("[websvrfm-s]InitTime: run: cancel the InitTime timertask sucess.");
				}
				logger.debug("[websvrfm-s]InitTime: run: initNMS failed.");
			}
		} catch (Exception e) {
			logger.error("[websvrfm-s]InitTime: run() exception : " + SafeText.safeExceptionLog(e));
		}
	}

}
