/*
 * Keeps one registry of ThreadPool objects for the whole process, grouped first by each pool's
 * application ID and then by its thread pool ID. Callers get the single instance through
 * getInstance. They register pools with addThreadPool, fetch them with getThreadPool, and end them
 * with removeThreadPool or clearAll. The two-level HashMap is the only shared state, and
 * getInstance is the only synchronized method. Removing or clearing a pool also calls its
 * shutDown, so a pool should not be used once it has left the registry.
 */
package com.welrivex.fm.manager;

import com.welrivex.frm.threadutil.ThreadPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public final class AlarmThreadPoolManager {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static AlarmThreadPoolManager instance = null;

    private final static Logger logger = Logger
            .getLogger(AlarmThreadPoolManager.class);

    /**
     * The outer key is the application ID and the inner key is the thread pool ID. Registering a
     * second pool under the same pair replaces the first in the map without shutting the first one
     * down.
     */
    private Map<String, Map<String, ThreadPool>> appThreadPoolMap;

    /**
     * Private, so getInstance is the only way to build the registry.
     */
    private AlarmThreadPoolManager() {
        appThreadPoolMap = new HashMap<String, Map<String, ThreadPool>>();
    }

    /**
     * Synchronized so that two threads calling on first use cannot each create a separate
     * registry.
     */
    public static synchronized AlarmThreadPoolManager getInstance() {
        if (null == instance) {
            instance = new AlarmThreadPoolManager();
        }

        return instance;
    }

    /**
     * Files the pool under its own IDs. If either the app ID or the pool ID is null, the pool is
     * not stored, but the debug line is still logged.
     */
    public void addThreadPool(ThreadPool threadPool) {
        if ((null == threadPool) || (null == appThreadPoolMap)) {
            return;
        }

        String appID = threadPool.getAppID();
        String threadPoolID = threadPool.getThreadPoolID();

        if ((null != appID) && (null != threadPoolID)) {
            Map<String, ThreadPool> appMap = appThreadPoolMap.get(appID);

            // The first pool for an application creates that application's inner map, and later
            // pools reuse it.
            if (null == appMap) {
                appMap = new HashMap<String, ThreadPool>();
                appMap.put(threadPoolID, threadPool);
                appThreadPoolMap.put(appID, appMap);
            } else {
                appMap.put(threadPoolID, threadPool);
            }
        }

        logger.debug("add threadPool sucess! " + threadPool.toString());
    }

    /**
     * An unknown application ID is logged as an error, and an unknown pool ID does nothing. The
     * inner map stays in place even when this leaves it empty.
     */
    public void removeThreadPool(String strAppID, String strThreadPoolID) {
        if ((null == strAppID) || (null == strThreadPoolID)
                || (null == appThreadPoolMap)) {
            logger.error("parm invalid! strAppID == " + strAppID
                    + ",strThreadPoolID == " + strThreadPoolID);

            return;
        }

        Map<String, ThreadPool> threadPoolMap = appThreadPoolMap.get(strAppID);

        if (null == threadPoolMap) {
            logger.error("appThreadPoolMap.get(strAppID) faild! strAppID == "
                    + strAppID);

            return;
        }

        // remove returns the stored pool, so one lookup both unregisters the pool and supplies the
        // object to shut down.
        ThreadPool threadPool = threadPoolMap.remove(strThreadPoolID);

        if (null != threadPool) {
            threadPool.shutDown();
        }
    }

    /**
     * Shuts down every registered pool and logs each one by its pool ID. It then empties the inner
     * maps and the outer map, which leaves the registry empty but still usable for new pools.
     */
    public void clearAll() {
        ThreadPool threadPool = null;
        Map<String, ThreadPool> threadPoolMap = null;

        if ((null != appThreadPoolMap) && (0 < appThreadPoolMap.size())) {
            Set<Entry<String, Map<String, ThreadPool>>> entrys = appThreadPoolMap.entrySet();
            for (Entry<String, Map<String, ThreadPool>> entry : entrys) {
                if(entry.getValue() != null){
                    threadPoolMap = entry.getValue();
                    if (null != threadPoolMap) {
                        Set<Entry<String, ThreadPool>> entryPools = threadPoolMap.entrySet();
                        for(Entry<String, ThreadPool> entryPool : entryPools){
                            if(entryPool.getValue() != null){
                                threadPool = entryPool.getValue();
                                if (null != threadPool) {
                                    threadPool.shutDown();
                                    logger.error("[websvrfm-s]Thread shutDown,Thread name="+entryPool.getKey());
                                }
                            }
                        }
                        // The inner map is cleared only after the loop over its entries ends,
                        // because changing it during that iteration would break the loop.
                        threadPoolMap.clear();
                    }
                }
            }
            // Cleared after the outer loop for the same reason.
            appThreadPoolMap.clear();
        }
    }

    /**
     * Returns null for a null argument, an unknown application or an unknown pool ID. A pool that
     * is found stays registered.
     */
    public ThreadPool getThreadPool(String strAppID, String strThreadPoolID) {
        if ((null == strAppID) || (null == strThreadPoolID)
                || (null == appThreadPoolMap)) {
            logger.error("parm invalid! strAppID == " + strAppID
                    + ",strThreadPoolID == " + strThreadPoolID);

            return null;
        }

        ThreadPool threadPool = null;
        Map<String, ThreadPool> threadPoolMap = appThreadPoolMap.get(strAppID);

        if ((null != threadPoolMap)
                && threadPoolMap.containsKey(strThreadPoolID)) {
            threadPool = threadPoolMap.get(strThreadPoolID);
        }

        return threadPool;
    }
}
