/*
 * Builds an absolute path by taking this class's package URL, stripping its file or jar scheme,
 * cutting from the last "/WEB-INF" onward, and appending the given name.
 */
package com.welrivex.fm.util;

import java.net.URL;

import org.apache.log4j.Logger;

public final class Utils
{
    private static final Logger logger = Logger.getLogger(Utils.class);

    public static String getFilePath(String stXMLFile)
    {
	String strFilePath = "";
	URL resUrl = Utils.class.getResource("");
	String strXmlPath = resUrl.toString().replace('\\', '/');
	// Only "%20" is decoded to a space.
	strXmlPath = strXmlPath.replace("%20", " ");
	if (strXmlPath.startsWith("file:/"))
	{
	    strXmlPath = strXmlPath.substring("file:/".length());
	}
	else if (strXmlPath.startsWith("jar:file:/"))
	{
	    strXmlPath = strXmlPath.substring("jar:file:/".length());
	}
	
	// Only a Windows path ("C:/...") stays without the leading "/" the scheme strip removed.
	if(!strXmlPath.matches("[A-Za-z]:/.*"))
	{
	    strXmlPath = "/" + strXmlPath;
	}

	// For "/app/WEB-INF/classes/com/", the path becomes "/app" plus stXMLFile; with no "/WEB-INF",
	// idx is -1 and substring throws.
	int idx = strXmlPath.lastIndexOf("/WEB-INF");
	strFilePath = strXmlPath.substring(0, idx) + stXMLFile;
	
	logger.debug("[websvrfm-p][UI_CMP]: Config file path=" + strFilePath);

	return strFilePath;
    }
   
}
