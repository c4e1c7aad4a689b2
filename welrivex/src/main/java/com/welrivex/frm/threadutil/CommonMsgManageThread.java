/*
 * Runs as one long-lived task that takes messages from the inherited queue and passes each one
 * alone to the consumer. The loop rechecks isRunning, the pause flag and interruption at least
 * every 100 ms, even when nothing arrives. A failure on one message is logged and the loop goes
 * on. Interruption ends the loop.
 */
package com.welrivex.frm.threadutil;

import com.welrivex.fm.util.SafeText;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Long-running task: takes the messages one by one and hands each to the consumer, until the
 * consumer stops running or the thread is interrupted.
 */
public class CommonMsgManageThread extends AbstractMsgManagerThread
{
    private static final Logger logger = Logger.getLogger(CommonMsgManageThread.class);

    private static final long WAIT_MILLIS = 100;

    private final CommonProcessMsgInterface processor;

    public CommonMsgManageThread(CommonProcessMsgInterface processor, int capacity)
    {
        super(capacity);
        this.processor = processor;
    }

    @Override
    public void run()
    {
        Thread.currentThread().setName(getName());
        try
        {
            while (processor.isRunning() && !Thread.currentThread().isInterrupted())
            {
                if (isPause())
                {
                    Thread.sleep(WAIT_MILLIS);
                    continue;
                }
                // The poll waits only 100 ms instead of blocking, so a stopped consumer or a pause
                // is noticed without any new message arriving.
                Object message = queue().poll(WAIT_MILLIS, TimeUnit.MILLISECONDS);
                if (null == message)
                {
                    continue;
                }
                try
                {
                    processor.consumeMessage(message);
                }
                catch (Throwable e)
                {
                    logger.error("[websvrfm-i]" + getName() + " consumeMessage failed : " + SafeText.safeExceptionLog(e));
                }
            }
        }
        catch (InterruptedException e)
        {
            // Sleep and poll clear the interrupt flag when they throw, so it is set again for the
            // executor to see.
            Thread.currentThread().interrupt();
        }
        logger.info("[websvrfm-i]" + getName() + " stopped");
    }
}
