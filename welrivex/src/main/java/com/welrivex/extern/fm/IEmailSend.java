package com.welrivex.extern.fm;

/** 
 * Email send api interface
 * 
 * 
 */
public interface IEmailSend 
{
	/** 
	 * 
	 * EmailSend Method
	 * 
	 * @param emailInfo
	 * @return int
	 */
    int emailSend(EmailInfoModel emailInfo);
}
