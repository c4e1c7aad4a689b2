/*
 * A java.util.TimerTask whose every firing runs one email-sending pass through the SendController
 * passed in at construction, with a debug log line before and after.
 */
package com.welrivex.fm.send.task;

import com.welrivex.fm.send.controller.SendController;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * SendEmailTime
 * 调用邮件发送功能的定时类
 *
 */
public class SendEmailTime extends TimerTask {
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
    public SendEmailTime(SendController sc) {
        sendController = sc;
    }

    @Override
    public void run() {
        logger.debug("[websvrfm-s]run method of " + SendEmailTime.class.getSimpleName() + " is starting......");
        // sc must not be null, or every run throws NullPointerException; on a java.util.Timer, an
        // exception leaving run ends that timer's thread.
        sendController.sendEmail();
        logger.debug("[websvrfm-s]run method of " + SendEmailTime.class.getSimpleName() + " was end......");
    }
}
