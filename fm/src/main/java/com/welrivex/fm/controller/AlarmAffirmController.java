/*
 * Handles a request to acknowledge one alarm. The request parameters are copied into a map without
 * their empty values, and the alarm log is queried with that map. If nothing matches, or the first
 * record is already acknowledged or cleared, the method answers with a result code and stops.
 * Otherwise it fixes an acknowledge time (the caller's, or the current UTC time), updates the
 * active and log tables, queries again and forwards the stored rows over SNMP. When no record
 * matches, the alarm is looked up by serial number and the stored record is handed to a report
 * thread pool to be reported again.
 */
package com.welrivex.fm.controller;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.command.IAlarmAffirmDAO;
import com.welrivex.fm.manager.AlarmSendToSnmp;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.model.AlarmLogModel;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.AlarmErrorCode;
import com.welrivex.fm.util.CommonHelp;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.threadutil.ThreadPool;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 确认告警入口
 */
@Controller
@RequestMapping("/fm-s/alarm")
public class AlarmAffirmController
{
    /**
     * 日志 AlarmAffirmController.java
     */
    private static final Logger logger = Logger.getLogger(AlarmAffirmController.class);
    
    /**
     * 确认告警接口
     */
    private IAlarmAffirmDAO alarmAffirmDAO = null;
    
    /**
     * SNMP转发接口
     */
    private AlarmSendToSnmp alarmSendToSnmp = null;
    
    /**
     * 传入确认接口
     * @param arg
     */
    @Autowired
    public void setAlarmAffirmDAO(IAlarmAffirmDAO arg)
    {
        // Spring injects this DAO before any request arrives. alarmAffirm uses it for the first
        // query, both table updates and the query after the update.
        this.alarmAffirmDAO = arg;
    }
    
    /**
     * 传入snmp
     * @param arg
     */
    @Autowired
    public void setAlarmSendToSnmp(AlarmSendToSnmp arg)
    {
        // Used only after both table updates succeed. An exception from sending is logged and does
        // not change the success result.
        this.alarmSendToSnmp = arg;
    }
    
    /**
    * 告警确认入口
    * 1)查询告警，查不到则按已清除告警处理
    * 2)已确认或已清除的告警直接返回
    * 3)更新活动告警表和历史告警表，并发送snmp消息
    * 
    * @param requestMap 请求正文单元
    * @return MapListResponse 响应正文单元
    */
    @RequestMapping(value = "/affirm")
    @ResponseBody
    public MapListResponse alarmAffirm(@RequestBody BasicRequest requestMap)
    {
        logger.debug("[websvrfm-s]enter alarmAffirm method");
        MapListResponse response = new MapListResponse();
        List<AlarmLogModel> alarmModelList = null;
        Map<String, Object> paramsMap = null;
        // Starts as an empty list so that, if the query after the update throws, the size check
        // later sees zero rows and skips SNMP instead of reading null.
        List<AlarmLogModel> sendAlarmListTemp = new ArrayList<AlarmLogModel>();
        List<AlarmInfoModel> sendAlarmList = null;
        // Stays -1 only on the early-return paths. On the success path it is always overwritten
        // from the first queried record before it is put in the response.
        int nAppId = -1;
        try
        {
            Map<String,String> originReqMap = requestMap.getParams();
            logger.debug(SafeText.safeLog("[websvrfm-s]affirm requestMap="+originReqMap));
            
            // A body with no params map is rejected with AFFIRM_PARAM_IS_NULL before any database
            // access.
            if (null == originReqMap)
            {
                logger.error("[websvrfm-s]null params");
                response.setResultDesc("null params");
                response.setResult(AlarmErrorCode.AFFIRM_PARAM_IS_NULL);
                return response;
            }
            
            //inparams must be converted
            paramsMap = convertStringToObject(originReqMap);
            // The map is empty when every supplied value was an empty string. That request is
            // answered with AFFIRM_PARAM_IS_NOT_VALID.
            if (paramsMap.isEmpty())
            {
                logger.error("[websvrfm-s]params is empty");
                response.setResultDesc("not supported params");
                response.setResult(AlarmErrorCode.AFFIRM_PARAM_IS_NOT_VALID);
                return response;
            }
        }
        catch (Exception e)
        {
            // Any exception from reading or converting the params ends here, including a null
            // value in the request map, which fails inside the conversion.
            logger.error("[websvrfm-s]alarm affirm failure : " + SafeText.safeExceptionLog(e));
            response.setResultDesc("affirm failure!");
            response.setResult(AlarmErrorCode.UNKNOW_EXCEPTION);
            return response;
        }
        
        try
        {
            //查询告警
            alarmModelList = alarmAffirmDAO.queryLogAlarm(paramsMap);
        }
        catch (Exception e)
        {
            logger.error("[websvrfm-s]query alarmActive failure : " + SafeText.safeExceptionLog(e));
            response.setResultDesc("query alarmActive failure");
            response.setResult(AlarmErrorCode.AFFIRM_QUERY_FAIL);
            return response;
        }
        
        //已清除的，已确认的单独返回，只有已清除的需要上报
        if (!checkAffirmTimeAndClearType(alarmModelList, response, paramsMap))
        {
            // The check has already set the result code, and for the not-found and repeat cases
            // extra fields as well. This branch only adds the description and echoes appId and
            // serialNo. A missing key is echoed as the text "null" by String.valueOf.
            logger.error("[websvrfm-s]already affirm or don't need affirm!");
            response.setResultDesc("already affirm or don't need affirm");
            response.put("appId", String.valueOf(paramsMap.get("appId")));
            response.put("serialNo", String.valueOf(paramsMap.get("serialNo")));
            return response;
        }
        // The appId in the success response comes from the stored record, not from the request.
        nAppId = alarmModelList.get(0).getAppId();
        // The default acknowledge time is the current UTC time in the helper's date format. It is
        // replaced only when the caller sent a usable value.
        String dtAffirmTime = CommonHelp.dateFormat(CommonHelp.getUTCTime());
        logger.debug(SafeText.safeLog("[websvrfm-s]webapp affirm paramsMap:" + paramsMap));
        //未传入确认时间时使用当前时间
        if (null != paramsMap.get("affirmTime") && !"undefined".equals(paramsMap.get("affirmTime"))
                && !"".equals(paramsMap.get("affirmTime")))
        {
            dtAffirmTime = paramsMap.get("affirmTime").toString();
        }
        // The chosen time is written back into the map, so both table updates and the query that
        // follows them see the same acknowledge time.
        paramsMap.put("affirmTime", dtAffirmTime);
        
        //更新活动告警和历史告警表
        boolean blUpdateResult = updateAlarm(response, paramsMap);
        if (!blUpdateResult)
        {
            logger.error("[websvrfm-s]update alarm fail!");
            return response;
        }
        
        //查更新后的告警信息
        try
        {
            // The log is queried again so that SNMP carries the values as stored after the update,
            // such as the acknowledge user and time. A failure here is only logged, and the
            // acknowledge still reports success.
            sendAlarmListTemp = alarmAffirmDAO.queryLogAlarm(paramsMap);
            logger.debug(SafeText.safeLog("[websvrfm-s]sendAlarmListTemp : " + sendAlarmListTemp.size()));
        }
        catch (Exception e)
        {
            logger.error("[websvrfm-s]alarmAffirm:query alarmLog failure : " + SafeText.safeExceptionLog(e));
        }
        
        // 发送snmp消息
        if (sendAlarmListTemp.size() > 0)
        {
            //对象转换
            sendAlarmList = convertToAlarmInfoModel(sendAlarmListTemp);
            
            try
            {
                // snmp发送
                alarmSendToSnmp.sendSnmp(sendAlarmList);
            }
            catch (Exception e)
            {
                logger.error("[websvrfm-s]send to snmp failure : " + SafeText.safeExceptionLog(e));
            }
        }
        else
        {
            logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]sendAlarmListTemp is null");
        }
        
        // affirmUser and affirmTime are echoed from the request map, where affirmTime may hold the
        // defaulted current time. appId comes from the stored record.
        response.put("appId", String.valueOf(nAppId));
        response.put("affirmUser", String.valueOf(paramsMap.get("affirmUser")));
        response.put("affirmTime", String.valueOf(paramsMap.get("affirmTime")));
        response.setResultDesc("affirm success!");
        response.setResult(AlarmErrorCode.OPERATION_SUCCESS);
        logger.error("[websvrfm-s]success alarmAffirm method");
        return response;
    }
    
    /**
     * 对象转换
     * @param sendAlarmListTemp
     * @return List<AlarmInfoModel>
     */
    private List<AlarmInfoModel> convertToAlarmInfoModel(List<AlarmLogModel> sendAlarmListTemp)
    {
        logger.debug("[websvrfm-s]enter method:convertToAlarmInfoModel");
        // Copies field by field with the same mapping as sendClearedAlarm. The alarm type is fixed
        // at 1, and the stored clear time goes into the generation-time field. An empty input
        // gives an empty list.
        List<AlarmInfoModel> sendAlarmList = new ArrayList<AlarmInfoModel>();
        for (AlarmLogModel alarmLogModel : sendAlarmListTemp)
        {
            AlarmInfoModel alarmInfoModel = new AlarmInfoModel();
            alarmInfoModel.setDtAffirmTime(alarmLogModel.getAffirmTime());
            alarmInfoModel.setStrAffirmUser(alarmLogModel.getAffirmUser());
            alarmInfoModel.setIalarmId(alarmLogModel.getAlarmId());
            alarmInfoModel.setIalarmLevel(alarmLogModel.getAlarmLevel());
            alarmInfoModel.setStrAlarmName(alarmLogModel.getAlarmName());
            alarmInfoModel.setIalarmType(1);
            alarmInfoModel.setIappId(alarmLogModel.getAppId());
            alarmInfoModel.setIautoClear(alarmLogModel.getAutoClear());
            alarmInfoModel.setIclearedType(alarmLogModel.getClearedType());
            alarmInfoModel.setDtGenTimeDate(alarmLogModel.getClearTime());
            alarmInfoModel.setIeventType(alarmLogModel.getEventType());
            alarmInfoModel.setIglobalSn(alarmLogModel.getGlobalSn());
            alarmInfoModel.setImoduleNo(alarmLogModel.getModuleNo());
            alarmInfoModel.setStrParamData(alarmLogModel.getParamData());
            alarmInfoModel.setStrParamDataDisplay(alarmLogModel.getParamDataDisplay());
            alarmInfoModel.setIrepeatTimes(alarmLogModel.getRepeatTimes());
            alarmInfoModel.setIserialNo(alarmLogModel.getSerialNo());
            alarmInfoModel.setIsyncNo(alarmLogModel.getSyncNo());
            
            sendAlarmList.add(alarmInfoModel);
        }
        logger.debug("[websvrfm-s]convertToAlarmInfoModel success");
        return sendAlarmList;
    }
    
    /**
     * 更新相关表
     * @param response
     * @param paramsMap
     * @return boolean
     */
    private boolean updateAlarm(MapListResponse response, Map<String, Object> paramsMap)
    {
        logger.debug("[websvrfm-s]enter updateAlarm method");
        int nResult = 0;
        // The active table is updated first. A result of 0 (no matching row) or more than 1 both
        // count as failure, and then the log table is not touched.
        nResult = alarmAffirmDAO.updateAlarmActive(paramsMap);
        if (1 != nResult)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]update alarmActive<"
                    + "TBL_FM_ALARM_ACTIVE" + "> failure!,result="
                    + nResult));
            return false;
        }
        logger.debug("[websvrfm-s]update alarmActive success!");
        // The log table is updated only after the active-table update reported exactly one row. It
        // must also report exactly one row for the method to return true.
        nResult = alarmAffirmDAO.updateAlarmActiveLog(paramsMap);
        
        if (1 != nResult)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]update alarmLog<"
                    + "TBL_FM_ALARM_LOG" + "> failure!,result="
                    + nResult));
            return false;
        }
        logger.debug("[websvrfm-s]update alarmLog success!");
        return true;
    }
    
    /**
     * 处理已清除的告警，响应中附带具体描述
     * @param response
     * @param paramsMap
     */
    private void handClearedAlarm(MapListResponse response, Map<String, Object> paramsMap)
    {
        AlarmLogModel alarmLogModel = null;
        try
        {
            // A missing serialNo becomes the text "null" through String.valueOf. Parsing it throws
            // NumberFormatException, which is logged, so the model stays null and the response
            // gets AFFIRM_NOTEXIST_ERROR.
            alarmLogModel = alarmAffirmDAO.queryAlarmLogModel(Integer.parseInt(String.valueOf(paramsMap.get(
                    "serialNo"))));
        }
        catch (NumberFormatException e)
        {
            logger.error("[websvrfm-s]serialNo is not a number!");
        }
        if (null == alarmLogModel)
        {
            logger.error("[websvrfm-s]not exist that alarm!");
            response.setResult(AlarmErrorCode.AFFIRM_NOTEXIST_ERROR);
            return;
        }
        // A record found by serial number is reported as already cleared, with its stored
        // acknowledge user, times and clear type. formatNull is applied to the two timestamps.
        response.put("affirmUser", alarmLogModel.getAffirmUser());
        response.put("affirmTime", CommonHelp.formatNull(alarmLogModel.getAffirmTime()));
        response.put("clearTime", CommonHelp.formatNull(alarmLogModel.getClearTime()));
        response.put("clearType", alarmLogModel.getClearedType());
        response.setResult(AlarmErrorCode.AFFIRM_CLEARED_ERROR);
        
        //该告警为历史告警，再次上报
        sendClearedAlarm(alarmLogModel);
    }
    
    /**
     * 上报已清除告警
     * @param alarmLogModel
     * @return boolean
     */
    private boolean sendClearedAlarm(AlarmLogModel alarmLogModel)
    {
        logger.debug("[websvrfm-s]enter method:sendClearedAlarm");
        // Uses the same field mapping as convertToAlarmInfoModel: alarm type 1, with the clear
        // time placed in the generation-time field.
        AlarmInfoModel alarmInfoModel = new AlarmInfoModel();
        //原信息复制一份
        alarmInfoModel.setDtAffirmTime(alarmLogModel.getAffirmTime());
        alarmInfoModel.setStrAffirmUser(alarmLogModel.getAffirmUser());
        alarmInfoModel.setIalarmId(alarmLogModel.getAlarmId());
        alarmInfoModel.setIalarmLevel(alarmLogModel.getAlarmLevel());
        alarmInfoModel.setStrAlarmName(alarmLogModel.getAlarmName());
        alarmInfoModel.setIalarmType(1);
        alarmInfoModel.setIappId(alarmLogModel.getAppId());
        alarmInfoModel.setIautoClear(alarmLogModel.getAutoClear());
        alarmInfoModel.setIclearedType(alarmLogModel.getClearedType());
        alarmInfoModel.setDtGenTimeDate(alarmLogModel.getClearTime());
        alarmInfoModel.setIeventType(alarmLogModel.getEventType());
        alarmInfoModel.setIglobalSn(alarmLogModel.getGlobalSn());
        alarmInfoModel.setImoduleNo(alarmLogModel.getModuleNo());
        alarmInfoModel.setStrParamData(alarmLogModel.getParamData());
        alarmInfoModel.setStrParamDataDisplay(alarmLogModel.getParamDataDisplay());
        alarmInfoModel.setIrepeatTimes(alarmLogModel.getRepeatTimes());
        alarmInfoModel.setIserialNo(alarmLogModel.getSerialNo());
        alarmInfoModel.setIsyncNo(alarmLogModel.getSyncNo());
        
        // The pool is looked up by the current webapp and the ALARM_REPORT pool id. If no such
        // pool exists, nothing is queued and false is returned.
        ThreadPool reportPool = AlarmThreadPoolManager.getInstance().getThreadPool(
                WebappManager.getInstance().getCurrentWebapp(),
                AlarmConstant.THREADPOOLID.ALARM_REPORT.toString());
        if (null == reportPool)
        {
            logger.error("[websvrfm-s]report ThreadPool is Null,appid="
                    + WebappManager.getInstance().getCurrentWebapp() + ",threadPoolID="
                    + AlarmConstant.THREADPOOLID.ALARM_REPORT);
            return false;
        }
        
        //加入告警上报线程池
        reportPool.putObject(alarmInfoModel);
        return true;
    }
    
    /**
     * 重复确认
     * @param alarmModelList
     * @param response
     * @param paramsMap
     */
    private void handRepeatAffirm(List<AlarmLogModel> alarmModelList,
            MapListResponse response, Map<String, Object> paramsMap)
    {
        logger.debug("[websvrfm-s]affirmTime is repeat!");
        // Only the first queried record is used. paramsMap is accepted but not read here.
        response.put("affirmUser", alarmModelList.get(0).getAffirmUser());
        Timestamp objAffirmTime = alarmModelList.get(0).getAffirmTime();
        Timestamp objClearedTime = alarmModelList.get(0).getClearTime();
        // Timestamp.toString never returns an empty string, so in practice this adds the time
        // whenever it is non-null. The same holds for the clear time below.
        if (null != objAffirmTime && (objAffirmTime.toString().length() > 0))
        {
            response.put("affirmTime", String.valueOf(objAffirmTime));
        }
        if (null != objClearedTime && (objClearedTime.toString().length() > 0))
        {
            response.put("clearTime", String.valueOf(objClearedTime));
        }
        response.put("clearType", alarmModelList.get(0).getClearedType());
        
        //表示该条数据已被确认
        response.setResult(AlarmErrorCode.AFFIRM_REPEAT);
    }
    
    /**
     * 校验确认时间和ClearType
     * @param alarmModelList
     * @param response
     * @param paramsMap
     * @return boolean
     */
    private boolean checkAffirmTimeAndClearType(List<AlarmLogModel> alarmModelList,
            MapListResponse response, Map<String, Object> paramsMap)
    {
        logger.debug("[websvrfm-s]enter checkAffirmTimeAndClearType method");
        //not find
        if (null == alarmModelList || 0 == alarmModelList.size())
        {
            handClearedAlarm(response, paramsMap);
            return false;
        }
        
        //affirmTime exist,repeat affirm
        Timestamp objAffirmTime = alarmModelList.get(0).getAffirmTime();
        if (null != objAffirmTime && (0 < objAffirmTime.toString().length()))
        {
            handRepeatAffirm(alarmModelList, response, paramsMap);
            return false;
        }
        
        //已清除的告警不需确认
        int clearType = alarmModelList.get(0).getClearedType();
        if (0 != clearType)
        {
            logger.error("[websvrfm-s]clearType is cleared!");
            response.setResult(AlarmErrorCode.AFFIRM_CLEARED_ERROR);
            return false;
        }
        logger.debug("[websvrfm-s]success checkAffirmTimeAndClearType method");
        return true;
    }
    
    /**
     * 消息类型转换
     * @param requestMap
     * @return Map<String,Object>
     */
    private Map<String, Object> convertStringToObject(Map<String, String> requestMap)
    {
        logger.debug("[websvrfm-s]enter convertStringToObject method");
        // A new map is built, so the request's own map is never changed. Values stay String
        // objects and are only typed as Object.
        Map<String, Object> map = new HashMap<String, Object>();
        Map.Entry<String, String> entry = null;
        Iterator<Map.Entry<String, String>> iterator = requestMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            entry = iterator.next();
            // A null value would throw a NullPointerException here, and alarmAffirm's first catch
            // turns that into UNKNOW_EXCEPTION. Keys with empty values are left out, not stored as
            // empty.
            if (0 != entry.getValue().length())
            {
                map.put(entry.getKey(), entry.getValue());//让object对应String类型的值
            }
        }
        logger.debug("[websvrfm-s]success convertStringToObject method");
        return map;
    }
}
