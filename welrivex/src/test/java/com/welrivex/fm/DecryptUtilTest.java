/*
 * Checks that DecryptUtil.decryptByAes returns the plain text for values encrypted with the
 * current key and with the previous key, and returns "" for text neither key decrypts and for
 * null.
 */
package com.welrivex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welrivex.fm.util.DecryptUtil;
import com.welrivex.frm.util.PasswordUtil;

import org.junit.Test;

public class DecryptUtilTest
{
    /** "smtp-secret" as the previous version stored it, under the key material aes.key.old. */
    private static final String OLD_CIPHER_TEXT = "KMtO3B4NFuI6Il4b+8yINKe8Ydep0bicPIG16BYhCc8=";

    @Test
    public void decryptsCurrentAndPreviousKeysAndBlanksTheRest()
    {
        // Each encryption uses a fresh IV, so the stored value is checked only by decrypting it,
        // never against a fixed string.
        String stored = PasswordUtil.encryptByAes("smtp-secret");
        assertFalse("smtp-secret".equals(stored));
        assertEquals("smtp-secret", DecryptUtil.decryptByAes(stored));
        assertEquals("smtp-secret", DecryptUtil.decryptByAes(OLD_CIPHER_TEXT));
        assertEquals("", DecryptUtil.decryptByAes("plain text"));
        assertEquals("", DecryptUtil.decryptByAes(null));
    }
}
