package com.welrivex.frm.util;

import java.lang.reflect.Field;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Fills model beans from the "name=value" texts their toString prints.
 */
public final class CommonModelUtil
{
    private static final Logger logger = Logger.getLogger(CommonModelUtil.class);

    private CommonModelUtil()
    {
    }

    /**
     * Sets the int, String or Timestamp field of that name to the value the text gives. An
     * unknown name or a text that is not a value of the field's type leaves the bean as it was.
     */
    public static void fillBean(Object bean, String fieldName, String text)
            throws InstantiationException, IllegalAccessException
    {
        Field field = null;
        for (Class<?> type = bean.getClass(); null != type && null == field; type = type.getSuperclass())
        {
            try
            {
                field = type.getDeclaredField(fieldName);
            }
            catch (NoSuchFieldException e)
            {
                field = null;
            }
        }
        if (null == field)
        {
            logger.debug("[websvrfm-i]fillBean: no field " + fieldName + " in " + bean.getClass().getName());
            return;
        }
        field.setAccessible(true);
        Class<?> type = field.getType();
        try
        {
            if (int.class == type || Integer.class == type)
            {
                field.set(bean, Integer.valueOf(text.trim()));
            }
            else if (String.class == type)
            {
                field.set(bean, text);
            }
            else if (Timestamp.class == type)
            {
                field.set(bean, Timestamp.valueOf(text.trim()));
            }
            else
            {
                throw new InstantiationException("field " + fieldName + " has unsupported type " + type.getName());
            }
        }
        catch (IllegalArgumentException e)
        {
            logger.error("[websvrfm-i]fillBean: " + fieldName + " takes no value " + text);
        }
    }
}
