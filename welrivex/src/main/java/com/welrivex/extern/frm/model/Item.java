package com.welrivex.extern.frm.model;

import java.util.HashMap;

/**
 * One item of a request or response: a flat map of texts, e.g. {"id":"8915559","pid":""}.
 */
public class Item extends HashMap<String, String>
{
    private static final long serialVersionUID = -2350381537296830718L;

    public void putInt(String key, int value)
    {
        put(key, String.valueOf(value));
    }

    /**
     * The value as a number; an absent or empty value is 0, other text throws
     * NumberFormatException.
     */
    public int getInt(String key)
    {
        String value = get(key);
        if (null == value || value.trim().isEmpty())
        {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }
}
