package com.welrivex.extern.frm;

/**
 * Context of the web server, read from the settings file of WebappManager.
 */
public final class WebServerContext
{
    private static final WebServerContext INSTANCE = new WebServerContext();

    private WebServerContext()
    {
    }

    public static WebServerContext getInstance()
    {
        return INSTANCE;
    }

    /**
     * Language of names and texts, e.g. "en_US", from the setting "language"; null when unset.
     */
    public String getLanguage()
    {
        return WebappManager.getInstance().getSetting("language");
    }
}
