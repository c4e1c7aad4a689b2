/*
 * Handles one request path that carries an operation name and string parameters, and turns it into
 * adding, modifying, removing, looking up or listing alarm number records. receiveNumberConfig
 * checks the request and resolves the name through methodIndexMap to an index from 0 to 4.
 * methodCommand then dispatches that index to a single handler. Each handler fills a
 * NumberInfoModel from the parameters, calls the injected DAO and packs the result, or the found
 * records turned into Items by setItem, into a MapListResponse. The DAO field must be set through
 * its setter before requests arrive, because the handlers use it without a null check.
 */
package com.welrivex.fm.send.controller;

import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.send.dao.INumberInfoDAO;
import com.welrivex.fm.send.model.NumberInfoModel;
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
@RequestMapping("/fm-s/numberInfo")
public class NumberInfoController {

	/**
	 * [配置报警编号]的日志记录
	 */
	private final static Logger logger = Logger
			.getLogger(NumberInfoController.class);

	/**
	 * 
	 * 请求处理方法
	 * 
	 */
	private static Map<String, Integer> methodIndexMap = null;
	static {
		// Filled once when the class loads and read-only afterwards. Each index must equal a case
		// label in methodCommand, so adding an operation means touching both places.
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
	private INumberInfoDAO numberInfoDAO;

	/**
	 * Spring injects the DAO through this setter. Until it runs, the field above is null.
	 */
	@Autowired
	public void setNumberInfoDAO(INumberInfoDAO numberInfoDAO) {
		this.numberInfoDAO = numberInfoDAO;
	}

	/***
	 * 
	 * 号码配置接口
	 * 
	 */
	@RequestMapping("/numberConfig")
	@ResponseBody
	public MapListResponse receiveNumberConfig(
			@RequestBody MapListRequest request) {
		logger.debug("[websvrfm-s]receiveNumberConfig method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();
		// The operation name sits on the request object itself, apart from the parameter map.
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
		// Empty parameters fail every operation, the full listing included, although that handler
		// ignores them.
		if (paramMap == null || paramMap.isEmpty()) {
			logger.error("[websvrfm-s]this request paramMap is empty !");
			mapListResponse.setResult(SendConstant.FAILURE);
			mapListResponse
					.setResultDesc("this request paramMap is empty !");
			return mapListResponse;
		}

		// 打印具体传入的参数
		SendConstant.printParams(paramMap);

		// An operation name missing from the map gives null. This branch reports FAILURE without
		// setting a description, unlike the two checks above.
		Integer methodIndex = methodIndexMap.get(method);
		if (methodIndex == null) {
			logger.error("[websvrfm-s]this request methodIndex is null !");
			mapListResponse.setResult(SendConstant.FAILURE);
			return mapListResponse;
		}
		// Replaces the response created at the start with the one the chosen handler builds.
		mapListResponse = methodCommand(paramMap, methodIndex);
		logger.debug("[websvrfm-s]receiveNumberConfig method of NumberInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Description : 根据方法索引，跳转具体实现方法。
	 */
	private MapListResponse methodCommand(Map<String, String> paramMap,
			Integer methodIndex) {
		logger.debug("[websvrfm-s]methodCommand method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();
		// methodIndex is unboxed here. The default case is reached only if methodIndexMap gains an
		// index other than 0 to 4.
		switch (methodIndex) {
		case 0:
			mapListResponse = numberAdd(paramMap);
			break;
		case 1:
			mapListResponse = numberMod(paramMap);
			break;
		case 2:
			mapListResponse = numberRmv(paramMap);
			break;
		case 3:
			mapListResponse = numberSeach(paramMap);
			break;
		case 4:
			mapListResponse = numberSeachList(paramMap);
			break;
		default:
			logger.error("[websvrfm-s]this request method is error !");
			mapListResponse.setResult(SendConstant.FAILURE);
			mapListResponse
					.setResultDesc("this request method is error !");
			return mapListResponse;
		}
		logger.debug("[websvrfm-s]methodCommand method of NumberInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Passes the DAO a model with every field unset, so the request parameters have no effect on
	 * what is listed. A null list means FAILURE, while an empty list still gives SUCCESS with no
	 * items.
	 */
	private MapListResponse numberSeachList(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]numberSeachList method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		NumberInfoModel numberInfoModel = new NumberInfoModel();

		List<NumberInfoModel> numberInfoModelList = numberInfoDAO
				.seachList(numberInfoModel);

		if (numberInfoModelList != null) {
			mapListResponse.setResult(SendConstant.SUCCESS);
			List<Item> items = new ArrayList<Item>();

			for (NumberInfoModel numberInfoModelTemp : numberInfoModelList) {
				items.add(setItem(numberInfoModelTemp));
			}
			mapListResponse.setItems(items);
		} else {
			mapListResponse.setResult(SendConstant.FAILURE);
		}

		logger.debug("[websvrfm-s]numberSeachList method of NumberInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Searches by the opid parameter only. A found model yields SUCCESS and a single item; a null
	 * result yields FAILURE and no items.
	 */
	private MapListResponse numberSeach(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]numberSeach method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		NumberInfoModel numberInfoModel = new NumberInfoModel();
		numberInfoModel.setOpid(paramMap.get("opid"));

		numberInfoModel = numberInfoDAO.seach(numberInfoModel);

		if (numberInfoModel != null) {
			mapListResponse.setResult(SendConstant.SUCCESS);
			List<Item> items = new ArrayList<Item>();
			items.add(setItem(numberInfoModel));
			mapListResponse.setItems(items);
		} else {
			mapListResponse.setResult(SendConstant.FAILURE);
		}

		logger.debug("[websvrfm-s]numberSeach method of NumberInfoController was end......");
		return mapListResponse;
	}

	/**
	 * The keys match the parameter names read by the add and modify handlers, with recid added,
	 * which no handler here ever sets.
	 */
	private Item setItem(NumberInfoModel numberInfoModel) {
		logger.debug("[websvrfm-s]setItem method of NumberInfoController is starting......");

		Item item = new Item();
		item.put("recid", numberInfoModel.getRecid());
		item.put("task", numberInfoModel.getTask());
		item.put("alarmId", numberInfoModel.getAlarmId());
		item.put("phoneNum", numberInfoModel.getPhoneNum());
		item.put("emailAddr", numberInfoModel.getEmailAddr());
		item.put("opid", numberInfoModel.getOpid());

		logger.debug("[websvrfm-s]setItem method of NumberInfoController was end......");
		return item;
	}

	private MapListResponse numberRmv(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]numberRmv method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();
		// 查看选中的集合,多个用逗号分隔
		String checkOpid = paramMap.get("opid");
		NumberInfoModel numberInfoModel = new NumberInfoModel();
		numberInfoModel.setOpid(checkOpid);

		// Stays as the response result when opid is absent and no DAO call happens.
		int result = 1;
		if (checkOpid == null) {
			// 未传opid时保持失败结果
		} else if (checkOpid.indexOf(",") < 0) {
			// Taken when opid contains no comma, such as "n1". "n1,n2" goes to rmvBatch instead,
			// with the full comma-joined string still in opid.
			result = numberInfoDAO.rmv(numberInfoModel);
		} else {
			result = numberInfoDAO.rmvBatch(numberInfoModel);
		}
		mapListResponse.setResult(result);
		logger.debug("[websvrfm-s]numberRmv method of NumberInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Copies opid and the four number fields from the parameters. Any key that is absent leaves
	 * that field null, and recid is never set.
	 */
	private MapListResponse numberMod(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]numberMod method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		NumberInfoModel numberInfoModel = new NumberInfoModel();
		numberInfoModel.setOpid(paramMap.get("opid"));
		numberInfoModel.setTask(paramMap.get("task"));
		numberInfoModel.setAlarmId(paramMap.get("alarmId"));
		numberInfoModel.setPhoneNum(paramMap.get("phoneNum"));
		numberInfoModel.setEmailAddr(paramMap.get("emailAddr"));

		// Whatever integer the DAO returns is passed straight through as the response result.
		int result = numberInfoDAO.mod(numberInfoModel);
		mapListResponse.setResult(result);
		logger.debug("[websvrfm-s]numberMod method of NumberInfoController was end......");
		return mapListResponse;
	}

	/**
	 * Fills the model exactly as the modify handler does, but calls the DAO's add.
	 */
	private MapListResponse numberAdd(Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]numberAdd method of NumberInfoController is starting......");

		MapListResponse mapListResponse = new MapListResponse();

		NumberInfoModel numberInfoModel = new NumberInfoModel();
		numberInfoModel.setOpid(paramMap.get("opid"));
		numberInfoModel.setTask(paramMap.get("task"));
		numberInfoModel.setAlarmId(paramMap.get("alarmId"));
		numberInfoModel.setPhoneNum(paramMap.get("phoneNum"));
		numberInfoModel.setEmailAddr(paramMap.get("emailAddr"));

		// The DAO's return value becomes the result as is, with no SUCCESS or FAILURE mapping.
		int result = numberInfoDAO.add(numberInfoModel);
		mapListResponse.setResult(result);
		logger.debug("[websvrfm-s]numberAdd method of NumberInfoController was end......");
		return mapListResponse;
	}

}
