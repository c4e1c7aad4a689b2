package com.welrivex.extern.fm;

/** 
 * IAlarmSender 
 */
public interface IAlarmSender
{
    /** 
     * send alarm
     * @param oAlarm 
     * @return int
     */
    int sendAlarm(AlarmModel oAlarm);
}
