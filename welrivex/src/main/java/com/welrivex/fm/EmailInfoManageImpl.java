/*
 * Passes email-account records between the caller's EmailInfoModel and a flat string map, and
 * hands each request to a SendQueueHandler as a SendParam. Every public method follows the same
 * path: setParam copies the fields of the model's inner object into a map, the method tags it with
 * type EMAIL, a mode and, for configuration calls, a method constant, and sendMessage carries it
 * out. Search results come back as Item objects, which setEmailInfoModel turns into new models.
 * The handler field is assigned only in setRestTemplate, so that injection must happen before any
 * other call.
 */
package com.welrivex.fm;

import com.welrivex.extern.fm.EmailInfoModel;
import com.welrivex.extern.fm.IEmailConfig;
import com.welrivex.extern.fm.IEmailSend;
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
 * Serves both the configuration interface (add, modify, remove, search) and the send interface
 * through one handler reference.
 */
public class EmailInfoManageImpl implements IEmailConfig, IEmailSend {
	private static final Logger logger = Logger
			.getLogger(EmailInfoManageImpl.class);
    //消息处理类
	private SendQueueHandler sendQueueHandler = null;
	//通信对象
	private RestTemplate restTemplate = null;
	
	/**
	 * 注入RestTemplate
	 */
	@Autowired
	public void setRestTemplate(RestTemplate restTemplate) {
		// Keeps the template and passes it on to the object returned by getInstance. Until this
		// setter runs, sendQueueHandler stays null and every operation below throws a
		// NullPointerException.
		this.restTemplate = restTemplate;
		//消息处理对象单例对象获取
		this.sendQueueHandler = SendQueueHandler.getInstance();
		//设置通信对象
		this.sendQueueHandler.setRestTemplate(this.restTemplate);
	}
	
	/**
	 * 邮件发送
	 * @param emailInfo 邮件实体类
	 * @return 0
	 */
	public int emailSend(EmailInfoModel emailInfo) {
		logger.debug("[websvrfm-i]emailInfo method of EmailInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailInfo);
		// Uses mode SEND and sets no method, unlike the configuration calls below.
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL);
		sendParam.setMode(SendUtil.SEND);
		sendParam.setParam(paramMap);
		
		//发送消息
		this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailInfo method of EmailInfoManageImpl was end......");
		// The response from sendMessage is never read, so the caller gets 0 whether or not the
		// handler reported success; only an exception shows a failure.
		return 0;
	}
	
	/**
	 * 邮件信息登记
	 * @param emailInfo 邮件信息模型
	 * @return 结果码，0表示成功
	 */
	public int emailAdd(EmailInfoModel emailInfo) {
		logger.debug("[websvrfm-i]emailAdd method of EmailInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL);
		sendParam.setMode(SendUtil.CONFIG);
		// Only the method constant separates add, modify, remove and the two searches; every one
		// of them sends the full map from setParam.
		sendParam.setMethod(SendUtil.ADD);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailAdd method of EmailInfoManageImpl was end......");
		// Returns the handler's code unchanged, which is the same code the search methods compare
		// with SendUtil.OPERATION_SUCCESS.
		return mapListResponse.getResult();
	}
	
	/**
	 * 邮件信息修改
	 * @param emailInfo 邮件信息模型
	 * @return 结果码，0表示成功
	 */
	public int emailMod(EmailInfoModel emailInfo) {
		logger.debug("[websvrfm-i]emailMod method of EmailInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.MOD);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailMod method of EmailInfoManageImpl was end......");
		return mapListResponse.getResult();
	}
	
	/**
	 * 邮件信息删除
	 * @param emailInfo 邮件信息模型
	 * @return 结果码，0表示成功
	 */
	public int emailRmv(EmailInfoModel emailInfo) {
		logger.debug("[websvrfm-i]emailRmv method of EmailInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL);
		sendParam.setMode(SendUtil.CONFIG);
		// Removal still sends every field, password and content included, not just recid.
		sendParam.setMethod(SendUtil.RMV);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		logger.debug("[websvrfm-i]emailRmv method of EmailInfoManageImpl was end......");
		return mapListResponse.getResult();
	}
	
	/**
	 * 邮件信息查询（单个邮件信息）
	 * @param emailInfo 邮件信息模型
	 * @return 查到的邮件信息模型，未查到时返回传入的模型
	 */
	public EmailInfoModel emailSeach(EmailInfoModel emailInfo) {
		logger.debug("[websvrfm-i]emailSeach method of EmailInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.SEACH);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		// 结果为0时读取返回内容
		if (mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS)
		{
			// Reached only on success; on any other code the items are never read and the caller's
			// own model is returned.
			Collection<Item> items = mapListResponse.getItems();
			Iterator<Item> itemIterator = items.iterator();
			// Only the first item is used and any further matches are ignored; an empty collection
			// leaves emailInfo as it was passed in. Which item counts as first depends on the
			// iteration order of the collection returned by getItems.
			if (itemIterator.hasNext())
			{
				Item itemTemp = itemIterator.next();
				// Rebinds the local reference to a new model and leaves the caller's object
				// untouched, so callers must use the return value.
				emailInfo = setEmailInfoModel(itemTemp);
			}
		}
		
		logger.debug("[websvrfm-i]emailSeach method of EmailInfoManageImpl was end......");
		return emailInfo;
	}
	
	/**
	 * 邮件信息查询（所有邮件信息）
	 * @param emailInfo 邮件信息模型
	 * @return 邮件信息模型集合，未查到时为空集合
	 */
	public List<EmailInfoModel> emailSeachList(EmailInfoModel emailInfo) {
		logger.debug("[websvrfm-i]emailSeachList method of EmailInfoManageImpl is starting......");
		
		//请求参数Map
		Map<String, String> paramMap = setParam(emailInfo);
		SendParam sendParam = new SendParam();
		sendParam.setType(SendUtil.EMAIL);
		sendParam.setMode(SendUtil.CONFIG);
		sendParam.setMethod(SendUtil.SEACH_LIST);
		sendParam.setParam(paramMap);
		
		//发送消息
		MapListResponse mapListResponse = this.sendQueueHandler.sendMessage(sendParam);
		
		// Created before the result check, so a failed call or an empty result gives an empty list
		// and never null.
		List<EmailInfoModel> emailInfoModelList = new ArrayList<EmailInfoModel>();
		
		// 结果为0时读取返回内容
		if (mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS)
		{
			Collection<Item> items = mapListResponse.getItems();
			for (Item itemTemp : items)
			{
				// Builds one new model per item, in the collection's iteration order.
				EmailInfoModel emailInfoModel = setEmailInfoModel(itemTemp);
				emailInfoModelList.add(emailInfoModel);
			}
		}
		
		logger.debug("[websvrfm-i]emailSeachList method of EmailInfoManageImpl was end......");
		return emailInfoModelList;
	}
	
	/**
	 * 设置请求参数
	 * @param emailInfo 邮件信息模型
	 * @return 请求参数Map
	 */
	private Map<String, String> setParam(EmailInfoModel emailInfo)
	{
		logger.debug("[websvrfm-i]setParam method of EmailInfoManageImpl is starting......");
		
		// HashMap accepts null values, so an unset field is sent as a key with a null value
		// instead of being left out.
		Map<String, String> paramMap = new HashMap<>();
		// Fields are read from the inner model returned by getModel, not through the outer model's
		// accessors; if getModel returns null, the getter calls below throw.
		com.welrivex.fm.model.EmailInfoModel emailInfoTemp = emailInfo.getModel();
		// Each key here must equal the one setEmailInfoModel reads back, for example "emailaddr"
		// on both sides; renaming only one side breaks that field's round trip.
		paramMap.put("recid", emailInfoTemp.getRecid());
		paramMap.put("name", emailInfoTemp.getName());
		paramMap.put("account", emailInfoTemp.getAccount());
		paramMap.put("password", emailInfoTemp.getPassword());
		paramMap.put("emailaddr", emailInfoTemp.getEmailAddr());
		paramMap.put("smtpaddr", emailInfoTemp.getSmtpaddr());
		paramMap.put("content", emailInfoTemp.getContent());
		paramMap.put("opid", emailInfoTemp.getOpid());
		
		logger.debug("[websvrfm-i]setParam method of EmailInfoManageImpl was end......");
		return paramMap;
	}
	
	/**
	 * 邮件信息模型
	 * @param itemTemp 返回值对象
	 * @return 邮件信息模型
	 */
	private EmailInfoModel setEmailInfoModel(Item itemTemp)
	{
		logger.debug("[websvrfm-i]setEmailInfoModel method of EmailInfoManageImpl is starting......");
		
		// Builds a fresh outer model through its own setters, the reverse of setParam, which read
		// through getModel.
		EmailInfoModel emailInfoModel = new EmailInfoModel();
		emailInfoModel.setRecid(itemTemp.get("recid"));
		emailInfoModel.setName(itemTemp.get("name"));
		emailInfoModel.setAccount(itemTemp.get("account"));
		emailInfoModel.setPassword(itemTemp.get("password"));
		emailInfoModel.setEmailAddr(itemTemp.get("emailaddr"));
		emailInfoModel.setSmtpaddr(itemTemp.get("smtpaddr"));
		emailInfoModel.setContent(itemTemp.get("content"));
		emailInfoModel.setOpid(itemTemp.get("opid"));
		
		logger.debug("[websvrfm-i]setEmailInfoModel method of EmailInfoManageImpl was end......");
		return emailInfoModel;
	}
}
