package com.welrivex.extern.frm;

import com.welrivex.fm.util.SafeText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Knows the web apps of the platform: their base URLs, app ids and folders, and which one this
 * process is. Everything comes from the settings file webserver.properties on the classpath:
 * webapp.current, and per web app id webapp.&lt;id&gt;.url, webapp.&lt;id&gt;.app and
 * webapp.&lt;id&gt;.path.
 */
public final class WebappManager
{
    private static final Logger logger = Logger.getLogger(WebappManager.class);

    private static final String SETTINGS_FILE = "webserver.properties";

    private static WebappManager instance = null;

    private final Properties settings = new Properties();

    private WebappManager()
    {
        InputStream in = WebappManager.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
        if (null == in)
        {
            logger.error("[websvrfm-i]settings file " + SETTINGS_FILE + " not found on the classpath");
            return;
        }
        try
        {
            settings.load(in);
        }
        catch (IOException e)
        {
            logger.error("[websvrfm-i]read " + SETTINGS_FILE + " failed : " + SafeText.safeExceptionLog(e));
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                logger.warn("[websvrfm-i]close " + SETTINGS_FILE + " failed : " + SafeText.safeExceptionLog(e));
            }
        }
    }

    public static synchronized WebappManager getInstance()
    {
        if (null == instance)
        {
            instance = new WebappManager();
        }
        return instance;
    }

    /**
     * A value of the settings file, null when it is absent.
     */
    public String getSetting(String key)
    {
        String value = settings.getProperty(key);
        return null == value ? null : value.trim();
    }

    /**
     * Base URL of the web app followed by the path, e.g. "http://127.0.0.1:8080/fm-s/alarm/receive";
     * null for a web app the settings do not name.
     */
    public String getUrl(String webappId, String path)
    {
        String baseUrl = getSetting("webapp." + webappId + ".url");
        if (null == baseUrl)
        {
            logger.error("[websvrfm-i]no url for webapp " + webappId);
            return null;
        }
        return baseUrl + (null == path ? "" : path);
    }

    /**
     * Ids of the web apps whose app id is the given one.
     */
    public String[] getWebApp(String appId)
    {
        List<String> webapps = new ArrayList<String>();
        for (String key : settings.stringPropertyNames())
        {
            if (key.startsWith("webapp.") && key.endsWith(".app") && String.valueOf(appId).equals(getSetting(key)))
            {
                webapps.add(key.substring("webapp.".length(), key.length() - ".app".length()));
            }
        }
        return webapps.toArray(new String[webapps.size()]);
    }

    /**
     * Id of the web app this process runs, the same on every thread.
     */
    public String getCurrentWebapp()
    {
        return getSetting("webapp.current");
    }

    /**
     * Numeric app id of the web app, as text.
     */
    public String getApp(String webappId)
    {
        return getSetting("webapp." + webappId + ".app");
    }

    /**
     * Folder the web app is deployed in.
     */
    public String getWebappPath(String webappId)
    {
        return getSetting("webapp." + webappId + ".path");
    }
}
