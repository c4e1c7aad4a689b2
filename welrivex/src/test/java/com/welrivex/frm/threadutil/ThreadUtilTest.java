/*
 * Tests both message-manager tasks through ThreadPool: the scheduled batching task and the
 * continuous one-by-one task. Each consumer throws on one input, to show the failure is logged and
 * consuming goes on. Each wait is a loop of at most 100 sleeps of 20 ms that stops as soon as the
 * expected count is reached.
 */
package com.welrivex.frm.threadutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadUtilTest
{
    /** A consumer like ProcessStoreAlarm: it records each batch and fails on the first. */
    static class BatchConsumer implements ScheduleProcessMsgInterface
    {
        /**
         * A copy-on-write list, because the executor thread adds batches while the test thread
         * reads the count.
         */
        final List<List<?>> batches = new CopyOnWriteArrayList<List<?>>();

        public boolean isRunning()
        {
            return true;
        }

        public void consumeMessage(Object obj)
        {
            batches.add((List<?>) obj);
            // The batch is recorded before the throw, so the failed first batch is still counted.
            if (1 == batches.size())
            {
                throw new IllegalStateException("first batch fails");
            }
        }

        public Collection<?> getResumeCollection()
        {
            return new ArrayList<Object>();
        }
    }

    @Test
    public void scheduledThreadBatchesPausesAndSurvivesAFailure() throws Exception
    {
        BatchConsumer consumer = new BatchConsumer();
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // Capacity 10 and batch size 3, so the ten queued numbers are taken as 3, 3, 3 and 1: four
        // batches.
        ScheduleThresholdMsgThread thread = new ScheduleThresholdMsgThread(consumer, 10, 3);
        ThreadPool pool = new ThreadPool("omecm", "ALARM_STOR", executor, thread);
        // Paused before scheduling, so nothing is drained until the flag is cleared.
        thread.setPause(true);
        for (int i = 0; i < 10; i++)
        {
            assertTrue(pool.putObject(i));
        }
        // The queue already holds its capacity of 10, so offer fails at once instead of blocking.
        assertFalse("a full queue refuses", pool.putObject(10));
        executor.scheduleWithFixedDelay(thread, 0, 20, TimeUnit.MILLISECONDS);
        // About ten runs fit in 200 ms at a 20 ms delay, and each returns at the pause check.
        Thread.sleep(200);
        assertTrue("nothing is taken while paused", consumer.batches.isEmpty());

        thread.setPause(false);
        for (int i = 0; i < 100 && 4 > consumer.batches.size(); i++)
        {
            Thread.sleep(20);
        }
        pool.shutDown();
        // Four batches means the runs went on after the first batch threw, because the task caught
        // the exception instead of letting it end the schedule.
        assertEquals(4, consumer.batches.size());
        assertEquals(3, consumer.batches.get(0).size());
        assertEquals(3, consumer.batches.get(1).size());
        assertEquals(1, consumer.batches.get(3).size());
        // An empty queue shows the failed batch's messages were not put back.
        assertEquals(0, thread.getMessageQueue().size());
    }

    @Test
    public void commonThreadTakesEachMessageAndSurvivesAFailure() throws Exception
    {
        final List<Object> taken = new CopyOnWriteArrayList<Object>();
        CommonProcessMsgInterface consumer = new CommonProcessMsgInterface()
        {
            public boolean isRunning()
            {
                return true;
            }

            public void consumeMessage(Object obj)
            {
                taken.add(obj);
                // "bad" is recorded before it throws, so taken counts it.
                if ("bad".equals(obj))
                {
                    throw new IllegalArgumentException("bad message");
                }
            }
        };
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CommonMsgManageThread thread = new CommonMsgManageThread(consumer, 5);
        ThreadPool pool = new ThreadPool("omecm", "ALARM_PARSE", executor, thread);
        executor.execute(thread);
        pool.putObject("bad");
        pool.putObject("good");
        for (int i = 0; i < 100 && 2 > taken.size(); i++)
        {
            Thread.sleep(20);
        }
        // shutdownNow interrupts the polling thread, which ends its loop.
        pool.shutDown();
        assertEquals(2, taken.size());
        // "good" in second place shows the task carried on after "bad" threw and kept queue order.
        assertEquals("good", taken.get(1));
    }
}
