package com.welrivex.frm.threadutil;

import com.welrivex.fm.util.SafeText;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Task of a scheduled executor: each run, unless paused, takes up to batchSize messages and hands
 * them to the consumer as one List.
 */
public class ScheduleThresholdMsgThread extends AbstractMsgManagerThread
{
    private static final Logger logger = Logger.getLogger(ScheduleThresholdMsgThread.class);

    private final ScheduleProcessMsgInterface processor;

    private final int batchSize;

    public ScheduleThresholdMsgThread(ScheduleProcessMsgInterface processor, int capacity, int batchSize)
    {
        super(capacity);
        this.processor = processor;
        this.batchSize = batchSize;
    }

    @Override
    public void run()
    {
        Thread.currentThread().setName(getName());
        if (isPause() || !processor.isRunning())
        {
            return;
        }
        // Anything thrown is caught here: an exception would cancel the schedule for good.
        try
        {
            List<Object> messages = new ArrayList<Object>();
            queue().drainTo(messages, batchSize);
            if (!messages.isEmpty())
            {
                processor.consumeMessage(messages);
            }
        }
        catch (Throwable e)
        {
            logger.error("[websvrfm-i]" + getName() + " consumeMessage failed : " + SafeText.safeExceptionLog(e));
        }
    }
}
