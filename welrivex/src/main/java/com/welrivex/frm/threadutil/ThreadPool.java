package com.welrivex.frm.threadutil;

import java.util.concurrent.ExecutorService;

/**
 * A message-manager task and the executor it runs on, registered under an app id and a pool id.
 */
public class ThreadPool
{
    private final String appID;

    private final String threadPoolID;

    private final ExecutorService executorService;

    private final AbstractMsgManagerThread msgManagerThread;

    public ThreadPool(String appID, String threadPoolID, ExecutorService executorService,
            AbstractMsgManagerThread msgManagerThread)
    {
        this.appID = appID;
        this.threadPoolID = threadPoolID;
        this.executorService = executorService;
        this.msgManagerThread = msgManagerThread;
    }

    public String getAppID()
    {
        return appID;
    }

    public String getThreadPoolID()
    {
        return threadPoolID;
    }

    public AbstractMsgManagerThread getMsgManagerThread()
    {
        return msgManagerThread;
    }

    /**
     * Queues a message; false when it is null or the queue is full.
     */
    public boolean putObject(Object obj)
    {
        return null != obj && msgManagerThread.queue().offer(obj);
    }

    /**
     * Stops the executor; queued messages stay in the queue.
     */
    public void shutDown()
    {
        executorService.shutdownNow();
    }

    @Override
    public String toString()
    {
        return "ThreadPool[appID=" + appID + ", threadPoolID=" + threadPoolID + ", thread=" + msgManagerThread + "]";
    }
}
