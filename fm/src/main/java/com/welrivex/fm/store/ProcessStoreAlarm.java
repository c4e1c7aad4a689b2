/*
 * Takes batches of alarm messages from a scheduled consumer and drops masked ones. It trims the
 * alarm table once it holds 50000 rows, then stores the batch and runs a stored procedure. The
 * alarm info that procedure leaves behind is read back, sent over SNMP, logged and queued to the
 * per-webapp report thread pool. The isRunning field is true only while consumeMessage runs, and
 * storeIsRunning exposes it. reportErrAlarm and convertToAlarmInfo rebuild alarm info from alarm
 * log rows that match error log entries with code 430029, and filtrateLogAlarm removes repeated
 * log rows. All four injected collaborators must be set before consumeMessage is called.
 */
package com.welrivex.fm.store;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.controller.AlarmCfgController;
import com.welrivex.fm.manager.AlarmSendToSnmp;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmErrorLogModel;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.model.AlarmLogModel;
import com.welrivex.fm.model.AlarmMsgModel;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.threadutil.ScheduleProcessMsgInterface;
import com.welrivex.frm.threadutil.ThreadPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessStoreAlarm implements ScheduleProcessMsgInterface {
	private static final Logger logger = Logger.getLogger(ProcessStoreAlarm.class);
	
    /**
     * Handed out as the same live list by getResumeCollection, so callers see and change this
     * instance directly.
     */
    private List<AlarmMsgModel> alarmMsglist = new ArrayList<AlarmMsgModel>();
    
    /**
     * Looked up again on every reportAlarms call, keyed by the current webapp ID, so it always
     * holds the pool from the latest report.
     */
    private ThreadPool reportThreadPoolInfo = null;
    
    private IAlarmLogDAO alarmLogDAO = null;

    private AlarmSendToSnmp alarmSendToSnmp  = null;
    
    private AlarmCfgController alarmCfgController = null;
    
    private IAlarmDAO alarmDAO = null;
    
    // 处理alarm告警信息标识位,不是alarm告警类型
    private boolean isRunning = false;
    
    /**
     * Reads the isRunning field, not the interface's isRunning method, so it is true only between
     * the start of consumeMessage and its finally block.
     */
    public boolean storeIsRunning() {
    	return isRunning;
    }
    
    @Autowired
    public void setAlarmLogDAO(IAlarmLogDAO alarmLogDAO) {
        this.alarmLogDAO = alarmLogDAO;
    }

    @Autowired
    public void setAlarmSendToSnmp(AlarmSendToSnmp alarmSendToSnmp) {
        this.alarmSendToSnmp = alarmSendToSnmp;
    }

    @Autowired
    public void setAlarmCfgController(AlarmCfgController alarmCfgController) {
        this.alarmCfgController = alarmCfgController;
    }
    
    @Autowired
    public void setAlarmDAO(IAlarmDAO alarmDAO) {
        this.alarmDAO = alarmDAO;
    }

    @Override
    public boolean isRunning() {    	
        // Always true, whatever the isRunning field holds.
        return true;
    }

    @Override
    public void consumeMessage(Object obj) {
    	logger.debug("[websvrfm-s]enter method: store alarm consumeMessage");
        // Set before any check, so even the early returns below pass through the finally block
        // that resets it.
        isRunning = true;
        try {
            // A non-List argument is logged and ignored; the finally block still clears the
            // running flag.
            if (!(obj instanceof List<?>)) {
                logger.error("[websvrfm-s]enter method:consumeMessage, obj is invalid! "
                		+ "Must be type of List<AlarmMsgModel>");
                return;
            }
            // 批量处理消息
            @SuppressWarnings("unchecked")
			List<AlarmMsgModel> objList = (List<AlarmMsgModel>) obj;
            // An empty batch returns before any database work, so no trimming, storing or SNMP
            // sending happens.
            if (objList.isEmpty()) {
                logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]objList is empty!");
                return;
            }
            /* 去掉已被屏蔽上报的告警 */
            List<AlarmMsgModel> unMaskList = getUnMaskList(objList);
            /* 告警数量达到5万后，分批删除告警*/       		
            delAlarm();
            /* 批量存储告警信息*/
            alarmDAO.storAlarm(unMaskList);
            /* 调用存储过程 —— 返回值为errorCode*/
	        int iErrorCode = alarmDAO.executeCallMessgeInfo();    	
	        // The error code is only logged; processing continues with the query below whatever
	        // its value.
	        logger.info("[websvrfm-s]execute store procedure errorCode: " + iErrorCode);
        
            /* 获取告警信息,调用Snmp接口*/
            List<AlarmInfoModel> alarmInfoList = alarmDAO.queryAlarmInfo();
            // SNMP failures are caught here so logging, error-log printing and reporting still
            // run. A null list from queryAlarmInfo also lands in this catch, and the later steps
            // accept null.
            try{
                if(alarmInfoList.size()>0){
                	alarmSendToSnmp.sendSnmp(alarmInfoList);
                }else{
                	logger.warn("[websvrfm-s]sendSnmp: alarmInfoList is null ");
                }
            }
            catch (Exception e)
	        {
	        	logger.error("[websvrfm-s]sendSnmp exception : "+ SafeText.safeExceptionLog(e));
	        }
            //  打印告警信息
	        printAlarmActiveInfo(alarmInfoList);
            //  查询告警错误日志并打印
	        List<AlarmErrorLogModel> alarmErrorLogList = alarmDAO.queryAlarmErrorLog();
	        // The DAO's list is printed and then emptied in place.
	        if(null != alarmErrorLogList && 0 < alarmErrorLogList.size()){
	        	printAlarmErrorLog(alarmErrorLogList);
	        	alarmErrorLogList.clear();            	
	        }
            
          
            // A null or empty list ends the run here; the finally block still resets the flag, but
            // the success message below is skipped.
            if (!hasLegalAlarm(alarmInfoList)) {
                return;
            }       
             
            /* 把活动告警放入上报线程池*/
	        reportAlarms(alarmInfoList);
        } catch (Exception e) {
            // Exceptions from any DAO call are logged and swallowed, so the scheduler sees a
            // normal return.
            logger.error("[websvrfm-s]store exception : " + SafeText.safeExceptionLog(e));
        }finally {
             isRunning = false;
        }
        // Reached after a full run and also after a caught exception, but not after any early
        // return.
        logger.debug("[websvrfm-s]alarm store success");
    }
    
    /*告警数量达到5万后，分批删除告警*/  
    private void delAlarm() {
        int iCount = alarmDAO.getAlarmCount();
        // The threshold is inclusive: a count of exactly 50000 already triggers deletion, and it
        // is checked before this batch is inserted.
        if (iCount >= 50000) {
        	logger.debug(SafeText.safeLog("[websvrfm-s]alarm count is " + iCount + ",start delete alarm."));
        	int iTotalResult = batchDelAlarm(iCount);
        	logger.debug(SafeText.safeLog("[websvrfm-s]delete alarm success, delete total count is :" + iTotalResult));
        }
    }
    
    /* 去掉已被屏蔽上报的告警 */
    private List<AlarmMsgModel> getUnMaskList(List<AlarmMsgModel> objList) {
    	// Input order is kept in the returned list.
    	List<AlarmMsgModel> unMaskList = new ArrayList<AlarmMsgModel>();
    	Set<String> maskAlarmId = alarmCfgController.getMaskAlarmId();
    	for (AlarmMsgModel alarmMsg : objList) {
            // Type 1 alarms are never filtered. Any other type is dropped when its ID, as a
            // string, is in the mask set; for example type 2 with ID 1001 is dropped if the set
            // holds "1001", but type 1 with the same ID is kept.
            if ((1 != (alarmMsg.getAlarmType()))
            	&& maskAlarmId.contains(String.valueOf(alarmMsg.getAlarmId()))) {
            	continue;
            }
            unMaskList.add(alarmMsg);
    	} 
    	return unMaskList;
    }
    
    /* 把活动告警放入上报线程池*/
    private void reportAlarms(List<AlarmInfoModel> alarmInfoList) { 	
        String strAppID = WebappManager.getInstance().getCurrentWebapp();  
		// Pools are keyed by webapp ID plus the ALARM_REPORT pool ID.
		reportThreadPoolInfo = AlarmThreadPoolManager.getInstance().getThreadPool(strAppID, AlarmConstant.THREADPOOLID.ALARM_REPORT.toString());
	    // Without a pool nothing is queued; the alarms are already stored, so only the report step
	    // is lost.
	    if (null == reportThreadPoolInfo) {   
	    	logger.error(SafeText.safeLog("[websvrfm-s]null report ThreadPool:APPID=" + 
	               WebappManager.getInstance().getCurrentWebapp() + 
	               ",THREADPOOLID=" +
	               AlarmConstant.THREADPOOLID.ALARM_REPORT));
            return;
        }
           
        for (int i = 0; i < alarmInfoList.size(); i++) {    	    	
        	// A rejected alarm is logged and skipped, not retried; the loop goes on with the next
        	// one.
        	if(!reportThreadPoolInfo.putObject(alarmInfoList.get(i))){
        		logger.log(EcmLogLevel.NOTICE_LEVEL, 
        				SafeText.safeLog("[websvrfm-s]alarm store putObject failed," + alarmInfoList.get(i)));
        	}	     	
        }
    }
    
    private boolean hasLegalAlarm(List<AlarmInfoModel> alarmInfoList) {
        if (null == alarmInfoList || alarmInfoList.size() == 0) {           
            return false;
        }       
        return true;
    }
    
    /**
     * Builds a quoted SQL IN-list from the display text of error entries with code 430029 and
     * returns null when there are none or when the log query finds nothing. Example: displays X
     * and Y give "('X','Y'," and then "('X','Y')". With no matches "(" becomes ")", length 1.
     */
    public List<AlarmInfoModel> reportErrAlarm(List<AlarmErrorLogModel> alarmErrorLogList){
    	logger.debug("[websvrfm-s]enter method:reportErrAlarm");
    	/* 从alarm告警中获取故障告警信息需要重新发送*/
    	StringBuilder strBuild = new StringBuilder("(");
    	String paramStr;    		
    	for(AlarmErrorLogModel errorLogModel : alarmErrorLogList) {
    		if("430029".equals(errorLogModel.getStrErrorCode())) {
    			strBuild.append("'").append(quoteLiteral(errorLogModel.getStrParamDataDisplay())).append("'").append(",");
    		}
    	}
    	paramStr = strBuild.toString();
    	// Drops the trailing comma, or the lone "(" when nothing was appended, then closes the
    	// list.
    	paramStr = paramStr.substring(0, paramStr.length() - 1) + ")";
    	if(paramStr.length() == 1) {
    		logger.debug("[websvrfm-s]paramStr.length() is 1.");
    		return null;
    	}               		
    	// 获取故障清除信息
		List<AlarmLogModel> alarmLogModels = alarmLogDAO.queryAlarmLog(paramStr);
		List<AlarmInfoModel> alarmInfoModels = null;
		if (null == alarmLogModels || 0 == alarmLogModels.size()) {
			return alarmInfoModels;
		} 	
		// 将对应的故障清除信息转换处理                                                
		alarmInfoModels = convertToAlarmInfo(alarmLogModels,alarmErrorLogList);
		logger.debug("[websvrfm-s]report faultAlarm to portal");		
		return alarmInfoModels;
    }
    
    /**
     * Doubles each single quote so the value stays inside its quoted literal; a'b becomes a''b.
     * Null passes through as null.
     */
    private static String quoteLiteral(String value) {
        if (null == value) {
            return null;
        }
        return value.replace("'", "''");
    }
    
    /*转换需要重新发送的故障告警信息*/
    private List<AlarmInfoModel> convertToAlarmInfo(
    		List<AlarmLogModel> alarmLogModels,List<AlarmErrorLogModel> alarmErrorLogList){  	
    	logger.debug("[websvrfm-s]enter method:convertToAlarmInfo");
    	List<AlarmInfoModel> alarmInfoModels = new ArrayList<AlarmInfoModel>();
        AlarmInfoModel alarmInfoModel = null;
        // Each log row yields at most one info model. The break stops after the first error entry
        // with the same alarm ID and display text, so repeated error entries add no duplicates.
        // Fields not copied here, such as repeat times and affirm data, keep the model's defaults.
        for (AlarmLogModel errorLogModel : alarmLogModels) {        	
        	for(AlarmErrorLogModel errModel :  alarmErrorLogList){
        		if(errModel.getIalarmId() == errorLogModel.getAlarmId()
            		&& errModel.getStrParamDataDisplay().equals(errorLogModel.getParamDataDisplay())){    			              		
                    alarmInfoModel = new AlarmInfoModel();
                    alarmInfoModel.setIserialNo(errorLogModel.getSerialNo());
                    alarmInfoModel.setIsyncNo(errorLogModel.getSyncNo());
                    alarmInfoModel.setIappId(errorLogModel.getAppId());
                    alarmInfoModel.setIalarmId(errorLogModel.getAlarmId());
                    alarmInfoModel.setStrAlarmName(errorLogModel.getAlarmName());
                    alarmInfoModel.setIalarmType(errorLogModel.getAlarmType());
                    alarmInfoModel.setIalarmLevel(errorLogModel.getAlarmLevel());
                    alarmInfoModel.setIclearedType(errorLogModel.getClearedType());
                    alarmInfoModel.setDtGenTimeDate(errorLogModel.getGenTime());
                    alarmInfoModel.setImoduleNo(errorLogModel.getModuleNo());
                    alarmInfoModel.setStrParamData(errorLogModel.getParamData());
                    alarmInfoModel.setStrParamDataDisplay(errorLogModel.getParamDataDisplay());
                    alarmInfoModel.setIeventType(errorLogModel.getEventType());
                    alarmInfoModel.setIautoClear(errorLogModel.getAutoClear());
                    alarmInfoModels.add(alarmInfoModel);
                    logger.debug("[websvrfm-s]repeat cleared Alarm");
                    break;
            	}    			
    		}        	
        }
		return alarmInfoModels;
	}
    
    /**
     * Returns the field itself, not a copy.
     */
    public Collection<AlarmMsgModel> getResumeCollection() {
        return alarmMsglist;
    }    
    
    /* 打印不支持的告警错误日志*/
	public void printAlarmErrorLog(List<AlarmErrorLogModel> alarmErrorLoglist){
		logger.debug("[websvrfm-s]enter method:printAlarmErrorLog");
	    StringBuilder stringBuilder = null;
	    for (AlarmErrorLogModel errorLogModel : alarmErrorLoglist) {
	    	stringBuilder = new StringBuilder();
	    	stringBuilder.append("appId="          + errorLogModel.getIappId());
	        stringBuilder.append(",alarmId="       + errorLogModel.getIalarmId());
	        stringBuilder.append(",alarmType="     + errorLogModel.getIalarmType());
	        stringBuilder.append(",alarmLevel="    + errorLogModel.getIalarmLevel());
	        stringBuilder.append(",clearedType="   + errorLogModel.getIclearedType());
	        stringBuilder.append(",genTimeDate="   + errorLogModel.getDtGenTimeDate());
	        stringBuilder.append(",moduleNo="      + errorLogModel.getImoduleNo());
	        stringBuilder.append(",paramDataDisplay="        + errorLogModel.getStrParamDataDisplay());
	        stringBuilder.append(",genePid="      + errorLogModel.getIgenePid());
	        stringBuilder.append(",irepeatTimes="+ errorLogModel.getIrepeatTimes());  
	        stringBuilder.append(",strErrorCode="+ errorLogModel.getStrErrorCode()); 
	        logger.warn(SafeText.safeLog("[websvrfm-s]not support alarm:" + stringBuilder));   
        }
   }
	
	/* 打印告警信息*/
	public void printAlarmActiveInfo(List<AlarmInfoModel> alarmInfolist){
		logger.debug("[websvrfm-s]enter method:printAlarmActiveInfo");
		// Null and empty lists are both treated as having nothing to print.
		if (null == alarmInfolist || alarmInfolist.size() == 0) { 
			logger.warn("[websvrfm-s]legal faultAlarm is null");
			return ;
		}
	    StringBuilder stringBuilder = null;
	    for (AlarmInfoModel alarmInfoLoggerModel : alarmInfolist) {
	    	stringBuilder = new StringBuilder();
	    	stringBuilder.append("serialNo="          + alarmInfoLoggerModel.getIserialNo());
	    	stringBuilder.append(",globalSn="       + alarmInfoLoggerModel.getIglobalSn());
	    	stringBuilder.append(",syncNo="          + alarmInfoLoggerModel.getIsyncNo());
	        stringBuilder.append(",appId="          + alarmInfoLoggerModel.getIappId());
	        stringBuilder.append(",alarmId="       + alarmInfoLoggerModel.getIalarmId());
	        stringBuilder.append(",svAlarmName="      + alarmInfoLoggerModel.getStrAlarmName());
	        stringBuilder.append(",alarmType="     + alarmInfoLoggerModel.getIalarmType());
	        stringBuilder.append(",alarmLevel="    + alarmInfoLoggerModel.getIalarmLevel());
	        stringBuilder.append(",clearedType="   + alarmInfoLoggerModel.getIclearedType());
	        stringBuilder.append(",dtGenTime="   + alarmInfoLoggerModel.getDtGenTimeDate());
	        stringBuilder.append(",repeatTimes="         + alarmInfoLoggerModel.getIrepeatTimes());  
	        stringBuilder.append(",moduleNo="      + alarmInfoLoggerModel.getImoduleNo());
	        stringBuilder.append(",svParamData="        + alarmInfoLoggerModel.getStrParamData());
	        stringBuilder.append(",svParamDataDisplay="        + alarmInfoLoggerModel.getStrParamDataDisplay());
	        stringBuilder.append(",index="      + alarmInfoLoggerModel.getIndex());
	        stringBuilder.append(",svAffirmUser="+ alarmInfoLoggerModel.getStrAffirmUser());   
	        stringBuilder.append(",dtAffirmTime="  + alarmInfoLoggerModel.getDtAffirmTime());
	        stringBuilder.append(",eventType="          + alarmInfoLoggerModel.getIeventType());
	        stringBuilder.append(",autoClear="          + alarmInfoLoggerModel.getIautoClear());
	        logger.info(SafeText.safeLog("[websvrfm-s]supported alarm:" + stringBuilder));   
        }
   }
	
	/**
	 * Keeps only the last row of each group sharing alarm ID and display text, and works on the
	 * given list in place. Example: [A1, B, A2] with A1 and A2 matching puts A1 in listTemp and
	 * returns [B, A2]. With three matches A1 is collected twice and A2 once, and only A3 remains.
	 * An empty list skips the loop, because size() - 1 is -1.
	 */
	public List<AlarmLogModel> filtrateLogAlarm(List<AlarmLogModel> alarmLogModels){
		logger.debug("[websvrfm-s]enter method:reportLogAlarm");
		List<AlarmLogModel> listTemp = new ArrayList<AlarmLogModel>();
		int count = 0;
		int countTemp = 0;
		for (count = 0 ; count < alarmLogModels.size()-1; count ++) {
			for (countTemp = count+1 ; countTemp < alarmLogModels.size(); countTemp ++) {
				if (alarmLogModels.get(count).getAlarmId() == 
						alarmLogModels.get(countTemp).getAlarmId() &&
						alarmLogModels.get(count).getParamDataDisplay().equals(
								alarmLogModels.get(countTemp).getParamDataDisplay())) {
					listTemp.add(alarmLogModels.get(count));
				}
			}
		}	
		// Removal goes by AlarmLogModel.equals, so every element equal to a collected one is
		// removed.
		alarmLogModels.removeAll(listTemp);
		logger.debug("[websvrfm-s]alarm filtrate success");
		return alarmLogModels;		
	}
	
	private int batchDelAlarm(int iCount) {		
		// Number of batch delete calls. Example: a count of 50000 gives ceil(1/2500.0) = 1 call;
		// 55000 gives ceil(5001/2500.0) = 3 calls.
		int iDelCount = (int) Math.ceil((iCount + 1 - 50000) / 2500.0);
		int iDelResult = 0;
		int iTotalResult = 0;
		for (int i = 0; i < iDelCount; i++) {
			iDelResult = alarmDAO.batchDeleteAlarm();
			// A batch that deletes nothing ends the loop early, so no further empty calls are
			// made; the total so far is returned.
			if (0 == iDelResult) {
				return iTotalResult;
			} 
			logger.debug(SafeText.safeLog("[websvrfm-s]delete alarm  number " 
					+ (i + 1) + ":" + iDelResult));
			iTotalResult = iTotalResult + iDelResult;					
		}
		return iTotalResult;
	}
	
}
