/*
 * Declares the contract that AlarmManualClearDAOImpl implements: lookups of an active alarm, a log
 * entry and sync numbers, the sync number update, and the log-row and active-row writes of a
 * manual clear.
 */
package com.welrivex.fm.command;

import com.welrivex.fm.model.AlarmActiveModel;
import com.welrivex.fm.model.AlarmLogModel;

import java.util.List;
import java.util.Map;

public interface IAlarmManualClearDAO
{

    AlarmActiveModel queryActiveAlarm(int iappId, int iserialNo);

    AlarmLogModel queryAlarmLog(int iserialNo);

    int querySyncNo();

    int updateSyncNo(int isyncNo);

    int addClearedAlarm(AlarmLogModel alarmLogModel);

    int updateAlarmLog(AlarmLogModel alarmLogModel);

    int removeActiveAlarm(int iappId, int isyncNo, int iserialNo);

    int queryClearedSyncNo(int iserialNo);

    List<AlarmLogModel> queryLogAlarm(Map<String, Object> paramsMap);

}
