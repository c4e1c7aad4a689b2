package com.welrivex.extern.fm;

/** 
 * SMS send api interface
 */
public interface ISMSSend 
{
	/** 
	 * 
	 * SMSSend Method
	 * 
	 * @param smsInfo
	 * @return int
	 */
    int smsSend(SMSInfoModel smsInfo);
}
