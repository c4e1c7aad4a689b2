package com.welrivex.fm.send.dao;

import com.welrivex.fm.send.dao.basic.IBasicDAO;
import com.welrivex.fm.send.model.EmailServerInfoModel;

/**
 * 邮件服务器数据库访问实体类
 */
public interface IEmailServerInfoDAO extends IBasicDAO<EmailServerInfoModel>{
	
}
