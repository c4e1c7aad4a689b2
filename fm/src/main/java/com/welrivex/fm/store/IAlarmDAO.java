package com.welrivex.fm.store;

import com.welrivex.fm.model.AlarmErrorLogModel;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.model.AlarmMsgModel;

import java.util.List;

/**
 * <p>描述：二级告警数据的访问操作类</p>
 */
public interface IAlarmDAO {

	/**
	 * <p>插入二级告警信息</p>
	 * @param list 告警消息列表
	 */
	void storAlarm(List<AlarmMsgModel> list);

	/**
	 * <p>执行告警信息转储</p>
	 * @return 执行标志
	 */
	int executeCallMessgeInfo();

	/**
	 * <p>从库中读出二级告警</p>
	 * @return 二级事件库
	 */
	List<AlarmInfoModel> queryAlarmInfo();

	/**
	 * <p>从库中读出二级告警日志信息</p>
	 * @return 当前二级告警日志
	 */
	List<AlarmErrorLogModel> queryAlarmErrorLog();
	/**
	 * <P>二级告警数目
	 * */
	int getAlarmCount();
	/**
	 * <P>删除原二级告警数据
	 * */
	int batchDeleteAlarm();
}
