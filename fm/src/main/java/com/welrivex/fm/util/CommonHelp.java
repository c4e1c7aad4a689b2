package com.welrivex.fm.util;

import com.welrivex.extern.frm.WebServerContext;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Common implement class.
 *
 */
public final class CommonHelp 
{
	private static final Logger logger = Logger.getLogger(CommonHelp.class);
	
	/**
	 * Default constructor.
	 */
	private CommonHelp()
	{
	}
	
	/**
	* Check whether a string is null or empty.
	* 
	* @param str
	*            The string will be checked.
	* @return true - The String is null or empty.
	*         false - The String is not null and empty.
	*/
	public static boolean isNullOrEmpty(String str)
	{
		// The literal text "null" counts as empty too, as do null and whitespace-only strings.
		if(null == str || "null".equals(str))
		{
			return true;
		}
		else if(0 == str.trim().length())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the login language from the web server context.
	 * 
	 * @return The login language, or "zh_CN" if none is set.
	 */
	public static String getLanguage()
	{
		String language = WebServerContext.getInstance().getLanguage();
		
		return (language == null)? "zh_CN" : language;
	}
	
	/**
	 * Get the current UTC time as a java date.
	 * 
	 * @return The current UTC time, or the server time if conversion fails.
	 */
	public static Date getUTCTime()
	{
		SimpleDateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	    myDate.setTimeZone(TimeZone.getTimeZone("GMT-0"));
	    Date utcDate = null;
	    try
	    {
		    // Formatting in GMT and then parsing in the default zone gives a Date whose local
		    // fields show UTC wall time; at UTC+8, 20:00 local becomes 12:00.
		    String strDate = myDate.format(System.currentTimeMillis());
		    utcDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(strDate);
	    }
	    catch(ParseException e)
	    {
	    	utcDate = new Date();
	    	logger.error("[websvrfm-s]Get UTC time failed and to use the server time : " + SafeText.safeExceptionLog(e));
	    }
	    
		return utcDate;
	}
	
	/**
	 * Transfer DATE in database to java common date.
	 * 
	 * @param dateTime DATE in database
	 * @return Java localzation datetime.
	 */
	public static String utcToString(Timestamp dateTime)
	{
		if(null == dateTime)
		{
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// The offset is taken at the current instant, not at dateTime; at UTC+8 it is 28,800,000
		// ms, so a stored 04:00 becomes "12:00:00.000".
		int timeOffset  = tz.getOffset(System.currentTimeMillis());
		long lMillSecond = dateTime.getTime() + timeOffset;
	    Date myDate = new Date(lMillSecond);
	    
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	    String datetime = formatter.format(myDate);
	    
	    return datetime;
	}

	public static String dateFormat(Date datetime)
	{
		if(null == datetime)
		{
			return null;
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String dateString = formatter.format(datetime);

		return dateString;
	}

	/**
	 * Transfer DATE in database to java common date.
	 * 
	 * @param strDatetime DATE in database
	 * @return Java localzation datetime.
	 */
	public static String utcToString(String strDatetime)
	{
		if(null == strDatetime)
		{
			return null;
		}
		
		SimpleDateFormat simFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date dateD = null;
		 try
		 {
			dateD = simFormat.parse(strDatetime);
		 } 
		 catch (ParseException e) 
		 {
			logger.error("[websvrfm-p]not support Date formate : " + SafeText.safeExceptionLog(e));
			// A string that does not parse is returned unchanged rather than null.
			return strDatetime;
		 }
		
		Timestamp dateTime = new Timestamp(dateD.getTime());
		return utcToString(dateTime);
	}
	public static void fortifyClear()
	{
		// Calling with null arguments returns null without side effects.
		toUTCTimestamp(null,null);
	}
	
	/**
	 * Transfer a string '2012-02-12 12:23:12.233' to Timestamp '2011-11-11 11:11:11.111' .
	 * 
	 * @param date {String} The string will be formate to Timestamp which format will be like this 2011-11-11 11:11:11.111.
	 * @param format {String[]} The string array is the parameter used to covert the string of date and time. 
	 * @return UTC timestamp from string.
	 */
	public static Timestamp toUTCTimestamp(String date, String[] format)
	{
		if(null == date || null == format)
		{
			return null;
		}
		
    	// "(DST)" markers are dropped so that patterns without them can still match.
    	date = date.replace("(DST)", "");
		Timestamp startTime = null;
		// Patterns are tried in array order and the first one that parses wins; an empty array
		// returns null.
		for(int i = 0; i<format.length; i++)
		{
			try 
			{
				// An invalid pattern throws IllegalArgumentException, which is caught so the next
				// pattern is tried.
				SimpleDateFormat sdf = new SimpleDateFormat(format[i]);
				Date utilDate = sdf.parse(date);
				
				Calendar cal = Calendar.getInstance();
				TimeZone tz = cal.getTimeZone();
				int timeOffset  = tz.getOffset(System.currentTimeMillis());
				// Subtracting the current default-zone offset turns local wall time into UTC, the
				// inverse of utcToString.
				long lMillSecond=utilDate.getTime() - timeOffset;
				startTime = new Timestamp(lMillSecond);
				return startTime;
			} 
			catch(IllegalArgumentException | ParseException e)
			{
				logger.error("[websvrfm-s]date formate exception : " + SafeText.safeLog(e.toString()));
			}
		}
		logger.debug("[websvrfm-p]Date format failed! dateStr = " + SafeText.safeLog(date) + ", format = " + SafeText.safeLog(Arrays.toString(format)));
		return null;
	}
	
	/**
	 * formatNull
	 * 
	 * @param object The object to convert.
	 * @return String An empty string if the object is null, otherwise its string form.
	 */
	public static String formatNull(Object object)
	{
	    return (null == object) ? "" : object
	            .toString();
	}
}
