/*
 * Quartz job that, on each run, logs that it takes no action and then calls
 * checkRejectAlarm(false) on the injected receive controller inside a finally block. The receive
 * controller's setter must run before the job fires. The check-alarm controller is referenced only
 * by useField.
 */
package com.welrivex.fm.checkout;

import com.welrivex.fm.controller.AlarmReceiveController;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class CheckAlarmTask extends QuartzJobBean {
    private static final Logger logger = Logger.getLogger(CheckAlarmTask.class);

    private AlarmReceiveController alarmReceiveController = null;

    private CheckAlarmController checkAlarmController = null;

    public void setAlarmReceiveController(AlarmReceiveController alarmReceiveController) {
        this.alarmReceiveController = alarmReceiveController;
    }

    public void setCheckAlarmController(CheckAlarmController checkAlarmController) {
        this.checkAlarmController = checkAlarmController;
    }

    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        try {
            logger.debug("[websvrfm-s]CheckAlarmTask in, no action");
        } finally {
            alarmReceiveController.checkRejectAlarm(false);
        }
    }

    /**
     * Dereferences both fields, so it throws NullPointerException if either setter has not been
     * called.
     */
    public void useField() {
        logger.debug("[websvrfm-s]useField() " + checkAlarmController.getClass());
        logger.debug("[websvrfm-s]useField() " + alarmReceiveController.getClass());
    }

}
