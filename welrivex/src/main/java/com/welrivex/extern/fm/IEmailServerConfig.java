package com.welrivex.extern.fm;

import java.util.List;

/** 
 * Email server config api interface
 */
public interface IEmailServerConfig 
{   
	/** 
	 * 
	 * Add Method
	 * @param emailServerInfo
	 * @return int
	 */
    int emailServerAdd(EmailServerInfoModel emailServerInfo);
    
	/** 
	 * 
	 * Modify Method
	 * @param emailServerInfo
	 * @return int
	 */
    int emailServerMod(EmailServerInfoModel emailServerInfo);
    
	/** 
	 * 
	 * Remove Method
	 * @param emailServerInfo
	 * @return int
	 */
    int emailServerRmv(EmailServerInfoModel emailServerInfo);
    
	/** 
	 * 
	 * Seach Method
	 * @param emailServerInfo
	 * @return EmailServerInfoModel
	 */
    EmailServerInfoModel emailServerSeach(EmailServerInfoModel emailServerInfo);

	/** 
	 * 
	 * SeachList Method
	 * @param emailServerInfo
	 * @return List<EmailServerInfoModel>
	 */
    List<EmailServerInfoModel> emailServerSeachList(EmailServerInfoModel emailServerInfo);
}
