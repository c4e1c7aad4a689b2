package com.welrivex.extern.log;

import org.apache.log4j.Level;

/**
 * Log levels of the platform beyond those of log4j.
 */
public class EcmLogLevel extends Level
{
    private static final long serialVersionUID = 2857036112426466413L;

    /**
     * NOTICE: more than INFO, less than WARN; syslog level 5.
     */
    public static final Level NOTICE_LEVEL = new EcmLogLevel(25000, "NOTICE", 5);

    protected EcmLogLevel(int level, String levelStr, int syslogEquivalent)
    {
        super(level, levelStr, syslogEquivalent);
    }
}
