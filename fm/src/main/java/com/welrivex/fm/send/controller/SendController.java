/*
 * Turns incoming alarms into queued SMS and email jobs and sends them one at a time from a timer
 * through a remote HTTP endpoint. checkSendFlag hands each alarm to parseAlarm, which flattens its
 * fields and its paramData key=value pairs into a map. analyzedSendFlag then keeps only alarms
 * whose app name is SLO or SLA, that have content, and whose sendFlag marks SMS or email, and
 * queues them. init schedules SendEmailTime and SendSMSTime on one Timer and passes this
 * controller to both. sendEmail and sendSMS take the head of their queue and post it through
 * sendMessage, which resolves the target URL from typeAndModeMap. The two queues are shared
 * between the thread that calls checkSendFlag and the timer thread.
 */
package com.welrivex.fm.send.controller;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.model.AlarmMsgModel;
import com.welrivex.fm.model.SendParam;
import com.welrivex.fm.send.task.SendEmailTime;
import com.welrivex.fm.send.task.SendSMSTime;
import com.welrivex.fm.send.utils.SendConstant;
import com.welrivex.fm.util.SafeText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.client.RestTemplate;

/**
 * @功能说明:发送管理Controller 
 */
@Controller
public class SendController {
    
    /** 日志打印 */
    private static final Logger logger = Logger.getLogger(SendController.class);
    
    /** 邮件发送队列 */
    private List<Map<String, String>> emailInfoList = null;
    
    /** 短信发送队列 */
    private List<Map<String, String>> smsInfoList = null;
    
    /** 发送模块和发送方法对应map */
    private static Map<String, String> typeAndModeMap = null;
    static {
        // Keys are type concatenated with mode, the same way sendMessage builds its lookup. Only
        // the EMAIL+SEND and SMS+SEND pairs exist; any other pair yields a null path.
        typeAndModeMap = new HashMap<String, String>();
        typeAndModeMap.put(SendConstant.EMAIL + SendConstant.SEND, SendConstant.EMAIL_SEND_URL);
        typeAndModeMap.put(SendConstant.SMS + SendConstant.SEND, SendConstant.SMS_SEND_URL);
    }
    
    /** RestTemplate */
    private RestTemplate restTemplate = null;
    
    /** 定时任务 */
    private Timer timer = null;
    
    /** appid对应appName */
    private ConcurrentHashMap<String,String> appNameMap = new ConcurrentHashMap<String,String>();
    
    /**
     * A java.util.Timer runs all of its tasks on one background thread, so email and SMS sends
     * never overlap. The synchronized lists let checkSendFlag add entries from another thread
     * while the timer removes them.
     */
    public SendController() {
        timer = new Timer("SendControllerTimer");
        emailInfoList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        smsInfoList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    }
    
    /**
     * Timer.schedule with a period is fixed-delay, so each run starts one period after the
     * previous run began, shifted by any lateness. Initial delays and periods come from
     * SendConstant.
     */
    @PostConstruct
    public void init() {
        
        SendEmailTime sendEmailTime = new SendEmailTime(this);
        timer.schedule(sendEmailTime, SendConstant.TIME_START_DELAY_EMAIL, SendConstant.TIME_WHEEL_EMAIL);
        
        SendSMSTime sendSMSTime = new SendSMSTime(this);
        timer.schedule(sendSMSTime, SendConstant.TIME_START_DELAY_SMS, SendConstant.TIME_WHEEL_SMS);
    }
    
    @PreDestroy
    public void stop() {
        // Cancels the timer so no further sends run. Entries still queued are not sent.
        this.timer.cancel();
    }
    
    @Autowired
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
    
    /**
     * 判断告警是否需要发送，并将符合条件的信息加入对应的发送队列
     * @param alarmMsgModelList 
     */
    public void checkSendFlag(List<AlarmMsgModel> alarmMsgModelList) {
        // Each alarm is parsed independently, so one null or flagless alarm is skipped without
        // stopping the rest. Keys from paramData are stored lowercased, so the SEND_FLAG constant
        // is lowercased with Locale.US to match them.
        logger.debug("[websvrfm-s]checkSendFlag method of SendController is starting......");
        //参数判断
        if (alarmMsgModelList == null || alarmMsgModelList.size() <= 0) {
            logger.error("[websvrfm-s]this list is empty !");
            return;
        }
        //逐条解析告警并分析发送标志
        for (AlarmMsgModel alarmMsgModelTemp : alarmMsgModelList) {
            //解析每个alarm对象，封装到map中
            Map<String, String> alarmMap = parseAlarm(alarmMsgModelTemp);
            if (alarmMap == null) {
                logger.error("[websvrfm-s]this alarm is null !");
                continue;
            }
            String sendFlag = alarmMap.get(SendConstant.SEND_FLAG.toLowerCase(Locale.US));
            if (sendFlag == null || sendFlag.isEmpty()) {
                logger.info("[websvrfm-s]this alarm sendFlag is empty !");
                continue;
            }
            //sendFlag不为空，根据业务逻辑分析sendFlag，并记录到内存中
            analyzedSendFlag(sendFlag, alarmMap);
        }
        logger.debug("[websvrfm-s]checkSendFlag method of SendController was end......");
    }
    
    /**
     * 将alarm解析封装到map中
     * @param alarmMsgModelTemp
     * @return
     */
    private Map<String, String> parseAlarm(AlarmMsgModel alarmMsgModelTemp) {
        // Fixed fields go in first and paramData pairs after them, so a paramData key with the
        // same name overwrites the fixed one. For example, "index=5" replaces the index field.
        // Both branches return the same map; a missing paramData only adds an error log.
        logger.debug("[websvrfm-s]parseAlarm method of SendController is starting......");
        if (alarmMsgModelTemp == null) {
            logger.error("[websvrfm-s]this alarmMsgModel is empty !");
            return null;
        }
        Map<String,String> alarmMap = new HashMap<String, String>();
        //setMapAppid
        alarmMap.put("appid", alarmMsgModelTemp.getAppId() + "");
        //setMapAlarmid
        alarmMap.put("alarmid", alarmMsgModelTemp.getAlarmId() + "");
        //setMapAlarmname
        alarmMap.put("alarmname", alarmMsgModelTemp.getAlarmName());
        //setMapAlarmtype
        alarmMap.put("alarmtype", alarmMsgModelTemp.getAlarmType() + "");
        //setMapAlarmlevel
        alarmMap.put("alarmlevel", alarmMsgModelTemp.getAlarmLevel() + "");
        //setMapClearedtype
        alarmMap.put("clearedtype", alarmMsgModelTemp.getClearedType() + "");
        //setMapGentimedate
        alarmMap.put("gentimedate", alarmMsgModelTemp.getGenTimeDate() + "");
        //setMapModuleno
        alarmMap.put("moduleno", alarmMsgModelTemp.getModuleNo() + "");
        //setMapGenepid
        alarmMap.put("genepid", alarmMsgModelTemp.getGenePid() + "");
        //setMapRepeattimes
        alarmMap.put("repeattimes", alarmMsgModelTemp.getRepeatTimes() + "");
        //setMapParamDataDisplay
        alarmMap.put("paramdatadisplay", alarmMsgModelTemp.getParamDataDisplay());
        //setMapIndex
        alarmMap.put("index", alarmMsgModelTemp.getIndex() + "");
        //setMapParamData
        String paramData = alarmMsgModelTemp.getParamData();
        if (paramData != null && !paramData.isEmpty()) {
            eachParamData(paramData, alarmMap);
        } else {
            logger.error("[websvrfm-s]parseAlarm method of SendController was end......paramData is null !");
            return alarmMap;
        }
        logger.debug("[websvrfm-s]parseAlarm method of SendController was end......");
        return alarmMap;
    }
    
    /**
     * 拆分paramData
     * @param paramData
     * @param alarmMap
     */
    private void eachParamData(String paramData, Map<String, String> alarmMap) {
        // Splits on commas, then on "=". "Content=disk full, object=host1" yields content = "disk
        // full" and object = "host1": keys are lowercased and trimmed, values are kept as given. A
        // token without "=" maps to "". For "a=b=c" only "b" is kept.
        String[] paramTemps = paramData.split("[,]");
        for (String paramTemp : paramTemps) {
            String[] paramKeyAndValue = paramTemp.split("[=]");
            if (paramKeyAndValue.length > 1) {
                alarmMap.put(paramKeyAndValue[0].toLowerCase(Locale.US).trim(), paramKeyAndValue[1]);
            } else {
                alarmMap.put(paramKeyAndValue[0].toLowerCase(Locale.US).trim(), "");
            }
        }
    }
    
    /**
     * 判断告警事件是否需要发送，sendFlag第二位对应短信发送，第三位对应邮件发送
     */
    private void analyzedSendFlag(String sendFlag, Map<String, String> alarmMap) {
        // Loads the app-name cache when it is empty, so a failed load is retried on the next
        // alarm. sendFlag is expected to have at least three characters: position 1 selects SMS
        // and position 2 selects email, and both can queue the same alarm.
        logger.debug("[websvrfm-s]analyzedSendFlag method of SendController is starting......");
        if(this.appNameMap.isEmpty()){
        	queryAppName();
        }
        if(!"SLO".equals(this.appNameMap.get((alarmMap.get("appid"))))&&
        		!"SLA".equals(this.appNameMap.get((alarmMap.get("appid"))))){
        	logger.error("[websvrfm-s]this alarmMap appName isn't SLO/SLA");
            return ;
        }
        if(alarmMap.get("content")==null){
        	logger.error("[websvrfm-s]this alarmMap content is null ! ");
        	return ;
        }
        
        //如果是短信，就在短信服务中保存
        if (SendConstant.SMS_FLAG.equals(sendFlag.charAt(1) + "")) {
            // The keys content, task and alarmId are the parameter names receiveSMSSend in
            // SMSInfoController reads. The alarm's object field becomes task.
            Map<String, String> smsInfoMap = new HashMap<String, String>();
            smsInfoMap.put("content", alarmMap.get("content"));
            //发送目标取自告警中的object
            smsInfoMap.put("task", alarmMap.get("object"));
            smsInfoMap.put("alarmId", alarmMap.get("alarmid"));
            smsInfoList.add(smsInfoMap);
        }
        
        //如果是邮件，就在邮件服务中保存
        if (SendConstant.EMAIL_FLAG.equals(sendFlag.charAt(2) + "")) {
            Map<String, String> emailInfoMap = new HashMap<String, String>();
            emailInfoMap.put("content", alarmMap.get("content"));
            //发送目标取自告警中的object
            emailInfoMap.put("task", alarmMap.get("object"));
            emailInfoMap.put("alarmId", alarmMap.get("alarmid"));
            emailInfoList.add(emailInfoMap);
        }
        logger.debug("[websvrfm-s]analyzedSendFlag method of SendController was end......");
    }
    
    /**
     * 发送邮件
     */
    public void sendEmail() {
        // Sends at most one entry per timer run. The entry is removed after sendMessage whatever
        // the outcome, because sendMessage returns normally on failure, so a failed send is not
        // retried.
        logger.debug("[websvrfm-s]sendEmail method of SendController is starting......size = " + emailInfoList.size());
        if (emailInfoList.size() > 0) {
            Map<String, String> emailInfoMap = emailInfoList.get(0);
            SendParam sendParam = new SendParam();
            sendParam.setType(SendConstant.EMAIL);
            sendParam.setMode(SendConstant.SEND);
            sendParam.setParam(emailInfoMap);
            sendMessage(sendParam);
            emailInfoList.remove(emailInfoMap);
        }
        logger.debug("[websvrfm-s]sendEmail method of SendController was end......");
    }
    
    /**
     * 发送短信
     */
    public void sendSMS() {
        // Same one-per-run handling as sendEmail, applied to the SMS queue.
        logger.debug("[websvrfm-s]sendSMS method of SendController is starting......size = " + smsInfoList.size());
        if (smsInfoList.size() > 0) {
            Map<String, String> smsInfoMap = smsInfoList.get(0);
            SendParam sendParam = new SendParam();
            sendParam.setType(SendConstant.SMS);
            sendParam.setMode(SendConstant.SEND);
            sendParam.setParam(smsInfoMap);
            sendMessage(sendParam);
            smsInfoList.remove(smsInfoMap);
        }
        logger.debug("[websvrfm-s]sendSMS method of SendController was end......");
    }
    
    /**
     * 发送消息统一方法
     */
    public MapListResponse sendMessage(SendParam sendParamTemp) {
        // The URL is resolved per call from the "omecm" web app and the path mapped to type plus
        // mode. Any exception from the post is logged and the method returns null. sendEmail and
        // sendSMS ignore the returned response.
        logger.debug("[websvrfm-s]sendMessage method of SendController is starting......");
        String type = sendParamTemp.getType();
        String mode = sendParamTemp.getMode();
        //从开放平台读取配置的URL
        String url = WebappManager.getInstance().getUrl("omecm", typeAndModeMap.get(type + mode));
        MapListResponse mapListResponse = null;
        //组织收到的消息
        MapListRequest mapListRequest = null;
        mapListRequest = setRequest(sendParamTemp);
        try {
            //用于request解析成response
            mapListResponse = restTemplate.postForObject(url, mapListRequest, MapListResponse.class);
        } catch (Exception ex) {
            logger.error("[websvrfm-s]send failed, and send info : " + sendParamTemp + " : " + SafeText.safeExceptionLog(ex));
            return mapListResponse;
        }
        logger.debug("[websvrfm-s]sendMessage method of SendController was end......");
        return mapListResponse;
    }
    
    /**
     * 获取发送信息
     * @param sendParamTemp
     * @return
     */
    private MapListRequest setRequest(SendParam sendParamTemp) {
        // The queued map becomes the request params and the method entry comes from
        // SendParam.getMethod.
        logger.debug("[websvrfm-s]setRequest method of SendController is starting......");
      //组织收到的消息
        MapListRequest mapListRequest = new MapListRequest();
        //设置请求中params列表
        mapListRequest.setParams(sendParamTemp.getParam());
        //设置请求中method
        mapListRequest.put("method", sendParamTemp.getMethod());
        logger.debug("[websvrfm-s]setRequest method of SendController was end......");
        return mapListRequest;
    }
    
    /**
     * 将appid和appname对应存在map中
     */
    public void queryAppName() {
        // Posts an empty BasicRequest to the portal and records iappIdValueStr to iappIdDisStr for
        // each item. Entries are only added or overwritten, never cleared. Any exception,
        // including the NullPointerException ConcurrentHashMap throws for a null key or value, is
        // caught and logged, leaving whatever was stored before it.
        logger.debug("[websvrfm-s]queryAppName method of SendController is starting......");
        try {
            MapListResponse response = this.restTemplate.postForObject(
                    WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/queryAppIdList"), new BasicRequest(),
                    MapListResponse.class);
            Collection<Item> items = response.getItems();
            Iterator<Item> iterator = items.iterator();
            while(iterator.hasNext()){
            	Item item = iterator.next();
            	this.appNameMap.put(item.get("iappIdValueStr"), item.get("iappIdDisStr"));
            }
            if(this.appNameMap.isEmpty()){
            	logger.log(EcmLogLevel.NOTICE_LEVEL,"[websvrfm-s]SendController:map is null queryAppName false!");
            }else{
            	logger.debug("[websvrfm-s]SendController:queryAppName sucess....!");
            }
            logger.debug("[websvrfm-s]queryAppName method of SendController was end......");
        } catch (Exception e) {
            logger.error("[websvrfm-s]SendController:queryAppName request false : " + SafeText.safeExceptionLog(e));
        }
    }
    
}
