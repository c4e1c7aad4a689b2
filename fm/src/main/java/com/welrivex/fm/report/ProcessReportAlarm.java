/*
 * Reports batches of alarm records to the portal over REST and, when a report fails, moves
 * delivery from the main report thread pool to a reserve pool that it creates on first need.
 * consumeMessage turns each batch into a MapListRequest through getItems and posts it. On failure
 * it hands the batch to retryReportAlarm. On success it switches back to the main pool once the
 * reserve queue is empty. Successful reports also add to a running count; past 5000 alarms, that
 * count triggers a check of the alarm log table size and batch deletion through batchDelAlarmLog.
 */
package com.welrivex.fm.report;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.store.IAlarmLogDAO;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.threadutil.ScheduleProcessMsgInterface;
import com.welrivex.frm.threadutil.ScheduleThresholdMsgThread;
import com.welrivex.frm.threadutil.ThreadPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 上报告警消息处理类，定时执行
 */
public class ProcessReportAlarm implements ScheduleProcessMsgInterface {

    private static final Logger logger = Logger.getLogger(ProcessReportAlarm.class);
    /**
     * Running total of alarms reported successfully since the last table-size check;
     * consumeMessage resets it to 0 each time it passes 5000.
     */
    private int count = 0;
    /**
     * Injected by Spring through setRestTemplate; it must be set before the first consumeMessage
     * call, which dereferences it.
     */
    private RestTemplate restTemplate = null;
    /**
     * Supplies the row count and the batch deletes used to trim the alarm log; it is only touched
     * once a successful report pushes count over 5000.
     */
    private IAlarmLogDAO alarmLogDAO = null;
    // 用于存放恢复的阻塞数据列表
    private List<AlarmInfoModel> alarmInfolist = new ArrayList<>();
    
    @Autowired
    public void setRestTemplate (RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}
    
    /**
     * 实现是否线程执行
     */
    public boolean isRunning() {
    	// Returns true unconditionally; nothing in this class ever reports itself as stopped.
    	return true;
    } 
    
    /**
     * 实现注入IAlarmLogDAO操作接口
     * */
    @Autowired
    public void setAlarmLogDAO(IAlarmLogDAO alarmLogDAO) {
        this.alarmLogDAO = alarmLogDAO;
    }

    /**
     * 将告警信息上报至portal
     *
     * @param obj
     */
    @SuppressWarnings("unchecked")
	public void consumeMessage(Object obj) {
    	
    	// Anything other than a List is logged and ignored, and an empty list returns before any
    	// alarm logging or network call.
    	logger.debug("[websvrfm-s]enter method: report alarm consumeMessage");
    	// 待发送告警列表
    	if (!(obj instanceof List<?>))
        {
            logger.error("[websvrfm-s]enter method:consumeMessage, obj is invalid! Must be type of List<AlarmMsgModel>");
            return;
        }
    	// Only the List type is checked; the element type is unchecked, so a list holding other
    	// objects fails with ClassCastException once iteration starts.
    	List<AlarmInfoModel> objList = (List<AlarmInfoModel>) obj;
    	// 判断待发送告警消息列表是否为空
    	if (objList.isEmpty())
        {
            return;
        }
    	
    	// 打印告警告警信息
    	printAlarmLogInfo(objList);
    	// 将待报告告警消息添加到列表
        @SuppressWarnings("rawtypes")
		Collection<Item> alarmItems = getItems(objList);
        // 封装待上报告警信息到request
	    MapListRequest listRequest = new MapListRequest();
	    listRequest.setItems(alarmItems);

	    // 上报告警信息
	    String urlString = WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/receive");
	    BasicResponse response = null;
	    // Starts at -1 so that a thrown RestClientException or a null response both leave a
	    // non-zero result and send the batch down the retry path; only a result of exactly 0
	    // counts as success.
	    int result = -1;
	    try
	    {
	        response = restTemplate.postForObject(urlString, listRequest, BasicResponse.class);
	        result = null == response ? -1 : response.getResult();
	    }
	    catch (RestClientException e)
	    {
	        logger.error("[websvrfm-s]send alarm to portal error : " + SafeText.safeExceptionLog(e));
	    }
        // 备份线程池
        String strAppId = WebappManager.getInstance().getCurrentWebapp();
        // Both pools are looked up by current webapp id plus pool id, and either may be null; the
        // reserve pool stays null until the first failed report creates and registers it.
        String reserveThreadPoolID = String.valueOf(AlarmConstant.THREADPOOLID.ALARM_REPORT_RESERVE);
        ThreadPool reserveThreadPool = AlarmThreadPoolManager.getInstance().getThreadPool(strAppId, reserveThreadPoolID);
        // 主线程池
        String strThreadPoolID = String.valueOf(AlarmConstant.THREADPOOLID.ALARM_REPORT);
        ThreadPool threadPool = AlarmThreadPoolManager.getInstance().getThreadPool(strAppId,strThreadPoolID);
	    //判断告警上报是否成功
	    if (0 != result)
	    {
	        // The whole batch is re-queued on the reserve pool, not only part of it.
	        logger.error("[websvrfm-s]send alarm to portal failure,result errorcode=" + result);
	        // 如果告警上报失败，构建备份线程池
	        retryReportAlarm(objList, reserveThreadPool, threadPool);
	    }
	    else
	    {
	        logger.debug("[websvrfm-s]Send alarm to portal successfully");
	        // 告警上报成功时，定时器根据情况进行暂停或重启
	        if (null != threadPool && null != reserveThreadPool) {
	    		// Switches back only when the reserve queue is fully drained; while failed alarms
	    		// remain, both pause flags are left as they are, so the reserve pool keeps sending
	    		// its backlog and the main pool stays paused.
	    		if(reserveThreadPool.getMsgManagerThread().getMessageQueue().size() == 0) {
	    			threadPool.getMsgManagerThread().setPause(false);
	    			reserveThreadPool.getMsgManagerThread().setPause(true);
	    		}
	        }
	        // 上报告警数据量计数统计
	        count += objList.size();
	        // 未超过上限，return
	        if (count <= 5000)
	        {
	            return;
	        }
	        // 超过上限，删除上报数据
	        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]Report count exceed maximum value, count = " + count);
	        // Example: a count of 4990 plus a batch of 20 gives 5010, which exceeds 5000, so count
	        // returns to 0 and the table size is read; a total of exactly 5000 still returns
	        // above.
	        count = 0;
	        int iLogCount = alarmLogDAO.getAlarmLogCount();
	        // Deletion starts only above 1,500,000 rows; at or below that, nothing is removed
	        // until count passes 5000 again.
	        if (iLogCount <= 1500000)
	        {
	        	// 未超过上限，return
	            return;
	        }
	        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarm_log count is " + iLogCount + ", start delete alarm_log");
	        // 按比例降低告警日志
	        int iTotalResult = batchDelAlarmLog(iLogCount);
	        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]delete alarm log success, delete total count is :" + iTotalResult);
	    }

    }

    /**
     * 重新封装备份线程池信息，定时器启动开关变更，
     * 备份线程池转换完成初始化后，并将阻塞数据转移至临时队列
     * @param objList
     * @param reserveThreadPool
     * @param threadPool
     */
    @SuppressWarnings("unchecked")
    private void retryReportAlarm(List<AlarmInfoModel> objList,
            ThreadPool reserveThreadPool ,ThreadPool threadPool)
    {
        // 如果备份线程池为空
        if (null == reserveThreadPool)
        {
            // With no reserve pool yet, one is built on its own single-thread scheduled executor,
            // with a ScheduleThresholdMsgThread constructed around this same instance. It is
            // registered with AlarmThreadPoolManager so that the lookups in consumeMessage find it
            // on later calls. The parameter is reassigned so that the rest of this method uses the
            // new pool.
            logger.debug("[websvrfm-s]Start init reserveThreadPool...");
            String strAppId = WebappManager.getInstance().getCurrentWebapp();
            // 构造一个单线程定时任务执行器
            ScheduledExecutorService reservePool = Executors.newSingleThreadScheduledExecutor();
            // 构造备份上报线程，由本类处理消息
            ScheduleThresholdMsgThread reserveThread = new ScheduleThresholdMsgThread(this, 2000, 500);
            reserveThread.setName("reserveReportThread");
            // 创建一个临时的线程池
            reserveThreadPool = new ThreadPool(strAppId, 
                    String.valueOf(AlarmConstant.THREADPOOLID.ALARM_REPORT_RESERVE), 
                    reservePool, reserveThread);
            // 将新的备份线程池加入到AlarmThreadPoolManager中
            AlarmThreadPoolManager.getInstance().addThreadPool(reserveThreadPool);
            // First run 500 ms after this call, then 2000 ms between the end of one run and the
            // start of the next.
            reservePool.scheduleWithFixedDelay(reserveThread, 500, 2000,
                    TimeUnit.MILLISECONDS);
        }
        // 如果主线程池不为空
        if (null != threadPool)
        {
            // Without a main pool the pause flags are not touched, but the batch is still queued
            // on the reserve pool below.
            logger.info("[websvrfm-s]Reserve Timer start , appId = "+
                    reserveThreadPool.getAppID() + " threadPoolId= "+
            		reserveThreadPool.getThreadPoolID());
            // 暂停主线程池
            threadPool.getMsgManagerThread().setPause(true);
            // 启动备份线程池
            reserveThreadPool.getMsgManagerThread().setPause(false);
        }
        
        for (AlarmInfoModel model : objList)
        {
            // An alarm that putObject refuses is only logged; the loop moves on and nothing here
            // queues it again.
            if (!reserveThreadPool.putObject(model))
            {
                logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]put object to threadpool error ,model = " + model);
            }
        }
    }

    /**
     * 将待报告告警消息添加到列表
     * @param alarmInfoList
     * @return Collection<Item> alarmItemList
     */
    @SuppressWarnings("rawtypes")
	private Collection<Item> getItems (List<AlarmInfoModel> alarmInfoList)
    {
        // Each AlarmInfoModel becomes one Item keyed by the field names sent to the portal;
        // numeric fields go through String.valueOf, while string fields are put as they are and
        // may be null.
        Collection<Item> alarmItemList = new ArrayList<Item>();
        Item item =null;
        for (AlarmInfoModel model : alarmInfoList)
        {
            // 将待发送告警消息模块信息以Item数据格式进行存储，并加入到Collection列表中
            item = new Item();
            item.put("index", String.valueOf(model.getIndex()));
            item.put("serialNo", String.valueOf(model.getIserialNo()));
            item.put("syncNo", String.valueOf(model.getIsyncNo()));
            item.put("globalSn", String.valueOf(model.getIglobalSn()));
            item.put("appId", String.valueOf(model.getIappId()));
            item.put("alarmId", String.valueOf(model.getIalarmId()));
            item.put("alarmName", model.getStrAlarmName());
            item.put("alarmType", String.valueOf(model.getIalarmType()));
            item.put("alarmLevel", String.valueOf(model.getIalarmLevel()));
            item.put("clearedType", String.valueOf(model.getIclearedType()));
            // 告警上报时间
            if(null !=model.getDtGenTimeDate()){
                item.put("genTime", model.getDtGenTimeDate().toString());
            }
            // 告警确认时间
            if(null !=model.getDtAffirmTime()){
                item.put("affirmTime", String.valueOf(model.getDtAffirmTime()));
            }
            item.put("repeatTimes", String.valueOf(model.getIrepeatTimes()));
            item.put("moduleNo", String.valueOf(model.getImoduleNo()));
            item.put("paramData", model.getStrParamData());
            item.put("paramDataDisplay", model.getStrParamDataDisplay());
            item.put("affirmUser", model.getStrAffirmUser());
            item.put("eventType", String.valueOf(model.getIeventType()));
            item.put("autoClear", String.valueOf(model.getIautoClear()));
            alarmItemList.add(item);
        }
        return alarmItemList;
    }

    /**
     * 分批次删除告警日志，保证数据库拥有一定的容量空间
     * @param iLogCount
     * @return int
     */
    private int batchDelAlarmLog (int iLogCount)
    {
    	// 计算待删除批次数
        int iDelCount = (int) Math.ceil((iLogCount - 1500000) / 6000.0);
        // Batches are the excess over 1,500,000 divided by 6000 and rounded up. For example,
        // 1,512,001 rows give an excess of 12,001, and 12,001 / 6000.0 is just over 2, so up to 3
        // deletes run. The caller reaches here only above 1,500,000 rows, so there is at least one
        // batch.
        int iDelResult = 0;
        int iTotalResult = 0;
        // 循环分批删除
        for (int i = 0; i < iDelCount; i++)
        {
        	// 批量删除告警日志
            iDelResult = alarmLogDAO.batchDeleteAlarmLog();
            // A batch that deletes 0 rows ends the loop early; the return value sums the row
            // counts each batch reported.
            if (0 == iDelResult)
            {
            	// 无待删除日志时，return
                return iTotalResult;
            }
            logger.debug("[websvrfm-s]delete alarm log  number " + (i + 1) + ":" + iDelResult);
            iTotalResult += iDelResult;
        }
        return iTotalResult;

    }

    /**
     * 打印相关日志信息
     * @param alarmInfoList
     */
    private void printAlarmLogInfo (List<AlarmInfoModel> alarmInfoList)
    {
        StringBuilder alarmLogInfo = null;
        for (AlarmInfoModel alarmInfoModel : alarmInfoList)
        {
            // One debug line per alarm; fields are joined by string concatenation, so absent
            // values print as "null".
            alarmLogInfo = new StringBuilder();
            alarmLogInfo.append("serialNo:" + alarmInfoModel.getIserialNo());
            alarmLogInfo.append(", syncNo:" + alarmInfoModel.getIsyncNo());
            alarmLogInfo.append(", appid:" + alarmInfoModel.getIappId());
            alarmLogInfo.append(", alarmId:" + alarmInfoModel.getIalarmId());
            alarmLogInfo.append(", alarmName:" + alarmInfoModel.getStrAlarmName());
            alarmLogInfo.append(", aLarmType:" + alarmInfoModel.getIalarmType());
            alarmLogInfo.append(", alarmLevel:" + alarmInfoModel.getIalarmLevel());
            alarmLogInfo.append(", clearedType:" + alarmInfoModel.getIclearedType());
            alarmLogInfo.append(", genTime:" + alarmInfoModel.getDtGenTimeDate());
            alarmLogInfo.append(", repeatTimes:" + alarmInfoModel.getIrepeatTimes());
            alarmLogInfo.append(", moduleNo:" + alarmInfoModel.getImoduleNo());
            alarmLogInfo.append(", paramData:" + alarmInfoModel.getStrParamData());
            alarmLogInfo.append(", paramDataDisplay:" + alarmInfoModel.getStrParamDataDisplay());
            alarmLogInfo.append(", affirmUser:" + alarmInfoModel.getStrAffirmUser());
            alarmLogInfo.append(", affirmTime:" + alarmInfoModel.getDtAffirmTime());
            alarmLogInfo.append(", eventType:" + alarmInfoModel.getIeventType());
            alarmLogInfo.append(", autoClear:" + alarmInfoModel.getIautoClear());
            logger.debug("[websvrfm-s]report alarm info:" + alarmLogInfo.toString());
        }
    }
    
    /**
     * 返回待恢复的告警数据集合
     */
    @Override
    public Collection<AlarmInfoModel> getResumeCollection() {
        // Returns the list field itself, not a copy; nothing in this class adds to it.
        return alarmInfolist;
    }

}
