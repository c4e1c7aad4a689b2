/*
 * Turns SMS requests into queued send parameters and maps the replies back into SMS models. Each
 * public operation flattens the incoming model into a string map with setParam. It wraps that map
 * in a SendParam tagged as SMS with a mode and, for configuration calls, a method, and passes it
 * to the SendQueueHandler. Configuration calls return the result code from the handler's response,
 * and the two search calls convert returned items with setSMSInfoModel. setRestTemplate must run
 * before any operation, because it is the only place the handler is obtained.
 */
package com.welrivex.fm;

import com.welrivex.extern.fm.ISMSConfig;
import com.welrivex.extern.fm.ISMSSend;
import com.welrivex.extern.fm.SMSInfoModel;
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

public class SMSInfoManageImpl implements ISMSConfig, ISMSSend {

    private static final Logger logger = Logger.getLogger(SMSInfoManageImpl.class);

    /**
     * Assigned only in setRestTemplate; until then it is null and every operation fails with a
     * NullPointerException on the sendMessage call.
     */
    private SendQueueHandler sendQueueHandler = null;

    private RestTemplate restTemplate = null;


    /**
     * Injection point that also fetches the handler from SendQueueHandler.getInstance and hands it
     * this RestTemplate, so injection doubles as the handler's setup.
     */
    @Autowired
    public void setRestTemplate(RestTemplate restTemplate){
        this.restTemplate = restTemplate;
        sendQueueHandler = SendQueueHandler.getInstance();
        sendQueueHandler.setRestTemplate(this.restTemplate);
    }

    /**
     * Queues a message in SEND mode with no method set; the handler's reply is discarded and 0 is
     * returned whatever the outcome.
     */
    @Override
    public int smsSend(SMSInfoModel smsInfo) {
        logger.debug("[websvrfm-i]smsSend method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = setParam(smsInfo);
        SendParam sendParam = new SendParam();
        sendParam.setType(SendUtil.SMS);
        sendParam.setMode(SendUtil.SEND);
        sendParam.setParam(paramMap);
        sendQueueHandler.sendMessage(sendParam);
        logger.debug("[websvrfm-i]smsSend method of SMSInfoManageImpl was end......");
        return 0;
    }

    /**
     * Configuration add; the returned int is the result code carried by the handler's response,
     * comparable with SendUtil.OPERATION_SUCCESS.
     */
    @Override
    public int smsAdd(SMSInfoModel smsInfo) {
        logger.debug("[websvrfm-i]smsAdd method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = setParam(smsInfo);
        SendParam sendParam = new SendParam();
        sendParam.setType(SendUtil.SMS);
        sendParam.setMode(SendUtil.CONFIG);
        sendParam.setMethod(SendUtil.ADD);
        sendParam.setParam(paramMap);
        MapListResponse mapListResponse = sendQueueHandler.sendMessage(sendParam);
        logger.debug("[websvrfm-i]smsAdd method of SMSInfoManageImpl was end......");
        return mapListResponse.getResult();
    }

    /**
     * Same flow as smsAdd, with the MOD method.
     */
    @Override
    public int smsMod(SMSInfoModel smsInfo) {
        logger.debug("[websvrfm-i]smsMod method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = setParam(smsInfo);
        SendParam sendParam = new SendParam();
        sendParam.setType(SendUtil.SMS);
        sendParam.setMode(SendUtil.CONFIG);
        sendParam.setMethod(SendUtil.MOD);
        sendParam.setParam(paramMap);
        MapListResponse mapListResponse = sendQueueHandler.sendMessage(sendParam);
        logger.debug("[websvrfm-i]smsMod method of SMSInfoManageImpl was end......");
        return mapListResponse.getResult();
    }

    /**
     * Same flow as smsAdd, with the RMV method.
     */
    @Override
    public int smsRmv(SMSInfoModel smsInfo) {
        logger.debug("[websvrfm-i]smsRmv method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = setParam(smsInfo);
        SendParam sendParam = new SendParam();
        sendParam.setType(SendUtil.SMS);
        sendParam.setMode(SendUtil.CONFIG);
        sendParam.setMethod(SendUtil.RMV);
        sendParam.setParam(paramMap);
        MapListResponse mapListResponse = sendQueueHandler.sendMessage(sendParam);
        logger.debug("[websvrfm-i]smsRmv method of SMSInfoManageImpl was end......");
        return mapListResponse.getResult();
    }

    @Override
    public SMSInfoModel smsSeach(SMSInfoModel smsInfo) {
        logger.debug("[websvrfm-i]smsSeach method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = setParam(smsInfo);
        SendParam sendParam = new SendParam();
        sendParam.setType(SendUtil.SMS);
        sendParam.setMode(SendUtil.CONFIG);
        sendParam.setMethod(SendUtil.SEACH);
        sendParam.setParam(paramMap);
        MapListResponse mapListResponse = sendQueueHandler.sendMessage(sendParam);
        // Items are read only on a success code; on any other code, or when no item comes back,
        // the caller's own model is returned unchanged.
        if(mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS){
            Collection<Item> items = mapListResponse.getItems();
            Iterator<Item> itemIterator = items.iterator();
            // Only the first item is used and any further items are ignored; the result holds just
            // the six fields setSMSInfoModel copies.
            if(itemIterator.hasNext()){
                Item itemTemp = itemIterator.next();
                smsInfo = setSMSInfoModel(itemTemp);
            }
        }
        logger.debug("[websvrfm-i]smsSeach method of SMSInfoManageImpl was end......");
        return smsInfo;
    }

    @Override
    public List<SMSInfoModel> smsSeachList(SMSInfoModel smsInfo) {
        logger.debug("[websvrfm-i]smsSeachList method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = setParam(smsInfo);
        SendParam sendParam = new SendParam();
        sendParam.setType(SendUtil.SMS);
        sendParam.setMode(SendUtil.CONFIG);
        sendParam.setMethod(SendUtil.SEACH_LIST);
        sendParam.setParam(paramMap);
        MapListResponse mapListResponse = sendQueueHandler.sendMessage(sendParam);
        // Starts empty, so a failed or empty search yields an empty list rather than null.
        List<SMSInfoModel> smsInfoModelList = new ArrayList<SMSInfoModel>();
        if(mapListResponse.getResult() == SendUtil.OPERATION_SUCCESS){
            Collection<Item> items = mapListResponse.getItems();
            // Every returned item is converted, in the collection's iteration order.
            for(Item itemTemp:items){
                smsInfoModelList.add(setSMSInfoModel(itemTemp));
            }

        }
        logger.debug("[websvrfm-i]smsSeachList method of SMSInfoManageImpl was end......");
        return smsInfoModelList;
    }

    /**
     * Copies eleven fields under fixed keys; a null getter value becomes a null map value, which
     * HashMap accepts. smsInfo itself must not be null.
     */
    private Map<String, String> setParam(SMSInfoModel smsInfo){
        logger.debug("[websvrfm-i]setParam method of SMSInfoManageImpl is starting......");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("recid", smsInfo.getRecid());
        paramMap.put("user", smsInfo.getUser());
        paramMap.put("pwd", smsInfo.getPwd());
        paramMap.put("channel", smsInfo.getChannel());
        paramMap.put("phonelist", smsInfo.getPhonelist());
        paramMap.put("content", smsInfo.getContent());
        paramMap.put("smsgwUrl", smsInfo.getSmsgwUrl());
        paramMap.put("clientName", smsInfo.getClientName());
        paramMap.put("clientPwd", smsInfo.getClientPwd());
        paramMap.put("clientChannel", smsInfo.getClientChannel());
        paramMap.put("opid", smsInfo.getOpid());
        logger.debug("[websvrfm-i]setParam method of SMSInfoManageImpl was end......");
        return paramMap;
    }

    /**
     * Copies back only recid, smsgwUrl, clientName, clientPwd, clientChannel and opid; user, pwd,
     * channel, phonelist and content stay unset on the result.
     */
    private SMSInfoModel setSMSInfoModel(Item item){
        logger.debug("[websvrfm-i]setSMSInfoModel method of SMSInfoManageImpl is starting......");
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        smsInfoModel.setRecid(item.get("recid"));
        smsInfoModel.setSmsgwUrl(item.get("smsgwUrl"));
        smsInfoModel.setClientName(item.get("clientName"));
        smsInfoModel.setClientPwd(item.get("clientPwd"));
        smsInfoModel.setClientChannel(item.get("clientChannel"));
        smsInfoModel.setOpid(item.get("opid"));
        logger.debug("[websvrfm-i]setSMSInfoModel method of SMSInfoManageImpl was end......");
        return smsInfoModel;
    }

}
