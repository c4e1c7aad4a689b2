/*
 * Handles one request path whose body carries an operation name and a string parameter map, and
 * turns it into adding, modifying, removing, looking up or listing email server records.
 * receiveEmailServerConfig validates the request and maps the operation name through the static
 * methodIndexMap to an index from 0 to 4. methodCommand then switches on that index to exactly one
 * handler. Each handler copies request parameters into an EmailServerInfoModel, calls the injected
 * DAO and wraps the outcome in a MapListResponse; the two lookups turn each returned model into an
 * Item through setItem. The DAO has to be injected through its setter before any request arrives,
 * since no handler checks it for null.
 */
package com.welrivex.fm.send.controller;

import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.send.dao.IEmailServerInfoDAO;
import com.welrivex.fm.send.model.EmailServerInfoModel;
import com.welrivex.fm.send.utils.SendConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fm-s/emailServerInfo")
public class EmailServerInfoController {

	/**
	 * [配置邮件服务器]的日志记录
	 */
	private final static Logger logger = Logger
			.getLogger(EmailServerInfoController.class);

	/**
	 * 
	 * 请求处理方法
	 * 
	 */
	private static Map<String, Integer> methodIndexMap = null;
	static {
		// Built once at class load and only read afterwards. These indices must match the case
		// labels in methodCommand, so a new operation needs both an entry here and a matching case
		// there.
		methodIndexMap = new HashMap<String, Integer>();
		methodIndexMap.put(SendConstant.ADD, 0);
		methodIndexMap.put(SendConstant.MOD, 1);
		methodIndexMap.put(SendConstant.RMV, 2);
		methodIndexMap.put(SendConstant.SEACH, 3);
		methodIndexMap.put(SendConstant.SEACH_LIST, 4);
	}

	/**
	 * DAO实例
	 */
	@Autowired
	public void setEmailServerInfoDAO(IEmailServerInfoDAO emailServerInfoDAO) {
		// Spring calls this setter once when it wires the bean, filling the field declared just
		// below that every handler dereferences.
		this.emailServerInfoDAO = emailServerInfoDAO;
	}

	/**
	 * Stays null until the setter above has run.
	 */
	private IEmailServerInfoDAO emailServerInfoDAO = null;

	
	/***
	 * 
	 * 邮件服务器配置接口
	 * 
	 */
	@RequestMapping("/emailServerConfig")
	@ResponseBody
	public MapListResponse receiveEmailServerConfig(
			@RequestBody MapListRequest request) {
		logger.debug("[websvrfm-s]receiveEmailServerConfig method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();
		// The operation name is read from the request itself, apart from the parameter map fetched
		// below.
		String method = request.get("method");
		// 拎起method的init参数值，在methodIndexMap中匹配索引
		if (method == null || method.isEmpty()) {
			logger.error("[websvrfm-s]this request method is empty !");
			mapListResponse.setResult(SendConstant.FAILURE);
			mapListResponse
					.setResultDesc("this request method is empty !");
			return mapListResponse;
		}
		// 取出参数，添加日志信息
		Map<String, String> paramMap = request.getParams();
		// An empty parameter map is rejected for every operation, including the full listing, even
		// though that handler never reads its parameters.
		if (paramMap == null || paramMap.isEmpty()) {
			logger.error("[websvrfm-s]this request paramMap is empty !");
			mapListResponse.setResult(SendConstant.FAILURE);
			mapListResponse
					.setResultDesc("this request paramMap is empty !");
			return mapListResponse;
		}
		// 打印具体传入的参数
		SendConstant.printParams(paramMap);
		// An operation name that is not in the static map yields null here. This failure path,
		// unlike the two above, leaves the result description unset.
		Integer methodIndex = methodIndexMap.get(method);
		if (methodIndex == null) {
			logger.error("[websvrfm-s]this request methodIndex is null !");
			mapListResponse.setResult(SendConstant.FAILURE);
			return mapListResponse;
		}
		// The handler's response replaces the one built at the top of this method.
		mapListResponse = methodCommand(paramMap, methodIndex);
		logger.debug("[websvrfm-s]receiveEmailServerConfig method of EmailServerInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Description : 根据方法索引，跳转具体实现方法。
	 */
	private MapListResponse methodCommand(Map<String, String> paramMap,
			Integer methodIndex) {
		logger.debug("[websvrfm-s]methodCommand method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();
		// methodIndex is unboxed for the switch. The default branch runs only if methodIndexMap
		// ever holds an index outside 0 to 4.
		switch (methodIndex) {
		case 0:
			mapListResponse = emailServerAdd(paramMap);
			break;
		case 1:
			mapListResponse = emailServerMod(paramMap);
			break;
		case 2:
			mapListResponse = emailServerRmv(paramMap);
			break;
		case 3:
			mapListResponse = emailServerSeach(paramMap);
			break;
		case 4:
			mapListResponse = emailServerSeachList(paramMap);
			break;
		default:
			logger.error("[websvrfm-s]this request method is error !");
			mapListResponse.setResult(SendConstant.FAILURE);
			mapListResponse
					.setResultDesc("this request method is error !");
			return mapListResponse;
		}
		logger.debug("[websvrfm-s]methodCommand method of EmailServerInfoController was end......");
		return mapListResponse;
	}

	/**
	 * The model handed to the DAO has no fields set, so nothing in paramMap narrows the list. A
	 * null list gives FAILURE with no items, while an empty list gives SUCCESS with an empty item
	 * list.
	 */
	private MapListResponse emailServerSeachList(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]emailServerSeachList method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();

		List<EmailServerInfoModel> emailServerInfoModelList = emailServerInfoDAO
				.seachList(emailServerInfoModel);

		if (emailServerInfoModelList != null) {
			mapListResponse.setResult(SendConstant.SUCCESS);
			List<Item> items = new ArrayList<Item>();

			for (EmailServerInfoModel emailServerInfoModelTemp : emailServerInfoModelList) {
				items.add(setItem(emailServerInfoModelTemp));
			}
			mapListResponse.setItems(items);
		} else {
			mapListResponse.setResult(SendConstant.FAILURE);
		}

		logger.debug("[websvrfm-s]emailServerSeachList method of EmailServerInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Looks a record up by the opid parameter alone. A non-null model from the DAO becomes a
	 * one-element item list; null gives FAILURE with no items.
	 */
	private MapListResponse emailServerSeach(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]emailServerSeach method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();
		emailServerInfoModel.setOpid(paramMap.get("opid"));

		emailServerInfoModel = emailServerInfoDAO.seach(emailServerInfoModel);

		if (emailServerInfoModel != null) {
			mapListResponse.setResult(SendConstant.SUCCESS);
			List<Item> items = new ArrayList<Item>();
			items.add(setItem(emailServerInfoModel));
			mapListResponse.setItems(items);
		} else {
			mapListResponse.setResult(SendConstant.FAILURE);
		}

		logger.debug("[websvrfm-s]emailServerSeach method of EmailServerInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Uses the same keys that the add and modify handlers read from the request, plus recid, which
	 * those handlers never set.
	 */
	private Item setItem(EmailServerInfoModel emailServerInfoModel) {
		logger.debug("[websvrfm-s]setItem method of EmailServerInfoController is starting......");
		Item item = new Item();
		item.put("recid", emailServerInfoModel.getRecid());
		item.put("emailsp", emailServerInfoModel.getEmailsp());
		item.put("prot", emailServerInfoModel.getProt());
		item.put("serviceaddr",
				emailServerInfoModel.getServiceaddr());
		item.put("opid", emailServerInfoModel.getOpid());
		logger.debug("[websvrfm-s]setItem method of EmailServerInfoController was end......");
		return item;
	}

	private MapListResponse emailServerRmv(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]emailServerRmv method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();
		// 查看选中的集合,多个用逗号分隔
		String checkOpid = paramMap.get("opid");
		EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();
		emailServerInfoModel.setOpid(checkOpid);

		// When no DAO call is made, this starting value is what the response carries as its
		// result.
		int result = 1;
		if (checkOpid == null) {
			// 未传opid时保持失败结果
		} else if (checkOpid.indexOf(",") < 0) {
			// Reached when opid has no comma, as with "a1". A value such as "a1,a2" instead goes
			// to rmvBatch, with the whole comma-joined string left in the model's opid.
			result = emailServerInfoDAO.rmv(emailServerInfoModel);
		} else {
			result = emailServerInfoDAO.rmvBatch(emailServerInfoModel);
		}
		mapListResponse.setResult(result);
		logger.debug("[websvrfm-s]emailServerRmv method of EmailServerInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Copies opid and the three server fields from the request. Any missing key leaves that field
	 * null on the model, and no recid is set.
	 */
	private MapListResponse emailServerMod(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]emailServerMod method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();
		emailServerInfoModel.setOpid(paramMap.get("opid"));
		emailServerInfoModel.setEmailsp(paramMap.get("emailsp"));
		emailServerInfoModel.setProt(paramMap.get("prot"));
		emailServerInfoModel.setServiceaddr(paramMap
				.get("serviceaddr"));

		// The DAO's integer return becomes the response result directly, with no translation to
		// SUCCESS or FAILURE.
		int result = emailServerInfoDAO.mod(emailServerInfoModel);
		mapListResponse.setResult(result);
		logger.debug("[websvrfm-s]emailServerMod method of EmailServerInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Does the same field copy as the modify handler but sends the model to the DAO's add instead.
	 */
	private MapListResponse emailServerAdd(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]emailServerAdd method of EmailServerInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();
		emailServerInfoModel.setEmailsp(paramMap.get("emailsp"));
		emailServerInfoModel.setProt(paramMap.get("prot"));
		emailServerInfoModel.setServiceaddr(paramMap
				.get("serviceaddr"));
		emailServerInfoModel.setOpid(paramMap.get("opid"));

		// As with modify, the result is whatever integer the DAO returns.
		int result = emailServerInfoDAO.add(emailServerInfoModel);
		mapListResponse.setResult(result);
		logger.debug("[websvrfm-s]emailServerAdd method of EmailServerInfoController was end......");
		return mapListResponse;
	}

}
