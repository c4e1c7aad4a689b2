package com.welrivex.fm.checkout;

import com.welrivex.fm.model.AlarmInfoModel;

import java.util.List;
import java.util.Map;

/**
 * CheckAlarmDAOImpl returns null from these queries when they fail, and callers check for it.
 */
public interface ICheckAlarmDAO {

    /**
     * 查询告警记录的最大和最小SyncNo
     */
    Map<String, Integer> queryMinAndMaxSyncNo();

    /**
     * 查询空缺的告警同步号
     * 
     * @param minSyncNo
     * @param maxSyncNo
     */
    List<Integer> queryVacancySyncNo(int minSyncNo, int maxSyncNo);

    /**
     * 查询需要补传的告警
     * 
     * @param syncNos 逗号分隔的SyncNo
     */
    List<AlarmInfoModel> queryAlarmLogModels(String syncNos);
}
