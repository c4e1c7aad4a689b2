package com.welrivex.frm.threadutil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A bounded message queue and the task that takes its messages. While paused, the task takes
 * nothing, but the queue still accepts messages.
 */
public abstract class AbstractMsgManagerThread implements Runnable
{
    private final BlockingQueue<Object> messageQueue;

    private volatile boolean pause = false;

    private String name = getClass().getSimpleName();

    protected AbstractMsgManagerThread(int capacity)
    {
        messageQueue = new LinkedBlockingQueue<Object>(capacity);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isPause()
    {
        return pause;
    }

    public void setPause(boolean pause)
    {
        this.pause = pause;
    }

    @SuppressWarnings("rawtypes")
    public BlockingQueue getMessageQueue()
    {
        return messageQueue;
    }

    protected BlockingQueue<Object> queue()
    {
        return messageQueue;
    }

    @Override
    public String toString()
    {
        return name + "[pause=" + pause + ", size=" + messageQueue.size() + "]";
    }
}
