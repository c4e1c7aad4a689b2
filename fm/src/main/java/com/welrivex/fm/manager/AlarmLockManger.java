/*
 * Holds one ReentrantLock for each alarm table and one for the buffer, shared through a lazily
 * created singleton, so every caller asking for a given lock gets the same object. No method here
 * acquires a lock; callers lock and unlock them themselves.
 */
package com.welrivex.fm.manager;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 锁管理者
 */
public final class AlarmLockManger
{
    private static AlarmLockManger singleton = null;
    
    /** 活动告警表锁  */
    private final ReentrantLock activeTblLock = new ReentrantLock();
    
    /** 告警配置表锁  */
    private final ReentrantLock cfgTblLock = new ReentrantLock();
    
    /** 告警日志表锁 */
    private final ReentrantLock logTblLock = new ReentrantLock();
    
    /** 告警系统参数表锁 */
    private final ReentrantLock sysTblLock = new ReentrantLock();
    
    /** 缓冲区锁 */
    private final ReentrantLock bufferLock  = new  ReentrantLock();
    
    private AlarmLockManger(){};
    
    /**
     * Synchronized so two first callers cannot create two instances, which would hand them
     * different locks.
     */
    public static synchronized AlarmLockManger getInstance()
    {
        if(singleton == null)
        {
            singleton = new AlarmLockManger();
        }
        return singleton;
    }
    
    public ReentrantLock getCfgTblLock()
    {
        return cfgTblLock;
    }
    
    public ReentrantLock getActiveTblLock()
    {
        return activeTblLock;
    }
    
    public ReentrantLock getLogTblLock()
    {
        return logTblLock;
    }
    public ReentrantLock getsysTblLock()
    {
        return sysTblLock;
    }
    public ReentrantLock getbufferLock()
    {
        return bufferLock;
    }
}
