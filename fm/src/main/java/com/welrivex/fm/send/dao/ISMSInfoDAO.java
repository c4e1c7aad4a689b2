/*
 * Data-access contract for SMSInfoModel that adds one model-in, model-out lookup to the generic
 * operations.
 */
package com.welrivex.fm.send.dao;

import com.welrivex.fm.send.dao.basic.IBasicDAO;
import com.welrivex.fm.send.model.SMSInfoModel;

/**
 * 短信数据库访问实体类
 */
public interface ISMSInfoDAO extends IBasicDAO<SMSInfoModel>{
	
	public SMSInfoModel seachBySqlForSIM(SMSInfoModel sim);
	
}
