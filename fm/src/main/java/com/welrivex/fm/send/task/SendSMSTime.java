/*
 * A java.util.TimerTask whose every firing runs one SMS-sending pass through the SendController
 * passed in at construction, with a debug log line before and after.
 */
package com.welrivex.fm.send.task;

import com.welrivex.fm.send.controller.SendController;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * SendSMSTime
 * 调用短信发送功能的定时类
 *
 */
public class SendSMSTime extends TimerTask {

    private static final Logger logger = Logger.getLogger(SendController.class);

    /**
     * 控制类
     */
    private SendController sendController = null;

    /**
     * 构造函数
     * 
     * @param sc SendController
     */
    public SendSMSTime(SendController sc) {
        sendController = sc;
    }

    @Override
    public void run() {
        logger.debug("[websvrfm-s]run method of " + SendSMSTime.class.getSimpleName() + " is starting......");
        // sc must not be null, or every run throws NullPointerException; on a java.util.Timer, an
        // exception leaving run ends that timer's thread.
        sendController.sendSMS();
        logger.debug("[websvrfm-s]run method of " + SendSMSTime.class.getSimpleName() + " was end......");
    }
}
