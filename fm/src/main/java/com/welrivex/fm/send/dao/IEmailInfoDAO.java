package com.welrivex.fm.send.dao;

import com.welrivex.fm.send.dao.basic.IBasicDAO;
import com.welrivex.fm.send.model.EmailInfoModel;

/**
 * 邮件数据库访问实体类
 */
public interface IEmailInfoDAO extends IBasicDAO<EmailInfoModel>{
	
}
