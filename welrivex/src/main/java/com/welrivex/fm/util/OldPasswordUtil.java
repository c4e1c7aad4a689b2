package com.welrivex.fm.util;

import com.welrivex.frm.util.PasswordUtil;

/**
 * Decrypts secrets stored by the previous version, whose key material is the setting
 * "aes.key.old".
 */
public final class OldPasswordUtil
{
    private OldPasswordUtil()
    {
    }

    /**
     * The plain text, or "" when the content was not made with the previous key.
     */
    public static String decryptByAes(String content)
    {
        return PasswordUtil.decryptByAes(content, "aes.key.old");
    }
}
