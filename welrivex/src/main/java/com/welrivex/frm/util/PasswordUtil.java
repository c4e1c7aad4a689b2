/*
 * Encrypts and decrypts stored secrets, reading the key material from the web application's
 * settings on every call. Encryption always succeeds or returns null. Decryption never throws: any
 * failure gives "", so a caller can try the current key and then an older one.
 */
package com.welrivex.frm.util;

import com.welrivex.extern.frm.WebappManager;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * AES of stored secrets: AES/CBC/PKCS5Padding with a random IV, stored as Base64 of IV and cipher
 * text. The 128-bit key is derived (SHA-256) from the key material of the setting "aes.key".
 */
public final class PasswordUtil
{
    private static final Logger logger = Logger.getLogger(PasswordUtil.class);

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int BLOCK = 16;

    private PasswordUtil()
    {
    }

    public static String encryptByAes(String content)
    {
        if (null == content)
        {
            return null;
        }
        try
        {
            byte[] iv = new byte[BLOCK];
            // A fresh IV on each call makes two encryptions of the same text differ, so stored
            // values cannot be compared with each other to test equality.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key("aes.key"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
            // copyOf makes the output array with the IV in its first 16 bytes, and the cipher text
            // goes after it. E.g. the 11-byte text "smtp-secret" pads to 16 bytes, giving 32 bytes
            // and 44 Base64 characters.
            byte[] all = Arrays.copyOf(iv, BLOCK + encrypted.length);
            System.arraycopy(encrypted, 0, all, BLOCK, encrypted.length);
            return Base64.getEncoder().encodeToString(all);
        }
        catch (GeneralSecurityException e)
        {
            // Only the exception class is logged. The null result matches the null returned for
            // null input, so callers must handle null either way.
            logger.error("[websvrfm-i]encrypt failed : " + e.getClass().getName());
            return null;
        }
    }

    /**
     * The plain text, or "" when the content was not made with the current key.
     */
    public static String decryptByAes(String content)
    {
        return decryptByAes(content, "aes.key");
    }

    /**
     * Decrypts with the key material of the named setting; "" when that fails.
     */
    public static String decryptByAes(String content, String keySetting)
    {
        try
        {
            byte[] all = Base64.getDecoder().decode(content);
            // A valid value is the IV plus at least one whole block. E.g. 32 bytes passes, while
            // 16 or 33 bytes return "" without trying the cipher.
            if (all.length <= BLOCK || 0 != all.length % BLOCK)
            {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(keySetting), new IvParameterSpec(all, 0, BLOCK));
            return new String(cipher.doFinal(all, BLOCK, all.length - BLOCK), UTF8);
        }
        catch (GeneralSecurityException | RuntimeException e)
        {
            logger.debug("[websvrfm-i]decrypt failed : " + e.getClass().getName());
            return "";
        }
    }

    private static SecretKeySpec key(String keySetting) throws GeneralSecurityException
    {
        // Read on every call, so a changed setting applies to the next operation. A missing or
        // empty setting throws, which encryption turns into null and decryption into "".
        String material = WebappManager.getInstance().getSetting(keySetting);
        if (null == material || material.isEmpty())
        {
            throw new GeneralSecurityException("setting " + keySetting + " is empty");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(material.getBytes(UTF8));
        // Only the first 16 bytes of the 32-byte digest are kept.
        return new SecretKeySpec(Arrays.copyOf(digest, BLOCK), "AES");
    }
}
