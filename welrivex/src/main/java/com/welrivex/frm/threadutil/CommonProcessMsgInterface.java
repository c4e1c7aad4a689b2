package com.welrivex.frm.threadutil;

/**
 * Consumer of the messages of a CommonMsgManageThread, one message at a time.
 */
public interface CommonProcessMsgInterface
{
    /**
     * The thread keeps taking messages while this is true.
     */
    boolean isRunning();

    void consumeMessage(Object obj);
}
