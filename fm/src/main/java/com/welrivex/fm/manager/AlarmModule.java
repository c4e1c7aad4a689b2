/*
 * Builds and tears down the three alarm worker pools of the current webapp: a single parse worker,
 * which AlarmReceiveController feeds, and store and report workers that run on fixed-delay
 * schedules. Spring injects the parse, store, report and queue collaborators through the setters,
 * then calls init after construction and stop before destruction. Each pool is registered in
 * AlarmThreadPoolManager under the webapp id and its AlarmConstant id, which is how other code
 * finds it. Buffered queue contents are read back from file at the end of init and written out at
 * the start of stop.
 */
package com.welrivex.fm.manager;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.fm.parse.ProcessParseAlarm;
import com.welrivex.fm.report.ProcessReportAlarm;
import com.welrivex.fm.store.ProcessStoreAlarm;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.frm.threadutil.AbstractMsgManagerThread;
import com.welrivex.frm.threadutil.CommonMsgManageThread;
import com.welrivex.frm.threadutil.ScheduleThresholdMsgThread;
import com.welrivex.frm.threadutil.ThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 告警模块管理者，进行预解析、批量存储、过滤上报线程的创建、初始化、销毁等。
 * 创建如下线程: 
 * <ol><li>预解析线程： alarmParse ，单线程。</li>
 * <li>批量存储线程。</li>
 * <li>过滤上报线程。</li></ol>
 *
 */
public class AlarmModule
{
    private static final Logger logger = Logger.getLogger(AlarmModule.class);
    
    /** 本类实例 */
    private static AlarmModule instance;
    
    /** 告警预解析进程 */
    private ProcessParseAlarm alarmParse = null;
    
    /** 批量存储线程 */    
    private ProcessStoreAlarm alarmStorProcess = null;
    
    /** 告警分级过滤进程 */
    private ProcessReportAlarm alarmReportFilter = null;
    
    /** 告警队列管理 */
    private AlarmQueenManager alarmQueenManager = null;
    
    /**
     * 设置告警队列管理
     * @param alarmQueenManager
     */
    @Autowired
    public void setAlarmQueenManager(AlarmQueenManager alarmQueenManager)
    {
        this.alarmQueenManager = alarmQueenManager;
    }
    
    /**
     * Creates the instance with the no-arg constructor, so none of the setters have run on it
     * unless they are called separately.
     */
    public static synchronized AlarmModule getInstance()
    {
        if(null == instance)
        {
            instance = new AlarmModule();
        }
        return instance;
    }
    
    /** 设置预解析进程 */
    @Autowired
    public void setAlarmParse(ProcessParseAlarm alarmParse) 
    {
        this.alarmParse = alarmParse;
    }
    
    @Autowired
    public void setAlarmStorProcess(ProcessStoreAlarm alarmStorProcess) 
    {
        this.alarmStorProcess = alarmStorProcess;
    }
    
    @Autowired
    public void setAlarmReportFilter(ProcessReportAlarm alarmReportFilter) 
    {
        this.alarmReportFilter = alarmReportFilter;
    }
    
    /**
     * 新建线程池. 
     */
    @PostConstruct
    public void init()
    {
        logger.info("[websvrfm-s]Start init thread!");
        // Every pool below is keyed by this webapp id, which matches the id the controller uses to
        // look up the parse pool.
        String strAppId = WebappManager.getInstance().getCurrentWebapp();
        
        logger.info("[websvrfm-s]Start parse thread...");
        // 初始化parse预解析线程
        ExecutorService parseService = Executors.newSingleThreadExecutor();
        AbstractMsgManagerThread parseThread = new CommonMsgManageThread(alarmParse, 5000);
        parseThread.setName("parseThread");
        ThreadPool parsePool = new ThreadPool(strAppId, AlarmConstant.THREADPOOLID.ALARM_PARSE.toString(),
                parseService, parseThread);
        AlarmThreadPoolManager.getInstance().addThreadPool(parsePool);
        // execute starts the parse worker once on its single thread; unlike the store and report
        // workers, it is not rescheduled.
        parseService.execute(parseThread);
        
        logger.info("[websvrfm-s]Start store thread...");
        // 初始化stor批量入库线程。 
        ScheduledExecutorService storPool = Executors.newSingleThreadScheduledExecutor();
        ScheduleThresholdMsgThread storeThread = new ScheduleThresholdMsgThread(alarmStorProcess, 
                2000, 500);
        storeThread.setName("storeThread");
        ThreadPool storThreadPool = new ThreadPool(strAppId, String.valueOf(AlarmConstant.THREADPOOLID.ALARM_STOR),
                storPool, storeThread);
        AlarmThreadPoolManager.getInstance().addThreadPool(storThreadPool);
        // First run after 1000 ms, then 1000 ms after each run finishes, so runs never overlap on
        // the single scheduler thread.
        storPool.scheduleWithFixedDelay(storeThread, 1000, 1000, TimeUnit.MILLISECONDS);
        
        logger.info("[websvrfm-s]Start report thread...");
        // 初始化report过滤上报线程。 
        ScheduledExecutorService reportPool = Executors.newSingleThreadScheduledExecutor();
        ScheduleThresholdMsgThread reportThread = new ScheduleThresholdMsgThread(alarmReportFilter, 
                2000, 500);
        reportThread.setName("reportThread");
        ThreadPool reportThreadPool = new ThreadPool(strAppId, String.valueOf(AlarmConstant.THREADPOOLID.ALARM_REPORT),
                reportPool, reportThread);
        AlarmThreadPoolManager.getInstance().addThreadPool(reportThreadPool);
        // Same scheme as the store worker, with 500 ms for both the first delay and the gap
        // between runs.
        reportPool.scheduleWithFixedDelay(reportThread, 500, 
                500, TimeUnit.MILLISECONDS);
        
        logger.info("[websvrfm-s]Reader queue buffer from file...");
        // Runs only after all three pools are registered and started.
        alarmQueenManager.readBufferQueueFile();
        logger.info("[websvrfm-s]End init thread!");
    }
    
    /** 停止时销毁系统中生成的线程. */   
    @PreDestroy
    public void stop()
    {
        logger.info("[websvrfm-s]Start destory thread!");
        logger.info("[websvrfm-s]Write queue buffer to file...");
        // The queue is saved before clearAll, while the pools are still registered.
        alarmQueenManager.saveQueueToFile();
        AlarmThreadPoolManager.getInstance().clearAll();
        logger.info("[websvrfm-s]End destory thread!");
    }
}
