/*
 * Manages mail-server settings (recid, emailsp, prot, serviceaddr, opid) by turning an
 * EmailServerInfoModel into a string map and sending it through a SendQueueHandler as a
 * configuration request of type EMAIL_SERVER. Each public method builds its SendParam the same way
 * and differs only in the method constant, and the two searches turn the returned Item objects
 * back into models with setEmailServerInfoModel. The handler is obtained inside setRestTemplate,
 * so that injection has to happen before any operation is called. There is no send path here;
 * every call uses mode CONFIG.
 */
package com.welrivex.fm;

import com.welrivex.extern.fm.EmailServerInfoModel;
import com.welrivex.extern.fm.IEmailServerConfig;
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
 * Implements only the server-configuration interface; the result codes and models it returns come
 * straight from the handler's MapListResponse.
 */
public class EmailServerInfoManageImpl implements
		IEmailServerConfig {
	private static final Logger logger = Logger
			.getLogger(EmailServerInfoManageImpl.class);
    //消息处理类
	private SendQueueHandler sendQueueHandler = null;
	//通信对象
	private RestTemplate restTemplate = null;
	
	/**
	 * 注入RestTemplate
	 */
	@Autowired
	public void setRestTemplate(RestTemplate restTemplate) {
		// This is the only place sendQueueHandler is assigned, so any call made before injection
		// fails on a null handler. The template is also handed to the object returned by
		// getInstance.
		this.restTemplate = restTemplate;
		//消息处理对象单例对象获取
		this.sendQueueHandler = SendQueueHandler.getInstance();
		//设置通信对象
		this.sendQueueHandler.setRestTemplate(this.restTemplate);
	}

	/**
	 * 邮件通知设置
	 * @param emailServerInfo 邮件通知设定模型
	 * @return 结果码，0表示成功
	 */
	public int emailServerAdd(EmailServerInfoModel emailServerInfo) {
		logger.debug("[websvrfm-i]emailServerAdd method of EmailServerInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailServerInfo);
		// Add, modify, remove and both searches build an identical SendParam apart from the method
		// constant, and all of them carry the full field map.
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL_SERVER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.ADD);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailServerAdd method of EmailServerInfoManageImpl was end......");
		// The code is passed back unchanged; the searches compare the same value with
		// SendUtil.OPERATION_SUCCESS before reading any items.
		return mapListResponse.getResult();
	}

	/**
	 * 邮件通知修改
	 * @param emailServerInfo 邮件通知设定模型
	 * @return 结果码，0表示成功
	 */
	public int emailServerMod(EmailServerInfoModel emailServerInfo) {
		logger.debug("[websvrfm-i]emailServerMod method of EmailServerInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailServerInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL_SERVER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.MOD);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailServerMod method of EmailServerInfoManageImpl was end......");
		return mapListResponse.getResult();
	}

	/**
	 * 邮件通知删除
	 * @param emailServerInfo 邮件通知设定模型
	 * @return 结果码，0表示成功
	 */
	public int emailServerRmv(EmailServerInfoModel emailServerInfo) {
		logger.debug("[websvrfm-i]emailServerRmv method of EmailServerInfoManageImpl is starting......");

		//请求参数Map
		Map<String, String> paramMap = setParam(emailServerInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL_SERVER);
		sendParam.setMode(SendUtil.CONFIG);
		// Removal sends every field and not just recid; what the handler matches on is up to the
		// handler.
		sendParam.setMethod(SendUtil.RMV);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailServerRmv method of EmailServerInfoManageImpl was end......");
		return mapListResponse.getResult();
	}

	/**
	 * 邮件通知查询（单个邮件信息）
	 * @param emailServerInfo 邮件通知设定模型
	 * @return 查到的邮件通知设定模型，未查到时返回传入的模型
	 */
	public EmailServerInfoModel emailServerSeach(EmailServerInfoModel emailServerInfo) {
		logger.debug("[websvrfm-i]emailServerSeach method of EmailServerInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailServerInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL_SERVER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.SEACH);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		// 结果为0时读取返回内容
		if (mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS)
		{
			// Items are read only after a success code; otherwise the model the caller passed in
			// is returned as is.
			Collection<Item> items = mapListResponse.getItems();
			Iterator<Item> itemIterator = items.iterator();
			// Takes only the first item, in the collection's iteration order. With no items the
			// argument is returned, so a caller cannot tell "not found" from a failed call by the
			// returned object alone.
			if (itemIterator.hasNext())
			{
				Item itemTemp = itemIterator.next();
				// A new model replaces the local reference; the caller's argument is never
				// changed.
				emailServerInfo = setEmailServerInfoModel(itemTemp);
			}
		}
		
		logger.debug("[websvrfm-i]emailServerSeach method of EmailServerInfoManageImpl was end......");
		return emailServerInfo;
	}

	/**
	 * 邮件通知查询（所有邮件信息）
	 * @param emailServerInfo 邮件通知设定模型
	 * @return 邮件通知设定模型集合，未查到时为空集合
	 */
	public List<EmailServerInfoModel> emailServerSeachList(EmailServerInfoModel emailServerInfo) {
		logger.debug("[websvrfm-i]emailServerSeachList method of EmailServerInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailServerInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL_SERVER);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.SEACH_LIST);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		// An empty list is the result for both a failure code and a successful search that finds
		// nothing.
		List<EmailServerInfoModel> emailServerInfoModelList = new ArrayList<EmailServerInfoModel>();
		
		// 结果为0时读取返回内容
		if (mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS)
		{
			Collection<Item> items = mapListResponse.getItems();
			for (Item itemTemp : items)
			{
				EmailServerInfoModel emailServerInfoModel = setEmailServerInfoModel(itemTemp);
				emailServerInfoModelList.add(emailServerInfoModel);
			}
		}
		
		logger.debug("[websvrfm-i]emailServerSeachList method of EmailServerInfoManageImpl was end......");
		return emailServerInfoModelList;
	}
	
	/**
	 * 设置请求参数
	 * @param emailServerInfo 邮件通知模型
	 * @return 请求参数Map
	 */
	private Map<String, String> setParam(EmailServerInfoModel emailServerInfo)
	{
		logger.debug("[websvrfm-i]setParam method of EmailServerInfoManageImpl is starting......");
		
		// Values may be null, because HashMap stores null entries and nothing here checks the
		// getters.
		Map<String, String> paramMap = new HashMap<>();
		// Reads through the inner model from getModel; a null inner model makes the first getter
		// call throw.
		com.welrivex.fm.model.EmailServerInfoModel emailServerInfoTemp = emailServerInfo.getModel();
		paramMap.put("recid", emailServerInfoTemp.getRecid());
		// Key strings are matched exactly against those in setEmailServerInfoModel ("prot" in
		// both), so a key renamed on one side only breaks that field's round trip.
		paramMap.put("emailsp", emailServerInfoTemp.getEmailsp());
		paramMap.put("prot", emailServerInfoTemp.getProt());
		paramMap.put("serviceaddr", emailServerInfoTemp.getServiceaddr());
		paramMap.put("opid", emailServerInfoTemp.getOpid());
		
		logger.debug("[websvrfm-i]setParam method of EmailServerInfoManageImpl was end......");
		return paramMap;
	}
	
	/**
	 * 邮件通知模型
	 * @param itemTemp 返回值对象
	 * @return 邮件通知设定模型
	 */
	private EmailServerInfoModel setEmailServerInfoModel(Item itemTemp)
	{
		logger.debug("[websvrfm-i]setEmailServerInfoModel method of EmailServerInfoManageImpl is starting......");
		
		// Builds a new outer model field by field from the Item, the reverse of setParam.
		EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();
		emailServerInfoModel.setRecid(itemTemp.get("recid"));
		emailServerInfoModel.setEmailsp(itemTemp.get("emailsp"));
		emailServerInfoModel.setProt(itemTemp.get("prot"));
		emailServerInfoModel.setServiceaddr(itemTemp.get("serviceaddr"));
		emailServerInfoModel.setOpid(itemTemp.get("opid"));
		
		logger.debug("[websvrfm-i]setEmailServerInfoModel method of EmailServerInfoManageImpl was end......");
		
		return emailServerInfoModel;
	}
}
