package com.welrivex.extern.fm;

/** 
 * Alarm Model—Used to set or get alarm structure information
 * 	
*/
public class AlarmModel 
{
    /** 
     * Model 
     */
    private com.welrivex.fm.AlarmModel model = null;

    /** 
     * AlarmModel(Alarm model generator) 
     */
    public AlarmModel(int iAppId, int iAlarmId, int iAlarmType,
            int iAlarmSeverity)
    {
    	// The alarm time is stamped here, at construction, not when the alarm is sent.
    	model = new com.welrivex.fm.AlarmModel(iAppId, iAlarmId, iAlarmType, iAlarmSeverity); 
    }

    /** 
     * append a string parameter
     * 
     * @param strName
     * @param strValue
     * @param iCfgLen
     * @return  
     */
    public int appendString(String strName, String strValue, int iCfgLen)
    {
        // Returns 0 on success and 1000 when the name or value is rejected.
        return model.appendString(strName, strValue, iCfgLen);
    }

    /** 
     * append an integer parameter
     * 
     * @param strName
     * @param iValue
     * @return  
     */
    public int appendInt(String strName, int iValue)
    {
        return model.appendInt(strName, iValue);
    }

    /** 
     * append an enum parameter
     * 
     * @param strName
     * @param iValue
     * @return  
     */
    public int appendEnum(String strName, int iValue)
    {
        return model.appendEnum(strName, iValue);
    }

    /** 
     * return a oject(record)
     * 
     * @return Object
     */
    public Object getRecord()
    {
    	// Typed as Object; AlarmSenderImpl casts it back to Record.
    	return model.getRecord();
    }
}
