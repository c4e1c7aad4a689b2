/*
 * Serves two HTTP endpoints under /fm-s/smsInfo. One manages SMS gateway configuration records and
 * the other sends a message. smsConfig checks the request, turns the method name into an index
 * through methodIndexMap, and methodCommand switches to one helper per command. Each helper builds
 * an SMSInfoModel from the params, calls ISMSInfoDAO, and, for searches, flattens results through
 * setItem. smsSend builds a model with content, task, alarmId and an optional phonelist; doSendSMS
 * looks up numbers through INumberInfoDAO when none are given, then sends through a SendSMS client
 * that getInitSMS configures from the stored gateway record.
 */
package com.welrivex.fm.send.controller;

import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.send.dao.INumberInfoDAO;
import com.welrivex.fm.send.dao.ISMSInfoDAO;
import com.welrivex.fm.send.model.NumberInfoModel;
import com.welrivex.fm.send.model.SMSInfoModel;
import com.welrivex.fm.send.utils.SendConstant;
import com.welrivex.fm.send.utils.SendSMS;
import com.welrivex.fm.util.DecryptUtil;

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

/**
 * @功能说明:短信发送Controller 
 */
@Controller
@RequestMapping("/fm-s/smsInfo")
public class SMSInfoController {

    /** 日志 */
    private static final Logger logger = Logger.getLogger(SMSInfoController.class);
    
    /** 请求MethodMap */
    private static Map<String, Integer> methodIndexMap = null;
    static {
        // Indexes must match the case labels in methodCommand. A method name missing here is
        // rejected in receiveSMSConfig before any dispatch.
        methodIndexMap = new HashMap<String, Integer>();
        methodIndexMap.put(SendConstant.ADD, 0);
        methodIndexMap.put(SendConstant.MOD, 1);
        methodIndexMap.put(SendConstant.RMV, 2);
        methodIndexMap.put(SendConstant.SEACH, 3);
        methodIndexMap.put(SendConstant.SEACH_LIST, 4);
    }
    
    /** SMSDAO接口 */
    private ISMSInfoDAO smsInfoDAO = null;
    
    /** 号码归属dao */
    private INumberInfoDAO numberInfoDAO = null;
    
    /**
     * Spring injects this DAO through the setter. Every CRUD helper and getInitSMS use it.
     */
    @Autowired
    public void setSmsInfoDAO(ISMSInfoDAO smsInfoDAO) {
        this.smsInfoDAO = smsInfoDAO;
    }
    
    /**
     * Only doSendSMS uses this DAO, to resolve phone numbers when the request carries none.
     */
    @Autowired
    public void setNumberInfoDAO(INumberInfoDAO numberInfoDAO) {
        this.numberInfoDAO = numberInfoDAO;
    }
    
    /**
     * 发送短信初始化
     */
    private SendSMS getInitSMS() {
        // Builds a new client on every send from the first record that seachList(null) returns, so
        // only one gateway configuration is ever used. With no record it logs an error and returns
        // a client whose server URL is null; doSendSMS does not check for this and still sends
        // through it.
        logger.debug("[websvrfm-s]sendSMSInit method of SMSInfoController is starting......");
        SendSMS sendSMS = new SendSMS();
        List<SMSInfoModel> smsInfoModelList = smsInfoDAO.seachList(null);
        if (smsInfoModelList != null && smsInfoModelList.size() > 0) {
            SMSInfoModel smsInfoModel = smsInfoModelList.get(0);
            sendSMS.setServerUrl(smsInfoModel.getSmsgwUrl());
            sendSMS.setUser(smsInfoModel.getClientName());
            // The stored password is decrypted with AES before SendSMS gets it, so the client
            // receives plain text while the record keeps the stored form.
            sendSMS.setPwd(DecryptUtil.decryptByAes(smsInfoModel.getClientPwd()));
            sendSMS.setChannel(smsInfoModel.getClientChannel());
            logger.debug("[websvrfm-s]sendSMSInit method of SMSInfoController was end......");
            return sendSMS;
        }
        sendSMS.setServerUrl(null);
        logger.error("[websvrfm-s]SendSMS is empty ! ");
        return sendSMS;
    }
    
    /**
     * 短信配置管理
     */
    @RequestMapping("/smsConfig")
    @ResponseBody
    public MapListResponse receiveSMSConfig(@RequestBody MapListRequest request) {
        // Checks three things in order: method present, params non-empty, method known. For
        // example, method equal to SendConstant.RMV resolves to index 2 and reaches smsRmv. An
        // unknown method returns FAILURE without a resultDesc, unlike the first two checks.
        logger.debug("[websvrfm-s]receiveSMSConfig method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        //解析参数获取二级指令
        String method = request.get("method");
        if (method == null || method.isEmpty()) {
            logger.error("[websvrfm-s]this request method is empty !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request method is empty !");
            return mapListResponse;
        }
        //对参数进行封装
        Map<String, String> paramMap = request.getParams();
        if (paramMap == null || paramMap.isEmpty()) {
            logger.error("[websvrfm-s]this request paramMap is empty !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request paramMap is empty !");
            return mapListResponse;
        }
        //打印请求消息
        SendConstant.printParams(paramMap);
        //根据第一步测试是否是可执行的二级指令
        Integer methodIndex = methodIndexMap.get(method);
        if (methodIndex == null) {
            logger.error("[websvrfm-s]this request methodIndex is null !");
            mapListResponse.setResult(SendConstant.FAILURE);
            return mapListResponse;
        }
        //解析后的命令
        mapListResponse = methodCommand(paramMap, methodIndex);
        logger.debug("[websvrfm-s]receiveSMSConfig method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 根据指令号进行命令分发
     * param paramMap 参数
     * param methodIndex 指令号
     * return mapListResponse 返回
     */
    private MapListResponse methodCommand(Map<String, String> paramMap, Integer methodIndex) {
        // The default branch is reached only for an index outside 0 to 4, which methodIndexMap
        // never yields. It returns early and skips the closing debug log.
        logger.debug("[websvrfm-s]methodCommand method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        //根据指令数字下标对命令进行落实
        switch (methodIndex) {
        case 0:
            mapListResponse = smsAdd(paramMap);
            break;
        case 1:
            mapListResponse = smsMod(paramMap);
            break;
        case 2:
            mapListResponse = smsRmv(paramMap);
            break;
        case 3:
            mapListResponse = smsSeach(paramMap);
            break;
        case 4:
            mapListResponse = smsSeachList(paramMap);
            break;
        default:
            logger.error("[websvrfm-s]this request method is error !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request method is error !");
            return mapListResponse;
        }
        logger.debug("[websvrfm-s]methodCommand method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 短信新增
     * @param paramMap
     * @return
     */
    private MapListResponse smsAdd(Map<String, String> paramMap) {
        // Copies five request values verbatim into the model; a missing key leaves that field
        // null. The DAO's int result is passed unchanged as the response result.
        logger.debug("[websvrfm-s]smsAdd method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        //封装发信服务器ip地址
        smsInfoModel.setSmsgwUrl(paramMap.get("smsgwUrl"));
        //封装账号保持一致
        smsInfoModel.setClientName(paramMap.get("clientName"));
        //封装密码
        smsInfoModel.setClientPwd(paramMap.get("clientPwd"));
        //封装渠道
        smsInfoModel.setClientChannel(paramMap.get("clientChannel"));
        //封装opid
        smsInfoModel.setOpid(paramMap.get("opid"));
        //调用短信DAO 进行数据库操作
        int result = smsInfoDAO.add(smsInfoModel);
        //返回操作结果
        mapListResponse.setResult(result);
        logger.debug("[websvrfm-s]smsAdd method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 短信修改
     * @param paramMap
     * @return
     */
    private MapListResponse smsMod(Map<String, String> paramMap) {
        // Fills the same five fields as smsAdd but calls mod, so the record to change depends on
        // how the DAO uses opid.
        logger.debug("[websvrfm-s]smsMod method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        //封装opid使用相同的opid
        smsInfoModel.setOpid(paramMap.get("opid"));
      //封装发信服务器ip地址
        smsInfoModel.setSmsgwUrl(paramMap.get("smsgwUrl"));
      //封装账号保持一致
        smsInfoModel.setClientName(paramMap.get("clientName"));
      //封装密码
        smsInfoModel.setClientPwd(paramMap.get("clientPwd"));
      //封装渠道
        smsInfoModel.setClientChannel(paramMap.get("clientChannel"));
        //调用短信DAO 进行数据库操作
        int result = smsInfoDAO.mod(smsInfoModel);
        mapListResponse.setResult(result);
        logger.debug("[websvrfm-s]smsMod method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 短信删除
     * @param paramMap
     * @return
     */
    private MapListResponse smsRmv(Map<String, String> paramMap) {
        // opid selects single or batch removal: "12" goes to rmv, while "12,13" goes to rmvBatch
        // with the whole comma-separated string in opid. The initial 1 is overwritten in both
        // branches.
        logger.debug("[websvrfm-s]smsRmv method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        String checkOpid = paramMap.get("opid");
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        smsInfoModel.setOpid(checkOpid);
        int result = 1;
        if (checkOpid.indexOf(",") < 0) {
            result = smsInfoDAO.rmv(smsInfoModel);
        } else {
            result = smsInfoDAO.rmvBatch(smsInfoModel);
        }
        mapListResponse.setResult(result);
        logger.debug("[websvrfm-s]smsRmv method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 短信查询
     * @param paramMap
     * @return
     */
    private MapListResponse smsSeach(Map<String, String> paramMap) {
        // Looks up one record by opid alone. Null from the DAO gives FAILURE with no items; a hit
        // gives SUCCESS with a one-element item list.
        logger.debug("[websvrfm-s]smsSeach method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        smsInfoModel.setOpid(paramMap.get("opid"));
        smsInfoModel = smsInfoDAO.seach(smsInfoModel);
        if (smsInfoModel != null) {
            mapListResponse.setResult(SendConstant.SUCCESS);
            List<Item> items = new ArrayList<Item>();
            items.add(setItem(smsInfoModel));
            mapListResponse.setItems(items);
        } else {
            mapListResponse.setResult(SendConstant.FAILURE);
        }
        logger.debug("[websvrfm-s]smsSeach method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 短信查询列表
     * @param paramMap
     * @return
     */
    private MapListResponse smsSeachList(Map<String, String> paramMap) {
        // Passes an empty model, not null as getInitSMS does. Any non-null list gives SUCCESS, so
        // an empty table returns SUCCESS with an empty item list.
        logger.debug("[websvrfm-s]smsSeachList method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        List<SMSInfoModel> smsInfoModelList = smsInfoDAO.seachList(smsInfoModel);
        if (smsInfoModelList != null) {
            mapListResponse.setResult(SendConstant.SUCCESS);
            List<Item> items = new ArrayList<Item>();
            for (SMSInfoModel smsInfoModelTemp : smsInfoModelList) {
                items.add(setItem(smsInfoModelTemp));
            }
            mapListResponse.setItems(items);
        } else {
            mapListResponse.setResult(SendConstant.FAILURE);
        }
        logger.debug("[websvrfm-s]smsSeachList method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 封装返回数据
     * @param smsInfoModel
     * @return
     */
    private Item setItem(SMSInfoModel smsInfoModel) {
        // Flattens a record into an Item whose keys match the request parameter names, plus recid.
        // The password value goes out as the DAO returned it.
        logger.debug("[websvrfm-s]setItem method of SMSInfoController is starting......");
        Item item = new Item();
        item.put("recid", smsInfoModel.getRecid());
        item.put("smsgwUrl", smsInfoModel.getSmsgwUrl());
        item.put("clientName", smsInfoModel.getClientName());
        item.put("clientPwd", smsInfoModel.getClientPwd());
        item.put("clientChannel", smsInfoModel.getClientChannel());
        item.put("opid", smsInfoModel.getOpid());
        logger.debug("[websvrfm-s]setItem method of SMSInfoController was end......");
        return item;
    }
    
    /**
     * 发送短信
     */
    @RequestMapping("/smsSend")
    @ResponseBody
    public MapListResponse receiveSMSSend(@RequestBody MapListRequest request) {
        // Unlike smsConfig, no method parameter is needed; only a non-empty params map is
        // required.
        logger.debug("[websvrfm-s]receiveSMSSend method of SMSInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        //对参数进行封装
        Map<String, String> paramMap = request.getParams();
        if (paramMap == null || paramMap.isEmpty()) {
            logger.error("[websvrfm-s]this request paramMap is empty !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request paramMap is empty !");
            return mapListResponse;
        }
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        //封装短信内容
        smsInfoModel.setContent(paramMap.get("content"));
        //封装号码归属条件处目标主机名
        NumberInfoModel numberInfoModel = new NumberInfoModel();
        numberInfoModel.setTask(paramMap.get("task"));
        numberInfoModel.setAlarmId(paramMap.get("alarmId"));
        //明确给出的号码直接发送，否则按任务和告警ID查询
        if (null != paramMap.get("phonelist")) {
            // The whole phonelist string is stored as one value and later passed to sendMessage as
            // a single argument.
            numberInfoModel.setPhoneNum(paramMap.get("phonelist"));
        }
        smsInfoModel.setNumberInfoModel(numberInfoModel);
        //判断后发送短信
        int result = doSendSMS(smsInfoModel);
        mapListResponse.setResult(result);
        // Carries the same outcome twice: the numeric result and a text "result" that reads
        // SUCCESS only when the number equals SendConstant.SUCCESS.
        mapListResponse.put("result", SendConstant.SUCCESS == result ? "SUCCESS" : "FAILURE");
        logger.debug("[websvrfm-s]receiveSMSSend method of SMSInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 根据条件发送短信
     * @param smsInfoModel
     */
    private int doSendSMS(SMSInfoModel smsInfoModel) {
        // An empty phone number replaces the model with the DAO's lookup by the task and alarmId
        // set in receiveSMSSend. A null lookup returns FAILURE before any gateway is contacted.
        // The gateway's reply is a string, and only the exact string form of SendConstant.FAILURE
        // counts as failure; any other reply, null included, returns SUCCESS.
        logger.debug("[websvrfm-s]sendSMS method of SMSInfoController is starting......");
        NumberInfoModel numberInfoModel = smsInfoModel.getNumberInfoModel();
        //判断参数处理后填充封装参数
        if (numberInfoModel.getPhoneNum().isEmpty()) {
            numberInfoModel = numberInfoDAO.seachBySqlForNIM(numberInfoModel);
            if (numberInfoModel == null) {
                logger.error("[websvrfm-s]this alarm type is null !");
                return SendConstant.FAILURE;
            }
        }
        //初始化短信服务器参数并发送
        String result = getInitSMS().sendMessage(numberInfoModel.getPhoneNum(), smsInfoModel.getContent());
        if (String.valueOf(SendConstant.FAILURE).equals(result)) {
            logger.error("[websvrfm-s]Send result is failure !");
            return SendConstant.FAILURE;
        }
        logger.debug("[websvrfm-s]sendSMS method of SMSInfoController was end......");
        return SendConstant.SUCCESS;
    }
    
}
