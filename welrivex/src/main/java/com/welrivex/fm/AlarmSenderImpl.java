/*
 * Validates an alarm's type and severity and hands valid records to the shared AlarmQueueHandler,
 * which posts them later on its timer thread. Spring injects the RestTemplate through the setter,
 * which also wires the singleton handler, and the @PreDestroy hook stops that handler.
 */
package com.welrivex.fm;

import com.welrivex.extern.fm.AlarmConstant;
import com.welrivex.extern.fm.IAlarmSender;
import com.welrivex.fm.model.Record;
import com.welrivex.fm.util.AlarmUtil;

import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class AlarmSenderImpl implements IAlarmSender
{

    /**
     * Log4j log instance
     */
    private static final Logger logger = Logger.getLogger(AlarmSenderImpl.class);

    /**
     * Set only in setRestTemplate, so sendAlarm and cancel rely on that injection having run.
     */
    private AlarmQueueHandler alarmQueueHandler = null;

    /** 
     * restTemplate
     */
    private RestTemplate restTemplate = null;
    
    
    @Autowired
    public void setRestTemplate(RestTemplate restTemplate)
    {
        this.restTemplate = restTemplate;
        // Every instance of this class shares the one handler, and the latest injected
        // RestTemplate replaces any earlier one there.
        alarmQueueHandler = AlarmQueueHandler.getInstance();
        alarmQueueHandler.setRestTemplate(this.restTemplate);
    }

    
    
    @PreDestroy
    public void cancel()
    {
        // Stops the shared timer and clears any alarms not yet sent.
        alarmQueueHandler.cancel();
    }

    /**
     * add alarm to queue
     */
    public int sendAlarm(com.welrivex.extern.fm.AlarmModel oAlarm)
    {
        if (null == oAlarm)
        {
            logger.error("[websvrfm-i]oAlarm is null.");
            return AlarmUtil.ALARM_INTERNAL_ERROR;
        }

        // get the alarm record
        Record record = (Record)oAlarm.getRecord();

        if (null == record)
        {
            logger.error("[websvrfm-i]record is null.");
            return AlarmUtil.ALARM_INTERNAL_ERROR;
        }
        // check the AlarmType
        int iAlarmType = record.getAlarmType();
        // Only types 0 and 1, fault and recovery, pass. Severity must be 0 to 3, so for example 4
        // fails all four comparisons below and returns ALARM_SEVERITY_ERROR.
        if ((AlarmConstant.ALARM_TYPE_FAULT != iAlarmType)
                && (AlarmConstant.ALARM_TYPE_RECOVERY != iAlarmType))
        {
            logger.error(new StringBuilder("[websvrfm-i]Alarm type is error, and alarm type is ")
                    .append(iAlarmType).toString());
            return AlarmUtil.ALARM_TYPE_ERROR;
        }
        int iAlarmSeverity = record.getAlarmSeverity();
        if ((AlarmConstant.ALARM_LEVEL_WARNING != iAlarmSeverity)
                && (AlarmConstant.ALARM_LEVEL_MINOR != iAlarmSeverity)
                && (AlarmConstant.ALARM_LEVEL_MAJOR != iAlarmSeverity)
                && (AlarmConstant.ALARM_LEVEL_CRITICAL != iAlarmSeverity))

        {
            logger.error(new StringBuilder(
                    "[websvrfm-i]Alarm severity is error, and alarm severity is ").append(
                    iAlarmSeverity).toString());
            return AlarmUtil.ALARM_SEVERITY_ERROR;
        }

        // get process queue and add to queue
        alarmQueueHandler.addElement(record);
        // The result of addElement is not checked, so success means the alarm passed validation,
        // not that it was queued or delivered.
        if (logger.isInfoEnabled())
        {
            logger.info("[websvrfm-i]Alarm record is: " + record);
        }

        return AlarmUtil.OPERATION_SUCCESS;
    }

}
