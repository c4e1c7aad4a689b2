package com.welrivex.fm.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * product configuration utils.
 */
public class ProductUtils {

    /**
     * logger.
     */
    private static final Logger logger = Logger.getLogger( ProductUtils.class );

    /**
     * the config file.
     */
    private static final String VERSION_CONFIG_FILE = "/opt/webserver/webapps/portal/res/framework/mainframe_en_US.js";

   
    /**
     * page title
     */
    private static final String KEY_TITLE = "this.page_title";

    /**
     * page version
     */
    private static final String KEY_VERSION = "this.page_vesion";

    /**
     * in page version
     */
    private static final String KEY_VERSION_IN = "this.page_vesionIn";

    /**
     * instance
     */
    private static ProductUtils instance;

    /**
     * properties read from the config file
     */
    private Properties properties = new Properties();

    /**
     * default constructor
     */
    private ProductUtils() {
        // The file is read only once, here. If reading fails, the properties stay empty or partly
        // filled, and the getters return null for missing keys.
        this.init();
    }

    /**
     * init
     */
    private void init() {
        logger.debug( "[websvrfm-i]Begin to init configuration!" );

        String line = null;
        int idx = 0;
        String key = null;
        String value = null;
        // The reader is closed by try-with-resources, even when parsing throws.
        try( BoundedBufferedReader reader = new BoundedBufferedReader(
                new InputStreamReader( new FileInputStream( Normalizer.normalize(
                        VERSION_CONFIG_FILE, Normalizer.Form.NFKC ) ), "UTF-8" ) ) ) {
            // Each line is read as a script assignment. For example, `this.page_title = 'Abc';`
            // gives key "this.page_title" and value "Abc". Lines with no "=" are skipped.
            while ( null != ( line = reader.readLine() ) ) {
                // create a normalized string.
                line = Normalizer.normalize( line, Normalizer.Form.NFKC );

                line = line.trim();

                // The line is split at the first "=", so a value may itself contain "=".
                idx = line.indexOf( "=" );
                if( idx >= 0 ) {
                    key = line.substring( 0, idx );
                    value = line.substring( idx + 1 );

                    key = key.trim();

                    value = value.trim();
                    // The trailing ";" is removed before the quotes, because in `'v';` the closing
                    // quote sits inside the semicolon.
                    if( value.endsWith( ";" ) ) {
                        value = value.substring( 0, value.length() - 1 );
                    }
                    value = value.trim();
                    // At most one leading and one trailing quote is removed, each checked on its
                    // own, so mismatched quotes such as 'v" are still stripped.
                    if( value.startsWith( "'" ) || value.startsWith( "\"" ) ) {
                        value = value.substring( 1 );
                    }
                    value = value.trim();
                    if( value.endsWith( "'" ) || value.endsWith( "\"" ) ) {
                        value = value.substring( 0, value.length() - 1 );
                    }
                    value = value.trim();

                    // If a key appears twice, the later line overwrites the earlier one.
                    this.properties.put( key, value );
                }
            }
        }
        catch ( IOException | SecurityException e ) {
            // Errors are logged and swallowed, so construction never fails. Entries parsed before
            // the error are kept.
            logger.error( "[websvrfm-i]Init error : " + SafeText.safeExceptionLog( e ) );
            
        }
        logger.info("[websvrfm-i]Init configuration ended!" );
    }

    /**
     * get instance
     *
     * @return ProductUtils
     */
    public static synchronized ProductUtils getInstance() {
        // Lazy creation under the class lock makes the file read happen once per JVM. Later edits
        // to the file are not seen.
        if( null == ProductUtils.instance ) {
            ProductUtils.instance = new ProductUtils();
        }

        return ProductUtils.instance;
    }

    /**
     * get product title
     *
     * @return product title
     */
    public String getTitle() {
        return this.properties.getProperty( KEY_TITLE );
    }

    /**
     * get version
     *
     * @return product version
     */
    public String getVersion() {
        return this.properties.getProperty( KEY_VERSION );
    }

    /**
     * get in model version
     *
     * @return in model version
     */
    public String getVersionIn() {
        return this.properties.getProperty( KEY_VERSION_IN );
    }

    /**
     * test the product is SEQ analyst or not.
     *
     * @param productName
     *            the name of product
     * @return true if the product is SEQ analyst.
     */
    public static boolean isSeqAnalyst( String productName ) {
        if( null == productName ) {
            return false;
        }

        // Locale.US keeps the upper-casing free of locale-specific rules, so "seq" always becomes
        // "SEQ".
        String productNameUpper = productName.toUpperCase( Locale.US );
        return productNameUpper.contains( "SEQ" ) && productNameUpper.contains( "ANALYST" );
    }

    /**
     * test the type of product is "Pb9000"
     *
     * @param productName
     *            product
     * @return true or false;
     */
    public static boolean isNetProbe9000( String productName ) {
        if( null == productName ) {
            return false;
        }

        String productNameUpper = productName.toUpperCase( Locale.US );
        return productNameUpper.contains( "PROBE" ) && productNameUpper.contains( "9000" );
    }

    /**
     * test the type of product is "Pb3010"
     *
     * @param productName
     *            product
     * @return true or false;
     */
    public static boolean isNetProbe3010( String productName ) {
        if( null == productName ) {
            return false;
        }

        String productNameUpper = productName.toUpperCase( Locale.US );
        return productNameUpper.contains( "PROBE" ) && productNameUpper.contains( "3010" );
    }

    /**
     * test the type of product is "Pb6200"
     *
     * @param productName
     *            product
     * @return true or false;
     */
    public static boolean isNetProbe6200( String productName ) {
        if( null == productName ) {
            return false;
        }

        String productNameUpper = productName.toUpperCase( Locale.US );
        // && binds tighter than ||, so any name containing PROBE that is neither SEQ analyst, 9000
        // nor 3010 counts as 6200. For example, "Probe 5000" is true, "Probe 9000" is false, and
        // "Probe 9000 6200" is true.
        return productNameUpper.contains( "PROBE" )
                && ( productNameUpper.contains( "6200" ) || !isSeqAnalyst( productName ) && !isNetProbe9000( productName )
                        && !isNetProbe3010( productName ) );
    }
}
