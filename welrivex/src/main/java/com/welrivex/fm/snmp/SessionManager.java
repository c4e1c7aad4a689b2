/*
 * Counts failed authentications per key and locks a key once its failures exceed the configured
 * limit. The SNMP dispatcher reports failures keyed by peer address and checks isUserLocked before
 * dispatching. A lock lasts the configured unlock time, after which a one-shot daemon timer
 * removes both the lock and the failure count.
 */
package com.welrivex.fm.snmp;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class SessionManager {

    private static final Logger logger = Logger.getLogger(SessionManager.class);

    private static SessionManager instance = null;

    /**
     * Kept while locked, reset to 0 by loginSuccess and removed on unlock.
     */
    private Map<String, Integer> userFailTimes = new ConcurrentHashMap<String, Integer>();

    private Map<String, Long> lockedUsers = new ConcurrentHashMap<String, Long>();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    public void loginFail(String username) {
        int count = 0;
        if (userFailTimes.containsKey(username)) {
            count = userFailTimes.get(username);
        }

        count++;
        logger.debug("[websvrfm-i]username : " + username + ", count = " + count);
        userFailTimes.put(username, count);

        if (!isUserLocked(username)) {
            // Strictly greater: with the default limit of 100, the 101st failure locks. Failures
            // while already locked still raise the count but start no second timer.
            if (count > SnmpConfigUtil.getInstance().getUserLockLimit()) {
                lockUser(username);
            }
        }
    }

    public void loginSuccess(String username) {
        userFailTimes.put(username, 0);
    }

    public boolean isUserLocked(String username) {
        if (lockedUsers.containsKey(username)) {
            return true;
        }
        return false;
    }

    private void lockUser(final String username) {
        logger.info("[websvrfm-i]user : " + username + " is locked!");
        lockedUsers.put(username, System.currentTimeMillis());

        // launch a timer; its daemon thread ends once the user is unlocked
        final Timer timer = new Timer(true);
        // The default of 5 minutes gives 300000 ms; the task unlocks the key, then cancels its own
        // timer so its thread ends.
        long delay = SnmpConfigUtil.getInstance().getUnlockTimeInMillis();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                unlockUser(username);
                timer.cancel();
            }
        }, delay);
    }

    private void unlockUser(String username) {
        logger.info("[websvrfm-i]user : " + username + " is unlocked!");

        if (lockedUsers.containsKey(username)) {
            lockedUsers.remove(username);
        }

        if (userFailTimes.containsKey(username)) {
            userFailTimes.remove(username);
        }
    }
}
