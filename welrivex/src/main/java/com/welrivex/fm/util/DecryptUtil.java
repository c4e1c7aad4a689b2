package com.welrivex.fm.util;

import com.welrivex.frm.util.PasswordUtil;

import org.apache.log4j.Logger;

/**
 * password decryption utility class.
 */
public class DecryptUtil {

    /**
     * logger instance
     */
    private static final Logger logger = Logger.getLogger( DecryptUtil.class );

    /**
     * private constructor, no instances.
     */
    private DecryptUtil() {
        //do nothing
    }

    /**
     * judge the content is empty or not
     *
     * @param result
     *         the content to be checked
     * @return true, if content is empty
     */
    private static boolean isEmpty( String result ) {
        return ( null == result || "".equals( result.trim() ) );
    }

    /**
     * decrypt the content
     *
     * @param content
     *         the result need to be decrypted
     * @return the decrypted content
     */
    public static String decryptByAes( String content ) {

        String result = "";

        // Null, empty or whitespace-only input returns "" without calling either decryptor.
        if( isEmpty( content ) ) {
            return result;
        }

        // A null or blank result from the current key triggers a second try with the previous key.
        // Whatever that second try returns is passed back unchecked.
        result = PasswordUtil.decryptByAes( content );

        // fall back to the key of the previous version
        if( isEmpty( result ) ) {
            logger.warn( "[websvrfm-i]The content is encrypted by key of previous version." );
            result = OldPasswordUtil.decryptByAes( content );
        }

        return result;
    }
}
