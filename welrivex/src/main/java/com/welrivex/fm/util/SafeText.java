package com.welrivex.fm.util;

/**
 * Texts made safe for a log line: CR and LF become '_', so a value cannot forge log lines.
 */
public final class SafeText
{
    private SafeText()
    {
    }

    public static String safeLog(String text)
    {
        if (null == text)
        {
            return null;
        }
        return text.replace('\r', '_').replace('\n', '_');
    }

    public static String safeExceptionLog(Throwable e)
    {
        return safeLog(String.valueOf(e));
    }
}
