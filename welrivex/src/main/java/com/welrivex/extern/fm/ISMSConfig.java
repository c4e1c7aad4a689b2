package com.welrivex.extern.fm;

import java.util.List;

/** 
 * SMS config api interface
 * 	
 */
public interface ISMSConfig
{   
	/** 
	 * 
	 * Add Method
	 * @param smsInfo
	 * @return int
	 */
    int smsAdd(SMSInfoModel smsInfo);
    
	/** 
	 * 
	 * Modify Method
	 * @param smsInfo
	 * @return int
	 */
    int smsMod(SMSInfoModel smsInfo);
    
	/** 
	 * 
	 * Remove Method
	 * @param smsInfo
	 * @return int
	 */
    int smsRmv(SMSInfoModel smsInfo);
    
	/** 
	 * 
	 * Seach Method
	 * @param smsInfo
	 * @return SMSInfoModel
	 */
    SMSInfoModel smsSeach(SMSInfoModel smsInfo);
    
	/** 
	 * 
	 * SeachList Method
	 * @param smsInfo
	 * @return List<SMSInfoModel>
	 */
    List<SMSInfoModel> smsSeachList(SMSInfoModel smsInfo);
}
