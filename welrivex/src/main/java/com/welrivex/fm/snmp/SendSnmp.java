/*
 * Queues alarm records and posts them one at a time to an SNMP-sending web endpoint. The static
 * sendSnmp turns an AlarmModel's record into a MapListRequest and appends it to a shared
 * synchronized list. A timer thread started by init calls sendList every 500 ms, which posts the
 * oldest queued request with the injected RestTemplate and then drops it. The queue and URL are
 * static, so every instance shares them, while the timer belongs to the bean and stop cancels it.
 */
package com.welrivex.fm.snmp;

import com.welrivex.extern.fm.AlarmModel;
import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.model.Record;
import com.welrivex.fm.util.SafeText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class SendSnmp {
    /**
     * Checked before each append; because the test is >=, an append still happens at size 1024, so
     * the list can reach 1025 entries.
     */
    private static final int MAX_COUNT = 1024;

    private static final Logger logger = Logger.getLogger(SendSnmp.class);

    private Timer timer = new Timer("WebsvrSnmpTimer");

    @Resource(name = "restTemplate")
    private RestTemplate restTemplate;

    //发送SNMP LIST
    private static List<MapListRequest> requestMapList = Collections.synchronizedList(new ArrayList<MapListRequest>());

    /**
     * Resolved once at class load from the "omecm" web application and reused for every post.
     */
    private static String snmpurl = WebappManager.getInstance().getUrl("omecm", "/fm-s/snmp/sendNMPS");

    @PostConstruct
    public void init() {
        // The first send runs 10 s after startup, then every 500 ms; each run sends at most one
        // request, so at most two go out per second.
        timer.schedule(new SendTask(this), 10000, 500);
    }

    @PreDestroy
    public void stop() {
        timer.cancel();
    }

    @Autowired
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public static void sendSnmp(AlarmModel alarmModel) {
        logger.debug("[websvrfm-i]Eenter method:sendSnmp");
        MapListRequest requestMap = new MapListRequest();
        
        if (alarmModel == null) {
            logger.error("[websvrfm-i]AlarmModel is null");
            return;
        }
        
        Record alarmInfoTemp = (Record)alarmModel.getRecord();

        //放入需要上报的参数map
        requestMap = getAlarmMap(requestMap, alarmInfoTemp);
        logger.debug("[websvrfm-i]Sendcontrol is:" + requestMap.get("alarmID"));
        // When the list is over the cap, the request is logged and discarded instead of blocking
        // the caller.
        if (MAX_COUNT >= requestMapList.size()) {
            requestMapList.add(requestMap);
        } else {
            logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-i]RequestMapList num is max !");
        }
        
    }

    public static int getCount() {
        return requestMapList.size();
    }

    public void sendList() {
        if (requestMapList.size() <= 0) {
            return;
        }

        // Reads the head without removing it; only this method removes entries and the timer runs
        // it on one thread, so the head stays the same during the post.
        MapListRequest requestMap = requestMapList.get(0);

        try {
            logger.debug("[websvrfm-i] snmp URL:" + SafeText.safeLog(snmpurl));
            logger.debug("[websvrfm-i] requestMap :" + SafeText.safeLog(requestMap.get("alarmSubType")));
            logger.debug("[websvrfm-i] requestMap :" + SafeText.safeLog("" + requestMap.getParams().size()));

            // With no RestTemplate the post is skipped, but the request is still removed below.
            if (null != restTemplate) {
                MapListResponse result = restTemplate.postForObject(snmpurl, requestMap, MapListResponse.class);
                if (null != result) {
                    logger.debug("[websvrfm-i]Send to snmp success.");
                } else {
                    logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-i]Send to snmp fail, result is null!");
                }
            }

        } catch (RestClientException e) {
            logger.error("[websvrfm-i]Send to snmp fail : " + SafeText.safeExceptionLog(e));
        }

        //移除
        requestMapList.remove(requestMap);
    }

    
    /**
     * Puts alarmID, appId and severity, each converted to a string, into the map returned by the
     * record's parameters and sets that map on the request, so these three keys replace any
     * entries with the same names. The loop before only logs the existing pairs.
     */
    private static MapListRequest getAlarmMap(MapListRequest requestMap, Record alarmInfo) {
        logger.debug("[websvrfm-i]Enter method:getAlarmMap");

        Map<String,String> alarmMap = alarmInfo.getAlarmParameters().getParams();
        Iterator<Map.Entry<String,String>> alarmIterator = alarmMap.entrySet().iterator();
        while (alarmIterator.hasNext()) {
            Map.Entry<String,String> alarmEntry = alarmIterator.next();
            logger.debug("[websvrfm-i]---- key = " + alarmEntry.getKey() + " value = " + alarmEntry.getValue());
        }
        alarmMap.put("alarmID", alarmInfo.getAlarmId() + "");
        alarmMap.put("appId", alarmInfo.getAppId() + "");
        alarmMap.put("severity", alarmInfo.getAlarmSeverity() + "");
        requestMap.setParams(alarmMap);
        
        return requestMap;
    }


    /**
     * One instance is scheduled per bean; each tick hands off to that bean's sendList.
     */
    static class SendTask extends TimerTask {
        private SendSnmp sendSnmp = null;

        public SendTask(SendSnmp sendSnmp) {
            this.sendSnmp = sendSnmp;
        }

        @Override
        public void run() {
            sendSnmp.sendList();
        }
    }
}
