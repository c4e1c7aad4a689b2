/*
 * Data-access contract for NumberInfoModel that adds one model-in, model-out lookup to the generic
 * operations.
 */
package com.welrivex.fm.send.dao;

import com.welrivex.fm.send.dao.basic.IBasicDAO;
import com.welrivex.fm.send.model.NumberInfoModel;

/**
 * 发送类型数据库访问实体类
 */
public interface INumberInfoDAO extends IBasicDAO<NumberInfoModel>{
	
	public NumberInfoModel seachBySqlForNIM(NumberInfoModel nim);
	
}
