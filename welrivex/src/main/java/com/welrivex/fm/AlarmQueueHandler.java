/*
 * Buffers alarm records in a FIFO queue and delivers them by HTTP POST from a single timer thread.
 * Producers call addElement, which trims non-VVIP records when the queue is full. Each timer tick
 * runs sendMessage, which drains the queue in order and posts each record to the alarm receive URL
 * of the web app that owns its app id. One ReentrantLock guards the queue across producers, the
 * timer thread and cancel. The RestTemplate must be injected through setRestTemplate before
 * sending can succeed, and cancel stops the timer and drops whatever is still queued.
 */
package com.welrivex.fm;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.model.Parameters;
import com.welrivex.fm.model.Record;
import com.welrivex.fm.util.AlarmUtil;
import com.welrivex.fm.util.SafeText;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * AlarmQueueHandler class
 * 
 */
public final class AlarmQueueHandler extends TimerTask
{
    /**
     * singleton object
     */
    private static AlarmQueueHandler singleton = null;

    /**
     * Log4j logger
     */
    private static final Logger logger = Logger.getLogger(AlarmQueueHandler.class);
    
    /**
     * The RestTemplate
     */
    private RestTemplate restTemplate = null;
    
    /**
     * The wait alarm queue handler
     */
    private Queue<Record> queue = null;

    /**
     * The thread to handler alarm wait queue
     */
    private Timer timer = null;

    /**
     * sendMessage holds this lock for a whole drain, network calls included, so addElement callers
     * wait until a tick's sending finishes or fails.
     */
    private final ReentrantLock lock = new ReentrantLock();
    
    
    /**
     * The timer starts here on this very instance, so the first getInstance call also begins the
     * periodic sending.
     */
    private AlarmQueueHandler()
    {
        queue = new LinkedList<Record>();
        timer = new Timer("WebsvrAlarmSenderTimer");
        timer.schedule(this, AlarmUtil.ALARM_TIMER_DELAY, AlarmUtil.ALARM_TIMER_INTERVAL);
    }
    
    /**
     * Read by the timer thread in sendMessage; while it is still null, each tick's first post
     * throws, the catch-all returns OPERATION_FAILED, and the records stay queued.
     */
    public void setRestTemplate(RestTemplate restTemplate)
    {
        this.restTemplate = restTemplate;
    }

    /**
     * @return the single instance
     */
    public static synchronized AlarmQueueHandler getInstance()
    {
        // Lazy creation under the class lock keeps one handler and so one timer thread. cancel
        // does not reset it, so later calls get the stopped handler.
        if (null == singleton)
        {
            singleton = new AlarmQueueHandler();
        }
        return singleton;
    }
    
    /**
     * add alarm to send queue
     * 
     * @param record
     */
    public int addElement(Record record)
    {
        try
        {
            lock.lock();
            final int iSize = queue.size();
            if (AlarmUtil.ALARM_QUEUE_MAX_LENGTH <= iSize)
            {
                logger.log(EcmLogLevel.NOTICE_LEVEL, new StringBuilder()
                        .append("[websvrfm-i]Alarm queue size ").append(iSize).append(
                                " exceed limit ").append(AlarmUtil.ALARM_QUEUE_MAX_LENGTH)
                        .toString());
                // Trimming runs only when the queue is already at the limit. Example: with a
                // delete count of 2 and queue [VVIP, A, VVIP, B, C], the scan skips both VVIP
                // records, collects A and B, and stops, leaving C and the VVIP records. If every
                // record is VVIP, nothing is removed and the new record is still added, so the
                // queue can pass the limit.
                Collection<Record> discardAlarm = new LinkedList<Record>();
                Iterator<Record> it = queue.iterator();
                while (it.hasNext())
                {
                    Record tmpRecord = it.next();
                    // Null records and records without parameters are neither discarded nor
                    // counted.
                    if (null == tmpRecord)
                    {
                        continue;
                    }

                    Parameters alarmParameters = tmpRecord.getAlarmParameters();
                    if (null == alarmParameters)
                    {
                        continue;
                    }

                    String monitorType = alarmParameters.get("MONITORTYPE");
                    if (!"VVIP" // must not discard VVIP alarm
                            .equals(monitorType)
                            && (discardAlarm.size() < AlarmUtil.ALARM_QUEUE_DELETE_ELEMENT))
                    {
                        discardAlarm.add(tmpRecord);
                        logger.debug(new StringBuilder("[websvrfm-i]Discard alarm record: ")
                                .append(tmpRecord).toString());
                    }

                    if (discardAlarm.size() >= AlarmUtil.ALARM_QUEUE_DELETE_ELEMENT)
                    {
                        break;
                    }
                }

                // ensure correction, maybe queue have repetition element
                queue.removeAll(discardAlarm);

                // removeAll drops every queued element equal to a collected one, so duplicates of
                // a discarded record go too, and the size can fall by more than the delete count.
                logger.debug(new StringBuilder("[websvrfm-i]After discard alarm record, queue size=")
                        .append(queue.size()).toString());
            }

            // add the new record
            if (queue.offer(record))
            {
                // A LinkedList offer appends at the tail, behind the older records.
                logger.debug(new StringBuilder("[websvrfm-i]Add alarm record successfully: ")
                        .append(record).toString());
            }
            else
            {
                logger.log(EcmLogLevel.NOTICE_LEVEL,
                        "[websvrfm-i]Add alarm record failed:" + record);
            }
        }
        catch (Exception e)
        {
            // Any exception during the trim or the add yields OPERATION_FAILED, and the new record
            // may not have been queued.
            logger.error("[websvrfm-i]the method addElement exception : "
                    + SafeText.safeExceptionLog(e));
            return AlarmUtil.OPERATION_FAILED;
        }
        finally
        {
            lock.unlock();
        }

        return AlarmUtil.OPERATION_SUCCESS;
    }
    
    
    /**
     * run timer task
     */
    public void run()
    {
        logger.debug("[websvrfm-i]timer running");
        // Runs on the timer thread each interval. A failed drain is only logged, and the unsent
        // records wait for the next tick.
        if (AlarmUtil.OPERATION_SUCCESS != sendMessage())
        {
            logger.error("[websvrfm-i]sendMessage failed.");
        }
    }
    
    /**
     * 
     * @param record
     * @return the web App Id
     */
    private String getWebappId(Record record)
    {
        if (null == record)
        {
            logger.error("[websvrfm-i]record is null.");
            return null;
        }
        int appId = record.getAppId();
        // The ECM app id maps to a fixed web app id. Any other id is looked up as a string in
        // WebappManager, and the first entry of the returned array is used.
        if (AlarmUtil.ALARM_ECM_APPID == appId)
        {
            return AlarmUtil.ALARM_ECM_WEBAPPID;
        }
        else
        {
            return WebappManager.getInstance().getWebApp("" + appId)[0];
        }
    }
    
    /**
     * alarm message send
     * 
     * @return int
     */
    public int sendMessage()
    {
        logger.debug("[websvrfm-i]Send message start:");
        long totalStartTime = System.currentTimeMillis();
        
        try
        {
            lock.lock();
            if (queue.size() == 0)
            {
                logger.debug("[websvrfm-i]Queue is empty!");
                return AlarmUtil.OPERATION_SUCCESS;
            }
            
            String strWebappId = null;
            String strURL = null;
            Record record = null;
            MapListRequest mapListRequest = null;
            while (0 < queue.size())
            {
                long startTime = System.currentTimeMillis();

                // don't get out the element
                record = queue.peek();
                // peek leaves the record at the head, so it is removed only after its post
                // succeeds.
                if (null == record)
                {
                    break;
                }

                strWebappId = getWebappId(record);

                // The URL is the alarm receive path of the web app resolved from the record's app
                // id, so records of different apps go to different URLs, in queue order.
                strURL = WebappManager.getInstance().getUrl(strWebappId,
                        AlarmUtil.STR_ALARM_RECEIVE_URL);
                logger.debug("[websvrfm-i]send url is:" + strURL);

                // set request
                mapListRequest = setRequest(record);

                // send post
                try
                {
                    restTemplate.postForObject(strURL, mapListRequest,
                            BasicResponse.class);
                }
                catch (RestClientException ex)
                {
                    logger.error(SafeText.safeLog("[websvrfm-i]send alarm failed, and alarm info:"
                            + record + " : ") + SafeText.safeExceptionLog(ex));
                    // Returning on the first failed post keeps that record at the head. The next
                    // tick retries it before any later record, so one unreachable receiver holds
                    // back the whole queue.
                    return AlarmUtil.OPERATION_FAILED;
                }

                record = queue.poll();
                if (record == null)
                {
                    logger
                            .debug("[websvrfm-i]invokes queue.poll(), but this queue is empty");
                }
                else
                {
                    logger.debug(new StringBuilder(
                            "[websvrfm-i]send alarm successfully, and alarm info:").append(record)
                            .toString());
                }

                long endTime = System.currentTimeMillis();
                logger.debug(new StringBuilder("[websvrfm-i]Send alarm cost ").append(
                        endTime - startTime).append(" milliseconds!").toString());
            }
        }
        catch (Exception e)
        {
            // Other exceptions, for example from the URL lookup or request building, also end the
            // drain and leave the current record queued.
            logger.error("[websvrfm-i]the method sendMessage error : "
                    + SafeText.safeExceptionLog(e));
            return AlarmUtil.OPERATION_FAILED;
        }
        finally
        {
            lock.unlock();
        }

        long totalEndTime = System.currentTimeMillis();
        logger.debug(new StringBuilder("[websvrfm-i]Send message totally cost ").append(
                totalEndTime - totalStartTime).append(" milliseconds!").toString());
        return AlarmUtil.OPERATION_SUCCESS;
    }
    
    /**
     * set Request
     * 
     * @param record
     * @return MapListRequest
     */
    private MapListRequest setRequest(Record record)
    {
        // Packs the record into one Item with integer id, level, type, appid, modno and pid plus
        // the time. The record's alarm parameters go as the request params, and the request always
        // carries exactly one item.
        MapListRequest mapListRequest = new MapListRequest();
        Item item = new Item();
        item.putInt("id", record.getAlarmId());
        item.putInt("level", record.getAlarmSeverity());
        item.putInt("type", record.getAlarmType());

        item.putInt("appid", record.getAppId());
        item.putInt("modno", record.getModNo());
        item.putInt("pid", record.getPid());

        item.put("time", record.getAlarmTime());

        // Set parameters
        mapListRequest.setParams(record.getAlarmParameters().getParams());
        mapListRequest.addItem(item);

        return mapListRequest;
    }

    /**
     * cancel timer
     */
    public boolean cancel()
    {
        // stop the TimerTask
        super.cancel();
        // super.cancel stops this task from running again and timer.cancel ends the timer thread.
        // The queue is then cleared, so anything not yet sent is lost, and true is returned even
        // if clearing failed.
        timer.cancel();

        try
        {
            lock.lock();
            if (null != queue)
            {
                queue.clear();
            }
        }
        catch (UnsupportedOperationException e)
        {
            logger.error("[websvrfm-i]queue clear error : " + SafeText.safeExceptionLog(e));
        }
        finally
        {
            lock.unlock();
        }

        logger.info("[websvrfm-i] stop timer");
        return true;

    }
    
}
