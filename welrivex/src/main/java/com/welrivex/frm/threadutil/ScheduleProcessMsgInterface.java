package com.welrivex.frm.threadutil;

import java.util.Collection;

/**
 * Consumer of a ScheduleThresholdMsgThread: each scheduled run hands it a List of the messages
 * taken from the queue.
 */
public interface ScheduleProcessMsgInterface extends CommonProcessMsgInterface
{
    /**
     * Messages the consumer holds back to be processed again.
     */
    Collection<?> getResumeCollection();
}
