package com.welrivex.fm.util;

/**
 * Constants of the alarm pipeline.
 */
public final class AlarmConstant
{
    /**
     * Ids of the thread pools of the pipeline, registered in AlarmThreadPoolManager under the
     * current webapp: parse, store, report, and the reserve report pool that holds alarms while
     * the portal does not answer.
     */
    public enum THREADPOOLID
    {
        ALARM_PARSE, ALARM_STOR, ALARM_REPORT, ALARM_REPORT_RESERVE
    }

    private AlarmConstant()
    {
    }
}
