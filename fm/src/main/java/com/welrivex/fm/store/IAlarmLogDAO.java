package com.welrivex.fm.store;

import com.welrivex.fm.model.AlarmLogModel;

import java.util.List;

/**
 * <p>描述：二级告警日志DAO操作<p>
 */
public interface IAlarmLogDAO {

    /**
     * <p>告警日志数</p>
     * @return 告警日志数
     */
	int getAlarmLogCount();

    /**
     * <p>删除历史告警</p>
     * @return 删除条数
     */
	int batchDeleteAlarmLog();


    /**
     * <p>满足条件的第一条记录信息</p>
     * @param strParam 查询参数
     * @return AlarmLogModel
     */
	List<AlarmLogModel> queryAlarmLog(String strParam);
}
