/*
 * Builds one SNMP forwarding request per alarm and posts it over REST. sendSnmp walks the alarm
 * list and fills a shared MapListRequest through getAlarmMap. It skips alarms whose sendcontrol
 * value does not start with the SNMP flag and posts the rest to a URL looked up for each alarm.
 * getAlarmMap parses the alarm's key=value parameter strings with getParamMap, formats its time
 * fields, and maps them onto fixed request keys.
 */
package com.welrivex.fm.manager;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.send.utils.SendConstant;
import com.welrivex.fm.store.ProcessStoreAlarm;
import com.welrivex.fm.util.CommonHelp;
import com.welrivex.fm.util.SafeText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class AlarmSendToSnmp {

    /**
     * Created with ProcessStoreAlarm's class, so this class's messages appear under that logger's
     * name.
     */
    private static final Logger logger = Logger
        .getLogger(ProcessStoreAlarm.class);

    /**
     * Keys pulled out of parameter strings by getParamMap, compared ignoring case; each becomes a
     * map entry, empty when absent.
     */
    private final static String[] FIELD = new String[] { "category",
        "totalUsers", "effectUsers", "alarmCount", "lastUpdated",
        "sendcontrol", "object", "FirstOccurence", "MonitorType",
        "demarcationInfo", "handlingSuggestion" };

    /**
     * Injected by bean name here and also through the setter below; either way it must be set
     * before sendSnmp posts.
     */
    @Resource(name = "restTemplate")
    private RestTemplate restTemplate;

    @Autowired
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
    * method to encapsulate snmp<br/>
    * [\u53D1\u9001SNMP\u4FE1\u606F\u65B9\u6CD5\uFF0C\u6839\u636E\u5217\u8868\u4FE1\u606F\u5C01\u88C5snmp]<br/>
    *
    * @param alarmInfoList
    */
    public void sendSnmp(List<AlarmInfoModel> alarmInfoList) {
        logger.debug("[websvrfm-s]enter method:sendSnmp");
        if (alarmInfoList == null || 0 == alarmInfoList.size()) {
            logger.error("[websvrfm-s]alarmInfoList is null");
            return;
        }

        // The same request object is passed to getAlarmMap for every alarm, which writes every key
        // on each call.
        MapListRequest requestMap = new MapListRequest();
        for (AlarmInfoModel alarmInfo : alarmInfoList) {
            requestMap = getAlarmMap(requestMap, alarmInfo);
            logger.debug(SafeText.safeLog(
                "[websvrfm-s]sendcontrol is:" + requestMap.get("sendcontrol")));
            // An alarm is skipped only when sendcontrol is present, non-empty and its first
            // character differs from SendConstant.SNMP_FLAG; alarms with no sendcontrol are sent.
            // Only the first character is compared, and the rest of the value is ignored.
            if ((null != requestMap.get("sendcontrol"))
                && !"".equals(requestMap.get("sendcontrol"))
                && !SendConstant.SNMP_FLAG.equals(requestMap.get("sendcontrol").substring(0, 1))) {
                continue;
            }
            try {
                // The URL is fetched per alarm, and a RestClientException for one alarm is logged
                // without stopping the rest of the list.
                String snmpurl = WebappManager.getInstance().getUrl("omecm",
                    SendConstant.SNMP_SEND_URL);
                logger.debug(SafeText.safeLog("[websvrfm-s]snmp URL:" + snmpurl));
                restTemplate.postForObject(snmpurl, requestMap,
                    MapListResponse.class);
                logger.debug("[websvrfm-s]send to snmp success");
            }
            catch (RestClientException e) {
                logger.error(
                    "[websvrfm-s]send to snmp fail : " + SafeText.safeExceptionLog(e));
            }
        }
    }

    /**
    * method to get snmp info<br/>
    * [\u6839\u636E\u5217\u8868\u4FE1\u606F\u83B7\u83B7\u53D6snmp\u6240\u9700\u4FE1\u606F]<br/>
    *
    * @param requestMap
    * @param alarmInfo
    * @return requestMap
    */
    private MapListRequest getAlarmMap(MapListRequest requestMap,
        AlarmInfoModel alarmInfo) {
        logger.debug("[websvrfm-s]enter method:getAlarmMap");
        Map<String, String> alarmMap = new HashMap<String, String>();
        Map<String, String> alarmKeyMap = new HashMap<String, String>();
        // The display string feeds most request fields and becomes the location text; the raw
        // parameter string is used only for category.
        String paramData = alarmInfo.getStrParamDataDisplay();
        String paramKeyData = alarmInfo.getStrParamData();
        if ((null != paramData) && (!paramData.isEmpty())) {
            //get param from svParamDataDisplay
            alarmMap = getParamMap(paramData);
        }
        if ((null != paramKeyData) && (!paramKeyData.isEmpty())) {
            //get param from svParamData
            alarmKeyMap = getParamMap(paramKeyData);
        }

        // Concatenating with "" turns each time value into a string before the empty check and
        // conversion by CommonHelp.utcToString.
        String affrimTime = alarmInfo.getDtAffirmTime() + "";
        String clearedTime = alarmInfo.getClearTime() + "";
        String firstOccurenceTime = alarmInfo.getDtGenTimeDate() + "";
        logger.debug(SafeText.safeLog(
            "[websvrfm-s]enter method:getAlarmMap affrimTime UTC= " + affrimTime));
        logger.debug(SafeText.safeLog(
            "[websvrfm-s]enter method:getAlarmMap clearedTime UTC= " + clearedTime));
        logger.debug(SafeText.safeLog(
            "[websvrfm-s]enter method:getAlarmMap firstOccurenceTime UTC= "
                + firstOccurenceTime));
        if (!CommonHelp.isNullOrEmpty(affrimTime)) {
            affrimTime = CommonHelp.utcToString(affrimTime);
        }
        else {
            affrimTime = "";
        }
        if (!CommonHelp.isNullOrEmpty(clearedTime)) {
            clearedTime = CommonHelp.utcToString(clearedTime);
        }
        else {
            clearedTime = "";
        }
        if (!CommonHelp.isNullOrEmpty(firstOccurenceTime)) {
            firstOccurenceTime = CommonHelp.utcToString(firstOccurenceTime);
        }
        else {
            firstOccurenceTime = "";
        }
        logger.debug(SafeText.safeLog(
            "[websvrfm-s]enter method:getAlarmMap affrimTime UTCTOSTRING= "
                + affrimTime));
        logger.debug(SafeText.safeLog(
            "[websvrfm-s]enter method:getAlarmMap clearedTime UTCTOSTRING= "
                + clearedTime));
        logger.debug(SafeText.safeLog(
            "[websvrfm-s]enter method:getAlarmMap firstOccurenceTime UTCTOSTRING= "
                + firstOccurenceTime));

        requestMap.put("serialNo", alarmInfo.getIserialNo());
        requestMap.put("severity", alarmInfo.getIalarmLevel());
        requestMap.put("count", alarmMap.get("alarmCount"));
        requestMap.put("appId", alarmInfo.getIappId());
        // alarmMap.get returns null when the display string was empty. It returns "" when the
        // string was present without MonitorType, since getParamMap puts every FIELD key. Both
        // cases give System/System. Otherwise "Customized" maps to Customized/Customized, and any
        // other value to Service with that value as subtype.
        if ((null != alarmMap.get("MonitorType"))
            && !"".equals(alarmMap.get("MonitorType"))) {
            if ("Customized".equals(alarmMap.get("MonitorType"))) {
                requestMap.put("alarmType", "Customized");
                requestMap.put("alarmSubType", "Customized");
            }
            else {
                requestMap.put("alarmType", "Service");
                requestMap.put("alarmSubType", alarmMap.get("MonitorType"));
            }
        }
        else {
            requestMap.put("alarmType", "System");
            requestMap.put("alarmSubType", "System");
        }
        requestMap.put("alarmID", alarmInfo.getIalarmId());
        requestMap.put("alarmName", alarmInfo.getStrAlarmName());
        requestMap.put("totalUsers", alarmMap.get("totalUsers"));
        requestMap.put("effectUsers", alarmMap.get("effectUsers"));
        // The FirstOccurence parameter wins; the alarm's converted generation time is used only
        // when that parameter is missing or empty.
        if ((null != alarmMap.get("FirstOccurence"))
            && !"".equals(alarmMap.get("FirstOccurence"))) {
            requestMap.put("firstOccurence", alarmMap.get("FirstOccurence"));
        }
        else {
            requestMap.put("firstOccurence", firstOccurenceTime);
        }
        requestMap.put("lastUpdated", alarmMap.get("lastUpdated"));
        // This is what getParamMap left of the display string after cutting out every FIELD entry.
        requestMap.put("locationInformation",
            alarmMap.get("svParamDataDisplay"));
        requestMap.put("clearedTime", clearedTime);
        requestMap.put("clearedType", alarmInfo.getIclearedType());
        requestMap.put("confirmedTime", affrimTime);
        requestMap.put("userIdentity", alarmInfo.getStrAffirmUser());

        requestMap.put("category", alarmKeyMap.get("category"));
        requestMap.put("sendcontrol", alarmMap.get("sendcontrol"));
        requestMap.put("object", alarmMap.get("object"));
        requestMap.put("demarcationInfo", alarmMap.get("demarcationInfo"));
        requestMap.put("handlingSuggestion", alarmMap.get("handlingSuggestion"));
        logger.debug(SafeText.safeLog
            ("[websvrfm-s]send to snmp alarmInfo:" + alarmInfo.toString()));
        return requestMap;
    }

    /**
    * method to get param info<br/>
    * [\u83B7\u53D6alarmParamData\u7684\u786E\u5B9A\u4FE1\u606F\u5E76\u5C01\u88C5\u6210map\u8FD4\u56DE]<br/>
    *
    * @param param
    *            alarmParamData
    * @return map for infomations
    */
    private Map<String, String> getParamMap(String param) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Null or blank input returns an empty map with no svParamDataDisplay entry.
        if ((null != param) && (!"".equals(param.trim()))) {
            String paramValue = "";
            String[] paramArray = param.split(",");
            String[] paramValueArray = {};
            // For each FIELD key every comma-separated entry is scanned, so with duplicates the
            // last matching entry's value wins. Keys are trimmed but values are not, and
            // split("=") keeps only the text between the first and second '='.
            for (int i = 0; i < FIELD.length; i++) {
                paramValue = "";
                for (int j = 0; j < paramArray.length; j++) {
                    paramValueArray = paramArray[j].split("=");
                    if (FIELD[i].equalsIgnoreCase(paramValueArray[0].trim())) {
                        // an entry without a value ("key=" or "key") yields ""
                        paramValue = paramValueArray.length > 1 ? paramValueArray[1] : "";
                        // Each matched entry is cut out of param, with its trailing comma when it
                        // has one, and a leftover trailing comma is trimmed. Example: "category=A,
                        // object=B,ne=X" becomes " object=B,ne=X" after category, then "ne=X" once
                        // " object=B," is removed. That gives category A and object B, other keys
                        // empty, and svParamDataDisplay "ne=X".
                        if (param.contains(paramArray[j])) {
                            if (param.contains(paramArray[j] + ",")) {
                                param = param.replaceAll(
                                    Pattern.quote(paramArray[j] + ","), "");
                            }
                            else {
                                param = param.replaceAll(
                                    Pattern.quote(paramArray[j]), "");
                            }
                        }
                        if (param.endsWith(",")) {
                            param = param.substring(0, param.length() - 1);
                        }
                    }
                }
                paramMap.put(FIELD[i], paramValue);
            }
            paramMap.put("svParamDataDisplay", param.trim());
        }
        return paramMap;
    }

}
