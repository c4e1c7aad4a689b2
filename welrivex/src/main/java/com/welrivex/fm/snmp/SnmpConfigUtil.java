/*
 * Reads SNMP settings from a fixed properties file and exposes them through typed getters with
 * defaults. The lazily created singleton loads the file once, on the first getInstance call, so
 * later edits to the file are not seen. If the file cannot be read, the error is logged and the
 * properties stay empty, so every getter returns its default. Each getter looks up its key on
 * every call and falls back to the default when the key is missing or cannot be parsed.
 */
package com.welrivex.fm.snmp;

import com.welrivex.fm.util.SafeText;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SnmpConfigUtil {

    private static final Logger logger = Logger.getLogger(SnmpConfigUtil.class);

    private static final String CONFIG_FILE = "/opt/webserver/workspaces/common/config/snmpconf.properties";

    private static final String SNMP_COMMUNITY_CHECK = "snmp.community.check";

    private static final boolean DEFAULT_SNMP_COMMUNITY_CHECK = true;

    private static final String SNMP_USERLOCK_ENABLE = "snmp.userlock.enabled";

    private static final boolean DEFAULT_SNMP_USERLOCK_ENABLE = false;

    private static final String SNMP_USERLOCK_LIMIT = "snmp.userlock.limit";

    private static final int DEFAULT_SNMP_USERLOCK_LIMIT = 100;

    private static final String SNMP_USERLOCK_UNLOCKTIME = "snmp.userlock.unlocktime";

    private static final int DEFAULT_SNMP_USERLOCK_UNLOCKTIME = 5;

    /**
     * Converts minutes, the unit of snmp.userlock.unlocktime, to milliseconds.
     */
    private static final long MINUTE2MILLIS = 60 * 1000L;

    private static final String SNMP_ALARM_SYN_THRESHOLD = "snmp.alarm.syn.threshold";

    private static final int DEFAULT_SNMP_ALARM_SYN_THRESHOLD = 500;

    private static SnmpConfigUtil instance = null;

    private Properties properties = new Properties();

    private SnmpConfigUtil() {
        init();
    }

    private void init() {
        logger.debug("[websvrfm-i]Begin to init configuration!");

        // try-with-resources closes the stream even when loading fails.
        try (FileInputStream in = new FileInputStream(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException | SecurityException e) {
            logger.error("[websvrfm-i]Init error : " + SafeText.safeExceptionLog(e));
        }

        logger.debug("[websvrfm-i]Init configuration ended!");
    }

    public static synchronized SnmpConfigUtil getInstance() {
        if (null == instance) {
            instance = new SnmpConfigUtil();
        }

        return instance;
    }

    public boolean isCommunityCheck() {
        String value = properties.getProperty(SNMP_COMMUNITY_CHECK);
        if (null == value) {
            return DEFAULT_SNMP_COMMUNITY_CHECK;
        }

        // A missing key gives true; otherwise only a case-insensitive "true" yields true, so a
        // value such as "yes" or "1" turns the check off.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    public boolean isUserLockEnabled() {
        String value = properties.getProperty(SNMP_USERLOCK_ENABLE);
        if (null == value) {
            return DEFAULT_SNMP_USERLOCK_ENABLE;
        }

        // Parsed the same way as the community check, but a missing key gives false, so locking
        // stays off unless it is configured.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    public int getUserLockLimit() {
        String value = properties.getProperty(SNMP_USERLOCK_LIMIT);
        if (null == value) {
            return DEFAULT_SNMP_USERLOCK_LIMIT;
        }

        // A non-integer value such as "ten" logs a warning and returns 100; zero or negative
        // values are returned as parsed.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.warn("[websvrfm-i]Invalid integer!");
        }

        return DEFAULT_SNMP_USERLOCK_LIMIT;
    }

    public int getUnlockTime() {
        String value = properties.getProperty(SNMP_USERLOCK_UNLOCKTIME);
        if (null == value) {
            return DEFAULT_SNMP_USERLOCK_UNLOCKTIME;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.warn("[websvrfm-i]Invalid integer!");
        }

        return DEFAULT_SNMP_USERLOCK_UNLOCKTIME;
    }

    public long getUnlockTimeInMillis() {
        // The int is multiplied by a long, so the product is computed in long; for example, 5
        // minutes gives 300000 ms.
        return getUnlockTime() * MINUTE2MILLIS;
    }

    public int getAlarmSynThreshold() {
        String value = properties.getProperty(SNMP_ALARM_SYN_THRESHOLD);
        if (null == value) {
            return DEFAULT_SNMP_ALARM_SYN_THRESHOLD;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.warn("[websvrfm-i]Invalid integer!");
        }

        return DEFAULT_SNMP_ALARM_SYN_THRESHOLD;
    }

}
