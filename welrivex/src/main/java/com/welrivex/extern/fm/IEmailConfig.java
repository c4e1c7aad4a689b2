package com.welrivex.extern.fm;

import java.util.List;

/** 
 * Email config api interface
 * 
 * 
 */
public interface IEmailConfig 
{   
	/** 
	 * 
	 * Add Method
	 * 
	 * @param emailInfo
	 * @return int
	 */
    int emailAdd(EmailInfoModel emailInfo);
    
	/** 
	 * 
	 * Modify Method
	 * 
	 * @param emailInfo
	 * @return int
	 */
    int emailMod(EmailInfoModel emailInfo);
    
	/** 
	 * 
	 * Remove Method
	 * 
	 * @param emailInfo
	 * @return int
	 */
    int emailRmv(EmailInfoModel emailInfo);
    
	/** 
	 * 
	 * Seach Method
	 * 
	 * @param emailInfo
	 * @return EmailInfoModel
	 */
    EmailInfoModel emailSeach(EmailInfoModel emailInfo);
    
	/** 
	 * 
	 * SeachList Method
	 * 
	 * @param emailInfo
	 * @return List<EmailInfoModel>
	 */
    List<EmailInfoModel> emailSeachList(EmailInfoModel emailInfo);
}
