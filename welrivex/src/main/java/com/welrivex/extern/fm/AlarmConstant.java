/*
 * Integer codes for the four alarm severities, critical 0 to warning 3, and the two alarm types,
 * fault 0 and recovery 1.
 */
package com.welrivex.extern.fm;

public final class AlarmConstant
{
    public static final int ALARM_LEVEL_WARNING = 3;
    
    public static final int ALARM_LEVEL_MINOR = 2;
    
    public static final int ALARM_LEVEL_MAJOR = 1;
    
    public static final int ALARM_LEVEL_CRITICAL = 0;
    
    public static final int ALARM_TYPE_RECOVERY = 1;
    
    public static final int ALARM_TYPE_FAULT = 0;
}
