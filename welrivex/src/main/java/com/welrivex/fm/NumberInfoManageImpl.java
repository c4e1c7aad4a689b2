/*
 * Manages contact records that link a task and alarm id to a phone number and an email address.
 * Each operation copies the NumberInfoModel's getters into a string map, wraps it in a SendParam
 * of type NUMBER with mode CONFIG and one method constant, and passes it to a SendQueueHandler.
 * The searches convert the returned Item objects back into models with setNumberInfoModel.
 * setRestTemplate must run first, because it is the only place the handler is assigned.
 */
package com.welrivex.fm;

import com.welrivex.extern.fm.INumberConfig;
import com.welrivex.extern.fm.NumberInfoModel;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.model.SendParam;
import com.welrivex.fm.util.SendQueueHandler;
import com.welrivex.fm.util.SendUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * 手机号、邮箱联系人设置
 */
public class NumberInfoManageImpl implements INumberConfig {
	private static final Logger logger = Logger.getLogger(NumberInfoManageImpl.class);
	
    //消息处理类
	private SendQueueHandler sendQueueHandler = null;
	//rest通信对象
	private RestTemplate restTemplate = null;
	
	/**
	 * 注入RestTemplate
	 */
	@Autowired
	public void setRestTemplate(RestTemplate restTemplate) {
		// Until this injection runs, sendQueueHandler is null and every method below throws a
		// NullPointerException.
		this.restTemplate = restTemplate;
		//消息处理对象单例对象获取
		this.sendQueueHandler = SendQueueHandler.getInstance();
		//设置通信对象
		this.sendQueueHandler.setRestTemplate(this.restTemplate);
	}
	
	/**
	 * 手机号、邮箱联系人设置:新增
	 * @return 结果码，0表示成功
	 */
	public int numberAdd(NumberInfoModel numberInfo){
		// Returns the handler's result code as is, with no mapping or logging of failures.
		logger.debug("[websvrfm-i]numberAdd method of NumberInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(numberInfo);
		// Operations differ only in the method string: "add", "mod", "rmv", "seach" and
		// "seachList". These values of SendUtil are what the handler receives, so changing one changes
		// the request.
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.NUMBER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.ADD);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]numberAdd method of NumberInfoManageImpl was end......");
		// The caller sees the raw code; a nonzero value is not turned into an exception.
		return mapListResponse.getResult();
	}
	
	/**
	 * 手机号、邮箱联系人设置:更新
	 * @return 结果码，0表示成功
	 */
	public int numberMod(NumberInfoModel numberInfo){
		logger.debug("[websvrfm-i]numberMod method of NumberInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(numberInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.NUMBER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.MOD);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]numberMod method of NumberInfoManageImpl was end......");
		return mapListResponse.getResult();
	}
	
	/**
	 * 手机号、邮箱联系人设置:删除
	 * @return 结果码，0表示成功
	 */
	public int numberRmv(NumberInfoModel numberInfo){
		logger.debug("[websvrfm-i]numberRmv method of NumberInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(numberInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.NUMBER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.RMV);
		// Removal sends the whole record map, not only recid.
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]numberRmv method of NumberInfoManageImpl was end......");
		return mapListResponse.getResult();
	}
	
	/**
	 * 手机号、邮箱联系人查询（单个）
	 * @return 查到的手机号、邮箱联系人模型，未查到时返回传入的模型
	 */
	public NumberInfoModel numberSeach(NumberInfoModel numberInfo){
		logger.debug("[websvrfm-i]numberSeach method of NumberInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(numberInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.NUMBER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.SEACH);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		// 结果为0时读取返回内容
		if (mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS)
		{
			// Items are read only when the code equals SendUtil.OPERATION_SUCCESS; any other code
			// returns the argument unchanged.
			Collection<Item> items = mapListResponse.getItems();
			Iterator<Item> itemIterator = items.iterator();
			// Only the first item in iteration order is used; with no items the model that was
			// passed in comes back, just as on failure.
			if (itemIterator.hasNext())
			{
				Item itemTemp = itemIterator.next();
				// Rebinds the local variable to a new model; the caller's object is not modified.
				numberInfo = setNumberInfoModel(itemTemp);
			}
		}
		
		logger.debug("[websvrfm-i]numberSeach method of NumberInfoManageImpl was end......");
		return numberInfo;
	}
	
	/**
	 * 手机号、邮箱联系人查询(列表)
	 * @return 手机号、邮箱联系人模型列表
	 */
	public List<NumberInfoModel> numberSeachList(NumberInfoModel numberInfo){
		logger.debug("[websvrfm-i]numberSeachList method of NumberInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(numberInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.NUMBER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.SEACH_LIST);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		// Created before the check, so a failure or an empty result yields an empty list rather
		// than null.
		List<NumberInfoModel> emailNumberInfoModelList = new ArrayList<NumberInfoModel>();
		
		// 结果为0时读取返回内容
		if (mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS)
		{
			Collection<Item> items = mapListResponse.getItems();
			for (Item itemTemp : items)
			{
				// One new model is added per item, in the order the collection iterates.
				emailNumberInfoModelList.add(setNumberInfoModel(itemTemp));
			}
		}
		
		logger.debug("[websvrfm-i]numberSeachList method of NumberInfoManageImpl was end......");
		return emailNumberInfoModelList;
	}
	
	/**
	 * 设置请求参数
	 * @param numberInfo 手机号、邮箱联系人
	 * @return 请求参数Map
	 */
	private Map<String, String> setParam(NumberInfoModel numberInfo)
	{
		logger.debug("[websvrfm-i]setParam method of NumberInfoManageImpl is starting......");
		
		// Unlike the two email classes, this reads the getters of the passed model directly and
		// does not go through getModel.
		Map<String, String> paramMap = new HashMap<>();
		// Null getter results are stored as null values, which HashMap permits.
		paramMap.put("recid", numberInfo.getRecid());
		paramMap.put("task", numberInfo.getTask());
		paramMap.put("alarmId", numberInfo.getAlarmId());
		paramMap.put("phoneNum", numberInfo.getPhoneNum());
		// These keys are camelCase ("emailAddr", "phoneNum", "alarmId") and must match
		// setNumberInfoModel exactly; they differ from the lowercase "emailaddr" used for email
		// accounts.
		paramMap.put("emailAddr", numberInfo.getEmailAddr());
		paramMap.put("opid", numberInfo.getOpid());
		
		logger.debug("[websvrfm-i]setParam method of NumberInfoManageImpl was end......");
		return paramMap;
	}
	
	/**
	 * 手机号邮箱模型
	 * @param itemTemp 返回值对象
	 * @return 手机号、邮箱联系人模型
	 */
	private NumberInfoModel setNumberInfoModel(Item itemTemp)
	{
		logger.debug("[websvrfm-i]setNumberInfoModel method of NumberInfoManageImpl is starting......");
		
		// Fills a new model from the Item using the same key strings setParam wrote.
		NumberInfoModel numberInfoModel = new NumberInfoModel();
		numberInfoModel.setRecid(itemTemp.get("recid"));
		numberInfoModel.setTask(itemTemp.get("task"));
		numberInfoModel.setAlarmId(itemTemp.get("alarmId"));
		numberInfoModel.setPhoneNum(itemTemp.get("phoneNum"));
		numberInfoModel.setEmailAddr(itemTemp.get("emailAddr"));
		numberInfoModel.setOpid(itemTemp.get("opid"));
		
		logger.debug("[websvrfm-i]setNumberInfoModel method of NumberInfoManageImpl was end......");
		return numberInfoModel;
	}
}
