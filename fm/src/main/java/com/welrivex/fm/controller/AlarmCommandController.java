/*
 * Handles manual clearing of one active alarm through the /clear endpoint. The handler validates
 * iappId and iserialNo, loads the active alarm, and advances the stored sync number. It then
 * inserts a cleared-alarm record, marks the original log record as manually cleared, and deletes
 * the active row, in that order. Afterwards it queries log alarms matching the request parameters
 * and sends them to SNMP, then queues the cleared alarm on the report thread pool for subscribers.
 * Validation and lookup problems return an error code, failed database writes or a missing thread
 * pool throw RuntimeException, and SNMP problems are only logged.
 */
package com.welrivex.fm.controller;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.command.IAlarmManualClearDAO;
import com.welrivex.fm.manager.AlarmSendToSnmp;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmActiveModel;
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
 * 清除告警
 */
@Controller
@RequestMapping("/fm-s/alarm")
public class AlarmCommandController
{
    private static final Logger logger = Logger.getLogger(AlarmCommandController.class);
    
    /**
     * Injected by setter; every database step of the clear goes through it, so it must be set
     * before any request arrives.
     */
    private IAlarmManualClearDAO alarmManualClearDAO = null;
    /**
     * Injected by setter; used only after all database changes have succeeded, and its failures
     * never change the response.
     */
    private AlarmSendToSnmp alarmSendToSnmp = null;
    
    @Autowired
    public void setAlarmManualClearDAO(IAlarmManualClearDAO alarmManualClearDAO)
    {
        this.alarmManualClearDAO = alarmManualClearDAO;
    }
    
    @Autowired
    public void setAlarmSendToSnmp(AlarmSendToSnmp alarmSendToSnmp)
    {
        this.alarmSendToSnmp = alarmSendToSnmp;
    }
    
    /**
     * 手工清除告警
     * 
     * @param request
     */
    @RequestMapping("/clear")
    @ResponseBody
    public BasicResponse manualClearAlarm(@RequestBody BasicRequest request)
    {
        logger.debug("[websvrfm-s]enter method:manualClearAlarm");
        BasicResponse response = new BasicResponse();
        // Starts as an empty list so that the size check after the SNMP query still works when
        // queryLogAlarm throws and the assignment never happens.
        List<AlarmLogModel> sendAlarmListTemp = new ArrayList<AlarmLogModel>();
        List<AlarmInfoModel> sendAlarmList = null;
        // 前台request 参数判断
        Map<String, Integer> formatMap = this.formatParam(request.getParams());
        // 将由前台传递过来的参数转换成Object类型
        Map<String, String> requestMap = request.getParams();
        Map<String, Object> paramsMap = null;
        // Built from the raw request before validation; it is used only later, as the filter for
        // the SNMP log query, so it keeps every non-empty parameter and not just the two validated
        // keys.
        paramsMap = convertStringToObject(requestMap);
        
        // A null map covers a null parameter map, a missing or empty iappId or iserialNo, and a
        // non-numeric value; the method returns before any database access.
        if (null == formatMap)
        {
            logger.error("[websvrfm-s]not supported param");
            // 请求参数错误
            response.setResult(AlarmErrorCode.CLEAR_PARAM_ERROR);
            response.setResultDesc("not supported param");
            return response;
        }
        
        // 从数据库中取出相应的活动告警信息
        AlarmActiveModel activeModel = alarmManualClearDAO.queryActiveAlarm(formatMap.get("iappId"),
                formatMap.get("iserialNo"));
        // With no active row there are two cases: the alarm was already cleared (a log record
        // exists) or it is unknown, and each gets its own result code.
        if (null == activeModel)
        {
            // 如果此处活动告警不存在，则判断此告警是否已经被清除
            AlarmLogModel alarmLog = alarmManualClearDAO.queryAlarmLog(formatMap.get("iserialNo"));
            // 如果此告警已经被清除，则返回"告警已经被清除"
            if (null != alarmLog)
            {
                logger.info(SafeText.safeLog("[websvrfm-s]cleared alarm,iserialNo=" + formatMap.get("iserialNo")));
                // 告警已经被清除
                response.setResult(AlarmErrorCode.CLEAR_CLEARED_ERROR);
                response.setResultDesc("cleared alarm");
                response.put("appId", alarmLog.getAppId());
                response.put("serialNo", alarmLog.getSerialNo());
                response.put("affirmTime", CommonHelp.utcToString(alarmLog.getAffirmTime()));
                response.put("affirmUser", alarmLog.getAffirmUser());
                response.put("clearTime", CommonHelp.utcToString(alarmLog.getClearTime()));
                response.put("clearType", alarmLog.getClearedType());
                // The sync number returned to the caller is the DAO value plus one, e.g. 41 from
                // queryClearedSyncNo is reported as 42.
                response.put("syncNo", alarmManualClearDAO.queryClearedSyncNo(formatMap.get("iserialNo")) + 1);
                return response;
            }
            // 查询活动告警失败
            logger.error(SafeText.safeLog("[websvrfm-s]query Active Alarm Failure,iappId=" + formatMap.get("iappId")
                    + ",iserialNo=" + formatMap.get("iserialNo")));
            // Neither an active row nor a log record matched the serial number.
            response.setResult(AlarmErrorCode.CLEAR_QUERYACTIVE_ERROR);
            response.setResultDesc("query Active Alarm Failure");
            return response;
        }
        
        // 获取syncNo
        int isyncNo = alarmManualClearDAO.querySyncNo();
        // querySyncNo signals failure with -1; nothing has been written yet, so a plain error
        // response is enough here.
        if (-1 == isyncNo)
        {
            // 查询syncNo失败
            logger.error(SafeText.safeLog("[websvrfm-s]query SyncNo Failure,iappId=" + formatMap.get("iappId")));
            response.setResult(AlarmErrorCode.CLEAR_QUERYSYNCNO_ERROR);
            response.setResultDesc("query SyncNo Failure");
            return response;
        }
        // Returns the incremented value, wrapping to 1 at Integer.MAX_VALUE, or -1 if the stored
        // value could not be updated.
        int newSyncNo = this.updateSyncNo(isyncNo, formatMap.get("iappId"));
        if (-1 == newSyncNo)
        {
            // 更新syncNo失败
            logger.error(SafeText.safeLog("[websvrfm-s]update SyncNo Failure,isyncNo=" + isyncNo + ",iappId="
                    + formatMap.get("iappId")));
            // From this step on, failures throw instead of returning a result code, so the caller
            // receives an exception rather than a BasicResponse.
            throw new RuntimeException("update SyncNo Failure,isyncNo=" + isyncNo + ",iappId="
                    + formatMap.get("iappId"));
        }
        // 构造清除的告警
        AlarmLogModel alarmLogModel = getClearAlarm(activeModel, newSyncNo);
        // 插入已经清除的告警信息
        int addCount = alarmManualClearDAO.addClearedAlarm(alarmLogModel);
        // Exactly one inserted row counts as success; both 0 and more than 1 are treated as
        // failure.
        if (1 != addCount)
        {
            // 插入数据失败，影响条数错误
            logger.error(SafeText.safeLog("[websvrfm-s]insert Cleared Alarm Failure,addCount=" + addCount));
            throw new RuntimeException("insert Cleared Alarm Failure,addCount=" + addCount);
        }
        // 更新已经产生的告警记录
        int updateCount = this.updateAlarmLog(activeModel.getIsyncNo(), alarmLogModel);
        // The original log record is located with the active alarm's old sync number, not
        // newSyncNo, which belongs only to the new cleared record.
        if (1 != updateCount)
        {
            // 更新数据失败，影响条数错误
            logger.error(SafeText.safeLog("[websvrfm-s]update AlarmLog Failure,updateCount=" + updateCount));
            throw new RuntimeException("update AlarmLog Failure,updateCount=" + updateCount);
        }
        // 删除活动告警中的相应数据
        int removeCount = alarmManualClearDAO.removeActiveAlarm(activeModel.getIappId(), activeModel.getIsyncNo(),
                activeModel.getIserialNo());
        // The active row is deleted only after the cleared record exists and the log is updated,
        // keyed by appId, old sync number and serial number.
        if (1 != removeCount)
        {
            // 删除数据失败，影响条数错误
            logger.error(SafeText.safeLog("[websvrfm-s]delete ActiveAlarm Failure,removeCount=" + removeCount));
            throw new RuntimeException("delete ActiveAlarm Failure,removeCount=" + removeCount);
        }
        
        // 发送告警到SNMP  
        try
        {
            // Every non-empty request parameter becomes a query filter here; an exception is
            // logged and leaves the list empty, so the clear still completes.
            sendAlarmListTemp = alarmManualClearDAO.queryLogAlarm(paramsMap);
            logger.debug("[websvrfm-s]sendAlarmListTemp : " + sendAlarmListTemp.size());
        }
        catch (Exception e)
        {
        	logger.error("[websvrfm-s]clearAlarm:query sendAlarmListTemp failure : " + SafeText.safeExceptionLog(e));
        }
        // An empty result skips SNMP entirely and is logged at notice level instead.
        if (sendAlarmListTemp.size() > 0)
        {
            // 转换成AlarmInfoModel类型
            sendAlarmList = convertToAlarmInfoModel(sendAlarmListTemp);
            try
            {
                // SNMP exceptions are caught and logged, so an SNMP outage never fails a clear
                // that is already committed to the database.
                alarmSendToSnmp.sendSnmp(sendAlarmList);
            }
            catch (Exception e)
            {
            	logger.error("[websvrfm-s]clearAlarm:send to snmp failure : " + SafeText.safeExceptionLog(e));
            }
        }
        else
        {
            logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]clearAlarm:sendAlarmListTemp is null");
        }
        
        // 发送已经清除的告警到各个订阅的应用
        if (!sendClearedAlarm(alarmLogModel))
        {
            // 发送数据失败
            logger
                    .error("[websvrfm-s]sendClearedAlarm failed : alarm = " + SafeText.safeLog(String.valueOf(alarmLogModel)));
            // This is reached after all database changes are made; the exception reports the
            // missing report thread pool.
            throw new RuntimeException("send Cleared Alarm Failure");
        }
        // The response values come from the model built by getClearAlarm, so clearTime is the UTC
        // time taken when that model was built.
        response.put("clearType", alarmLogModel.getClearedType());
        response.put("clearTime", CommonHelp.utcToString(alarmLogModel.getClearTime()));
        response.put("affirmTime", CommonHelp.utcToString(alarmLogModel.getAffirmTime()));
        response.put("affirmUser", alarmLogModel.getAffirmUser());
        response.setResult(AlarmErrorCode.OPERATION_SUCCESS);
        response.setResultDesc("clear alarm successful");
        logger.debug("[websvrfm-s]clear alarm successful");
        return response;
    }
    
    /**
     * 将告警信息转发给各个订阅者
     * 
     * @param alarmLogModel
     * @return 是否发送成功
     */
    private boolean sendClearedAlarm(AlarmLogModel alarmLogModel)
    {
        logger.debug("[websvrfm-s]enter method:sendClearedAlarm");
        // Copies the cleared log model into the message type the report pool accepts, with alarm
        // type fixed to 1 as in getClearAlarm. No clear time is set; the generation time carries
        // the clear timestamp, because getClearAlarm sets both to the same value.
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
        alarmInfoModel.setDtGenTimeDate(alarmLogModel.getGenTime());
        alarmInfoModel.setIeventType(alarmLogModel.getEventType());
        alarmInfoModel.setIglobalSn(alarmLogModel.getGlobalSn());
        alarmInfoModel.setImoduleNo(alarmLogModel.getModuleNo());
        alarmInfoModel.setStrParamData(alarmLogModel.getParamData());
        alarmInfoModel.setStrParamDataDisplay(alarmLogModel.getParamDataDisplay());
        alarmInfoModel.setIrepeatTimes(alarmLogModel.getRepeatTimes());
        alarmInfoModel.setIserialNo(alarmLogModel.getSerialNo());
        alarmInfoModel.setIsyncNo(alarmLogModel.getSyncNo());
        // The pool is looked up per current webapp under the ALARM_REPORT id; if none exists,
        // nothing is queued and false is returned.
        ThreadPool threadPool = AlarmThreadPoolManager.getInstance().getThreadPool(
                WebappManager.getInstance().getCurrentWebapp(),
                AlarmConstant.THREADPOOLID.ALARM_REPORT.toString());
        if (null == threadPool)
        {
            // 获取线程池信息失败
            logger.error(SafeText.safeLog("[websvrfm-s]report ThreadPool is Null,appid="
                    + WebappManager.getInstance().getCurrentWebapp() + ",threadPoolID="
                    + AlarmConstant.THREADPOOLID.ALARM_REPORT));
            return false;
        }
        // True is returned once the model is handed to the pool; whether subscribers later receive
        // it is not reported back to this method.
        threadPool.putObject(alarmInfoModel);
        return true;
    }
    
    /**
     * 将已经产生的告警记录更新为手工清除
     * 
     * @param isyncNo
     * @param alarmLogModel
     * @return 更新的记录数
     */
    private int updateAlarmLog(int isyncNo, AlarmLogModel alarmLogModel)
    {
        logger.debug("[websvrfm-s]enter method:updateAlarmLog");
        // Builds a partial model holding only the fields updateAlarmLog needs: the record keys
        // (old sync number, alarm id, app id, serial number) plus the new clear time and type.
        AlarmLogModel logModel = new AlarmLogModel();
        logModel.setSyncNo(isyncNo);
        logModel.setClearTime(alarmLogModel.getClearTime());
        // Cleared type 2 is the same value getClearAlarm writes, so the log record and the cleared
        // record agree on how the alarm was cleared.
        logModel.setClearedType(2);
        logModel.setAlarmId(alarmLogModel.getAlarmId());
        logModel.setAppId(alarmLogModel.getAppId());
        logModel.setSerialNo(alarmLogModel.getSerialNo());
        return alarmManualClearDAO.updateAlarmLog(logModel);
    }
    
    /**
     * 构造清除的告警
     * 
     * @param activeModel
     * @param newSyncNo
     */
    private AlarmLogModel getClearAlarm(AlarmActiveModel activeModel, int newSyncNo)
    {
        logger.debug("[websvrfm-s]enter method:getClearAlarm");
        // 将activeAlarm信息转换为clearedAlarm，插入clearedAlarm表中
        AlarmLogModel alarmLogModel = new AlarmLogModel();
        alarmLogModel.setAffirmTime(activeModel.getDtAffirmTime());
        alarmLogModel.setAffirmUser(activeModel.getStrAffirmUser());
        alarmLogModel.setAlarmId(activeModel.getIalarmId());
        alarmLogModel.setAlarmLevel(activeModel.getIalarmLevel());
        alarmLogModel.setAlarmName(activeModel.getStrAlarmName());
        alarmLogModel.setAlarmType(1);
        alarmLogModel.setAppId(activeModel.getIappId());
        alarmLogModel.setAutoClear(activeModel.getIautoClear());
        alarmLogModel.setClearedType(2);
        // A single UTC timestamp is taken once and reused below for both clear time and generation
        // time, so the two values are always identical.
        Timestamp timestamp = new Timestamp(CommonHelp.getUTCTime().getTime());
        alarmLogModel.setClearTime(timestamp);
        alarmLogModel.setEventType(activeModel.getIeventType());
        alarmLogModel.setGenePid(activeModel.getIgenePid());
        alarmLogModel.setGenTime(timestamp);
        alarmLogModel.setGlobalSn(activeModel.getIglobalSn());
        alarmLogModel.setModuleNo(activeModel.getImoduleNo());
        alarmLogModel.setParamData(activeModel.getStrParamData());
        alarmLogModel.setParamDataDisplay(activeModel.getStrParamDataDisplay());
        alarmLogModel.setRepeatTimes(activeModel.getIrepeatTimes());
        alarmLogModel.setSerialNo(activeModel.getIserialNo());
        // The new sync number is the value just written by updateSyncNo, not the active alarm's
        // own sync number.
        alarmLogModel.setSyncNo(newSyncNo);
        logger.debug("[websvrfm-s]build Clear Alarm,clearAlarm");
        return alarmLogModel;
    }
    
    /**
     * 更新syncNo
     * 
     * @param isyncNo
     * @param iappId
     * @return 新的syncNo，失败时为-1
     */
    private int updateSyncNo(int isyncNo, int iappId)
    {
        logger.debug("[websvrfm-s]enter method:updateSyncNo");
        // 对syncNo进行叠加操作
        int newSyncNo = 0;
        // Wraps instead of overflowing: 2147483647 becomes 1, so the value never goes to zero or
        // negative, while 41 simply becomes 42.
        if (Integer.MAX_VALUE == isyncNo)
        {
            newSyncNo = 1;
            if (logger.isInfoEnabled())
            {
                logger.info(SafeText.safeLog("[websvrfm-s]syncNo out of Integer maxValue="
                        + Integer.MAX_VALUE + ",set syncNo value=1"));
            }
        }
        else
        {
            newSyncNo = isyncNo + 1;
        }
        // The stored value must change in exactly one row; any other count turns the result into
        // -1, which the caller checks for.
        int count = alarmManualClearDAO.updateSyncNo(newSyncNo);
        if (1 != count)
        {
            // 更新syncNo失败
            newSyncNo = -1;
            logger.log(EcmLogLevel.NOTICE_LEVEL, SafeText.safeLog("[websvrfm-s]update SyncNo failure,newSyncNo="
                    + newSyncNo + ",iappId=" + iappId));
        }
        return newSyncNo;
    }
    
    /**
     * 对清除告警接口请求参数的格式进行校验
     * 
     * @param paramMap
     */
    private Map<String, Integer> formatParam(Map<String, String> paramMap)
    {
        // Checks run in order: null map, then missing or empty iappId, then iserialNo, then
        // numeric parsing. Any failure returns null and the caller maps that to a parameter error.
        int iserialNo = 0;
        int iappId = 0;
        if (null == paramMap)
        {
            logger.error("[websvrfm-s]Null request map");
            return null;
        }
        if (null == paramMap.get("iappId") || 0 == paramMap.get("iappId").length())
        {
            logger.error("[websvrfm-s]param iappId not find");
            return null;
        }
        if (null == paramMap.get("iserialNo") || 0 == paramMap.get("iserialNo").length())
        {
            logger.error("[websvrfm-s]param iserialNo not find");
            return null;
        }
        try
        {
            // Integer.parseInt rejects surrounding spaces and out-of-range values but accepts a
            // sign, so "-3" passes while " 7" and "x" both return null.
            iappId = Integer.parseInt(paramMap.get("iappId"));
            iserialNo = Integer.parseInt(paramMap.get("iserialNo"));
        }
        catch (NumberFormatException e)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]not support params iappId=" + paramMap.get("iappId")
                    + ",iserialNo=" + paramMap.get("iserialNo")) + " : " + SafeText.safeExceptionLog(e));
            return null;
        }
        // On success the map holds exactly the two keys iappId and iserialNo as Integers; the
        // handler reads them by those names.
        Map<String, Integer> formatMap = new HashMap<String, Integer>();
        formatMap.put("iappId", iappId);
        formatMap.put("iserialNo", iserialNo);
        return formatMap;
    }
    
    /**
     * 将AlarmLogModel转换成AlarmInfoModel类型
     * 
     * @param sendAlarmListTemp
     */
    private List<AlarmInfoModel> convertToAlarmInfoModel(List<AlarmLogModel> sendAlarmListTemp)
    {
        logger.debug("[websvrfm-s]enter method:convertToAlarmInfoModel"); 
        List<AlarmInfoModel> sendAlarmList = new ArrayList<AlarmInfoModel>();
        // One output element per input record, in the same order; an empty input gives an empty
        // list.
        for (AlarmLogModel alarmLogModel : sendAlarmListTemp)
        {
            // Alarm type is fixed to 1, and both the generation time and the clear time come from
            // the log record's clear time, so SNMP receivers see the clear moment in either field.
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
             alarmInfoModel.setClearTime(alarmLogModel.getClearTime());
             alarmInfoModel.setIglobalSn(alarmLogModel.getGlobalSn());
             alarmInfoModel.setImoduleNo(alarmLogModel.getModuleNo());
             alarmInfoModel.setStrParamData(alarmLogModel.getParamData());
             alarmInfoModel.setStrParamDataDisplay(alarmLogModel.getParamDataDisplay());
             alarmInfoModel.setIrepeatTimes(alarmLogModel.getRepeatTimes());
             alarmInfoModel.setIserialNo(alarmLogModel.getSerialNo());
             alarmInfoModel.setIsyncNo(alarmLogModel.getSyncNo());
             sendAlarmList.add(alarmInfoModel);
        }
        return sendAlarmList;
    }
    
    /**
     * 将由前台传递过来的参数转换成Object类型
     * 
     * @param requestMap
     * @return 将requestMap类型的对象转换为Object类型后存入MAP中
     */
    private Map<String, Object> convertStringToObject(Map<String, String> requestMap)
    {
        logger.debug("[websvrfm-s]enter convertStringToObject method");
        // A null request map gives an empty, non-null map, so the later log query always receives
        // a map.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        if (null == requestMap)
        {
            return paramsMap;
        }
        Map.Entry<String, String> entry = null;
        Iterator<Map.Entry<String, String>> iterator = requestMap.entrySet().iterator(); 
        while (iterator.hasNext())
        { 
            entry = iterator.next(); 
            // Null and empty values are dropped and the rest are copied unchanged as Strings; e.g.
            // {iappId:"7", iserialNo:"", x:"a"} becomes {iappId:"7", x:"a"}.
            if(null != entry.getValue() && 0 != entry.getValue().length())
            {
                paramsMap.put(entry.getKey(),entry.getValue());
            }
        }
        logger.debug("[websvrfm-s]success convertStringToObject method");
        return paramsMap;
    }
}
