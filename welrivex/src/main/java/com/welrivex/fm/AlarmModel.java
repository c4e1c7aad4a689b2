package com.welrivex.fm;

import com.welrivex.fm.model.Record;
import com.welrivex.fm.util.AlarmUtil;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**  
 * Alarm model
 * 	   
 */
public class AlarmModel
{
    /**
     * Log4j logger
     */
    private static final Logger logger = Logger.getLogger(AlarmModel.class);
    
    /**
     * Record
     */
    private Record record = null;
    
    /**
     * Pid and ModNo start at -1 and the time is stamped now, so a record queued later still
     * carries its creation time.
     */
    public AlarmModel(int iAppId, int iAlarmId, int iAlarmType,
            int iAlarmSeverity)
    {
        // create a instance
        record = new Record();

        record.setAppId(iAppId);
        
        // default process number is negative
        record.setPid(AlarmUtil.ALARM_WEBSVR_PID_DEFAULT);
        
        // default model number is negative
        record.setModNo(AlarmUtil.ALARM_WEBSVR_MODNO_DEFAULT);
        
        record.setAlarmId(iAlarmId);
        record.setAlarmType(iAlarmType);
        record.setAlarmSeverity(iAlarmSeverity);
        record.setAlarmTime(AlarmUtil.getTime());
    }
    
    /**
     * get alarm record
     * @return record
     */
    public Record getRecord()
    {
        return record;

    }
    
    /**
     * appendString
     * @param strName
     * @param strValue
     * @param iCfgLen
     * @return int
     */
    public int appendString(String strName, String strValue, int iCfgLen)
    {
        // Both values are trimmed first. The name must then be 1 to 20 characters. The value limit
        // counts bytes in the default charset, not characters: with UTF-8, "äb" is 3 bytes and
        // fails for iCfgLen 2. A non-positive iCfgLen always fails.
        if ((null == strName) || (null == strValue))
        {
            // Null input returns 1000 without logging.
            return AlarmUtil.PARAM_CONFIG_LENGTH_ERROR;
        }
        
        // trim name
        strName = strName.trim();
        
        // trim value
        strValue = strValue.trim();
              
        // check length of name
        if ((iCfgLen <= 0) || (strName.isEmpty()) || (AlarmUtil.PARAM_SIMPLE_MAX_LENGTH < strName.length())
                || (iCfgLen < strValue.getBytes(Charset.defaultCharset()).length))
        {
            logger.error(new StringBuilder(AlarmUtil.SB_LENGTH).append("[websvrfm-i]invalid param | name=").append(strName)
                    .append(", name length=").append(strName.length()).append(", value=").append(
                            strValue).append(", value length=")
                    .append(strValue.length()).append(", configration length=").append(iCfgLen)
                    .toString());
            return AlarmUtil.PARAM_CONFIG_LENGTH_ERROR;
        }
        
        // add to parameters
        record.getAlarmParameters().put(strName, strValue);
        
        return AlarmUtil.OPERATION_SUCCESS;
    }
    
    /**
     * appendInt
     * @param strName
     * @param iValue
     * @return int
     */
    public int appendInt(String strName, int iValue)
    {
        // Same name rule as appendString: trimmed, then 1 to 20 characters; any int value is
        // accepted.
        if (null == strName)
        {
            return AlarmUtil.PARAM_CONFIG_LENGTH_ERROR;
        }
        
        // trim name
        strName = strName.trim();
        
        // check length of name
        if ((strName.isEmpty()) || (AlarmUtil.PARAM_SIMPLE_MAX_LENGTH < strName.length()))
        {
            logger.error(new StringBuilder(AlarmUtil.SB_LENGTH).append("[websvrfm-i]invalid param, name=")
                    .append(strName).append(", name length=").append(strName.length()).append(
                            ", value=").append(iValue).toString());
            return AlarmUtil.PARAM_CONFIG_LENGTH_ERROR;
        }
        
        // integer to string
        String strValue = String.valueOf(iValue);
        
        // add to parameters
        record.getAlarmParameters().put(strName, strValue);
        
        return AlarmUtil.OPERATION_SUCCESS;
    }
    
    /**
     * appendEnum
     * @param strName
     * @param iValue
     * @return int
     */
    public int appendEnum(String strName, int iValue)
    {
        // The enum is stored as its integer text, so 3 becomes "3".
        return appendInt(strName, iValue);
    }
}
