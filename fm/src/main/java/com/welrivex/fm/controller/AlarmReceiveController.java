/*
 * Receives alarms over HTTP in two forms and hands them to the alarm parse thread pool of the
 * current webapp. receiveAlarm reads the raw body, keeps it from the first "<?xml" onward and
 * queues that string. receiveWebAppAlarm turns each JSON item into an AlarmModel, parsing its time
 * with geTimestamp, and queues the models. Both endpoints check the same two reject flags, which
 * setWebappRejectFlag and checkRejectAlarm set from outside. Each endpoint keeps its own running
 * flag, which isRunning or ecmIsRunning reports.
 */
package com.welrivex.fm.controller;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmModel;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.threadutil.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/fm-s/alarm")
public class AlarmReceiveController {
    private static final Logger logger = Logger.getLogger(AlarmReceiveController.class);
    
    /** 读缓冲区大小 */
    private static final int READLENGTH = 1024;
    
    /** 
     * 标识是否拒绝接收告警
     */
    private AtomicBoolean checkAlarmRejectFlag = new AtomicBoolean(false);
    
    /** 
     * 标识是否拒绝接收来自网管的告警
     */
    private AtomicBoolean webappRejectFlag = new AtomicBoolean(false);

    /** receiveWebAppAlarm 运行状态  */
    private AtomicBoolean ecmRunState = new AtomicBoolean(false);
    
    /** receiveAlarm 运行状态  */
    private AtomicBoolean runningState = new AtomicBoolean(false);
   
    /**
     * True from entry into receiveAlarm until it returns or rethrows; one flag serves all
     * concurrent calls, so it turns false as soon as any of them finishes.
     */
    public boolean isRunning() {
        return runningState.get();
    }
    
    /** 获取运行状态 */
    public boolean ecmIsRunning() {
        // Same as isRunning, but for receiveWebAppAlarm through ecmRunState.
        return ecmRunState.get();
    }
    
    /** 
     * 如果webappRejectFlag为true则拒绝接收，否则正常
     */
    public void setWebappRejectFlag(boolean flag) {
        // If either reject flag is true, both receive endpoints fail; AtomicBoolean makes the
        // change visible to request threads without locking.
        this.webappRejectFlag.set(flag);
        logger.log(EcmLogLevel.NOTICE_LEVEL,"[websvrfm-s]webappRejectFlag=" + webappRejectFlag.get());
    }
    
    /** 
     * 如果checkAlarmRejectFlag为true则拒绝接受，否则正常
     */
    public void checkRejectAlarm(boolean flag) {
        // Works like setWebappRejectFlag on the other flag; alarms are accepted only while both
        // flags are false.
        this.checkAlarmRejectFlag.set(flag);
        logger.log(EcmLogLevel.NOTICE_LEVEL,"[websvrfm-s]checkRejectAlarm=" + checkAlarmRejectFlag.get());
    }
    
    /**
     * 接收xml格式的告警，并放到预解析线程处理。
     * @param request 请求，内容为告警xml
     * @return SUCCESS-成功     FAILURE-失败
     */
    @RequestMapping("/receive")
    public @ResponseBody
    String receiveAlarm(HttpServletRequest request) throws IOException {
        logger.debug("[websvrfm-s]enter method:receiveAlarm");
        // Set before any check, so every return below and the rethrow in the read loop clear it
        // again.
        runningState.set(true);

        // 拒绝接收时直接返回失败
        if(checkAlarmRejectFlag.get() ||webappRejectFlag.get())
        {
            logger.error("[websvrfm-s]reject receive alarm");
            runningState.set(false);
            return "FAILURE";
        }
        // 防错检查 
        if(null == request)
        {
            logger.error("[websvrfm-s]null request");
            runningState.set(false);
           return "FAILURE";
        }
        
        // 获取请求内容 . 
        ByteArrayOutputStream strRead = new ByteArrayOutputStream();
        byte[] btRead = new byte[READLENGTH];
        // readLine returns at most READLENGTH bytes per call, stopping early at a newline, and
        // returns -1 at end of stream. A line longer than 1024 bytes therefore arrives in several
        // chunks. The chunks are collected and decoded as UTF-8 once, so a character split
        // between two chunks stays whole. Every read, the first too, is inside the try.
        int ilength = 0;
        // The write comes before the read, so the first pass writes zero bytes, and the -1 that
        // ends the stream is never passed to write as a length.
        while (ilength != -1)
        {
            try
            {
                 strRead.write(btRead, 0, ilength);
                 ilength = request.getInputStream().readLine(btRead, 0, READLENGTH);
            }
            catch(IOException e)
            {
                logger.error("[websvrfm-s]receive Alarm error : "  + SafeText.safeExceptionLog(e));
                runningState.set(false);
                // The exception reaches the caller instead of becoming FAILURE, so a failed read
                // yields neither result string.
                throw e;
            }
        }
        // Decoding always uses UTF-8, whatever charset the request declares.
        String xmlString = strRead.toString("UTF-8");
        
        // 判断请求内容是否为xml,并去除前面非xml的字符。
        int iStartIndex = xmlString.indexOf("<?xml");
        logger.debug(SafeText.safeLog("[websvrfm-s]the head '<?xml' in xmlString Index = " + iStartIndex));
        logger.debug(SafeText.safeLog("[websvrfm-s]request content=" + xmlString));
        // Example: a body of "abc<?xml version=\"1.0\"?><a/>" gives index 3, and the substring
        // below drops "abc"; a body without the marker fails here.
        if( -1  == iStartIndex)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]request content is not a xml,request content=" + xmlString));
            runningState.set(false);
            return "FAILURE";
        }
        xmlString = xmlString.substring(iStartIndex);
        
        // 放到预解析线程处理。 
        ThreadPool threadPool = AlarmThreadPoolManager.getInstance().getThreadPool(WebappManager.getInstance().getCurrentWebapp(), 
                AlarmConstant.THREADPOOLID.ALARM_PARSE.toString());
        // Looked up by the current webapp id and the ALARM_PARSE id, the same pair under which
        // AlarmModule.init registers the parse pool.
        if(null == threadPool)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]parse ThreadPool is Null,appid=" 
                        +WebappManager.getInstance().getCurrentWebapp()+",threadPoolID=" + AlarmConstant.THREADPOOLID.ALARM_PARSE));
            runningState.set(false);
            return "FAILURE";
        }
        
        // 将xml放到预解析线程里处理
        if(!threadPool.putObject(xmlString))
        {
            logger.error(SafeText.safeLog("[websvrfm-s]alarm putObject failed, content=" + xmlString));
            runningState.set(false);
            return "FAILURE";
        }
        logger.info(SafeText.safeLog("[websvrfm-s]receive alarm String successful, content=" + xmlString));
        runningState.set(false);
        // SUCCESS only means the XML string was queued; parsing happens later on the parse worker.
        return "SUCCESS";
    }
    
    /**
     * 接收JSON格式的告警： 
     * { "ID": "", "Name": "", "Result": 0, "ResultDesc": "", "Items": [ 
     * { "level" : "1", "pid" : "", "id" : "8915559", "appid" : "111", "modno" : "111", "type" : "11", "time" : "2012-08-07 11:01:39.111" } 
     * ], "Params": { "DID": "", "NAME": "ECAgent_WinXP", "OID": "1.3.6.3.9999", } } 
     * @param request 支持JSON格式的内容，MAP类型请求 
     * @return BasicResponse 返回结果
     */
    @RequestMapping("/receiveWebAppAlarm")
    public @ResponseBody
    BasicResponse receiveWebAppAlarm(@RequestBody MapListRequest request)
    {
        logger.debug("[websvrfm-s]enter method: receiveWebAppAlarm");
        // Cleared again on every return below: reject, empty request, parse error, missing pool,
        // queue failure and success.
        ecmRunState.set(true);
        BasicResponse response = new BasicResponse();
        if(checkAlarmRejectFlag.get() || webappRejectFlag.get())
        {
            logger.error("[websvrfm-s]reject receive alarm");
            response.setResultDesc("FAILURE");
            // -100 marks every failure of this endpoint and 0 marks success, with ResultDesc
            // holding FAILURE or SUCCESS.
            response.setResult(-100);
            ecmRunState.set(false);
            return response;
        }
        // 获取items与参数. 
        Collection<Item> items = request.getItems();
        // An empty item list or a missing params map rejects the whole request before any model is
        // built.
        if (null == items || (0 == items.size())
                || (null == request.getParams()))
        {
            logger.error("[websvrfm-s]alarm receive error, empty request");
            response.setResultDesc("FAILURE");
            response.setResult(-100);
            ecmRunState.set(false);
            return response;
        }
        
        // 处理数据 .
        List<AlarmModel> alarmModels = new ArrayList<AlarmModel>();
        try
        {
            // Each item gives a model of its own, with the request's params; all are queued.
            for (Item item : items)
            {
                AlarmModel alarmModel = new AlarmModel();
                alarmModels.add(alarmModel);
                alarmModel.setAppId(item.getInt("appid"));
                alarmModel.setId(item.getInt("id"));
                alarmModel.setLevel(item.getInt("level"));
                alarmModel.setModNo(item.getInt("modno"));
                alarmModel.setPid(item.getInt("pid"));
                alarmModel.setType(item.getInt("type"));
                // An empty or missing time leaves the model's time null instead of failing the
                // request.
                alarmModel.setTime(geTimestamp(item.get("time")));
                // Every model is given the request-level params, so all alarms of one request
                // carry the same params.
                alarmModel.setParasMap(request.getParams());
            }
        }
        catch(ParseException e)
        {
            // A ParseException aborts the whole request, so no model from it is queued, not even
            // those built from earlier items.
            logger.error("[websvrfm-s]alarm receive error, not support request item");
            response.setResultDesc("FAILURE");
            response.setResult(-100);
            ecmRunState.set(false);
            return response;
        }
        
        // 放到预解析线程处理。 
        ThreadPool threadPool = AlarmThreadPoolManager.getInstance().getThreadPool(WebappManager.getInstance().getCurrentWebapp(), 
                                AlarmConstant.THREADPOOLID.ALARM_PARSE.toString());
        if(null == threadPool)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]parse ThreadPool is Null," +
                    "appid=" + WebappManager.getInstance().getCurrentWebapp()
                    + ",threadPoolID="+ AlarmConstant.THREADPOOLID.ALARM_PARSE));
            response.setResultDesc("FAILURE");
            response.setResult(-100);
            ecmRunState.set(false);
            return response;
        }
        
        // 将模型放到预解析线程里处理
        for (AlarmModel alarmModel : alarmModels)
        {
            // Models are queued one at a time: if the second of three fails, the first stays
            // queued, the third is never queued and the response reports failure.
            if(!threadPool.putObject(alarmModel))
            {
                logger.error(SafeText.safeLog("[websvrfm-s]alarm putObject failed, content=" + alarmModel));
                response.setResultDesc("FAILURE");
                response.setResult(-100);
                ecmRunState.set(false);
                return response;
            }
        }
        logger.info(SafeText.safeLog("[websvrfm-s]receive alarm successful, content=" + alarmModels));
        response.setResultDesc("SUCCESS");
        response.setResult(0);
        ecmRunState.set(false);
        return response;
    }
    
    /**
     * Returns null for a null or empty string; otherwise parses with millisecond precision in the
     * JVM's default time zone, so "2012-08-07 11:01:39.111" becomes that local instant.
     */
    private Timestamp geTimestamp(String strTime) throws ParseException
    {
        logger.debug("[websvrfm-s]enter method: geTimestamp");
        Timestamp time = null;
        if (null == strTime || (0 == strTime.length()))
        {
            return time;
        }
        try
        {
            // A new formatter per call, because SimpleDateFormat is not thread-safe and requests
            // can run concurrently.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            time = new Timestamp(dateFormat.parse(strTime).getTime());
        }
        catch (ParseException e)
        {
            logger.error(SafeText.safeLog("[websvrfm-s]not support date format : " + strTime) + " : " + SafeText.safeExceptionLog(e));
            // Rethrown so that receiveWebAppAlarm turns it into a -100 response.
            throw e;
        }
        return time;
    }
}
