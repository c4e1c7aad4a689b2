/*
 * Reconciles the local alarm log with the portal on each Quartz run. checkAlarm reads the lowest
 * and highest local sync numbers and the numbers missing between them, then posts them to the
 * portal's checkalarmlog endpoint; each syncNo item in the reply marks an alarm to upload again.
 * Those numbers are joined into one comma list for the DAO. Alarms that share a serial number
 * across an active record and another record are dropped, and the rest are queued on the current
 * webapp's alarm report thread pool. Both autowired setters must run before checkAlarm.
 */
package com.welrivex.fm.checkout;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.threadutil.ThreadPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

public class CheckAlarmController extends QuartzJobBean {
    private static final Logger logger = Logger.getLogger(CheckAlarmController.class);

    private RestOperations restTemplate = null;

    private ICheckAlarmDAO checkAlarmDAO = null;

    @Autowired
    public void setRestTemplate(RestOperations restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Autowired
    public void setCheckoutDAO(ICheckAlarmDAO checkoutDAO) {
        this.checkAlarmDAO = checkoutDAO;
    }

    /**
     * Failures before the portal call only log and carry on with defaults. With no min/max map
     * both bounds stay 0, so the gap query is skipped and the portal still receives 0 and 0 with
     * no items. A non-numeric app id makes parseInt throw out of the job.
     */
    public void checkAlarm() {
        logger.debug("[websvrfm-s]start checkout alarms");
        // 初始化属性
        int minSyncNo = 0;
        int maxSyncNo = 0;
        String webAppId = WebappManager.getInstance().getCurrentWebapp();
        String strAppId = WebappManager.getInstance().getApp(webAppId);
        int appid = Integer.parseInt(strAppId);
        // 本地查询最大，最小SyncNo
        Map<String, Integer> msyncNoMap = checkAlarmDAO.queryMinAndMaxSyncNo();
        // The DAO maps SQL NULL aggregates to 0, so an empty table still yields min=0 and max=0
        // here; a null map only comes from a database error.
        if (null != msyncNoMap && 0 != msyncNoMap.size()) {
            minSyncNo = msyncNoMap.get("min");
            maxSyncNo = msyncNoMap.get("max");
        } else {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                    "[websvrfm-s]checkout alarms failed, or alarms data is null");
        }
        logger.debug(SafeText.safeLog("[websvrfm-s]check alarm: minSyncNo=" + minSyncNo
                + ",maxSyncNo=" + maxSyncNo + ",appid=" + appid));
        // 本地查询空缺的SyncNo
        List<Integer> vacancySyncNolList = null;
        // Equal bounds leave no room for a gap (min=max=7 is a single number), so the list stays
        // null and the request is sent without items.
        if (minSyncNo != maxSyncNo) {
            vacancySyncNolList = checkAlarmDAO.queryVacancySyncNo(minSyncNo, maxSyncNo);
        }
        if (null == vacancySyncNolList) {
            logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]vacancy SyncNol List is null");
        }
        // 请求portal/checkalarmlog，返回待补传的SyncNo
        MapListResponse response = checkoutPortal(minSyncNo, maxSyncNo, appid, vacancySyncNolList);

        if (null == response) {
            logger.error("[websvrfm-s]checkout alarms failed, portal response is null");
            return;
        }
        // A non-zero result code is only logged; any items in the reply are still processed.
        if (response.getResult() != 0) {
            logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]portal checkout alarms failed");
        }

        // protal查询结果
        Collection<Item> collection = response.getItems();

        // This check also keeps appendSyncNos from running on an empty collection, where cutting
        // the last comma would call substring with an end of -1.
        if (null == collection || 0 == collection.size()) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                    "[websvrfm-s]need report collection no element ,checkout alarms successful");
            return;
        }
        reportAlarm(collection);
    }

    /**
     * Appends each item's syncNo followed by a comma, then cuts the final comma, so items 5 and 6
     * give "5,6". A missing syncNo is appended as "null", which the DAO skips.
     */
    private String appendSyncNos(Collection<Item> collection) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Item item : collection) {
            stringBuilder.append(item.get("syncNo")).append(",");
        }

        String syncNosStr = stringBuilder.substring(0, stringBuilder.length() - 1);
        return syncNosStr;
    }

    private void reportAlarm(Collection<Item> collection) {
        // 拼接需要补传的syncNo
        String syncNosStr = appendSyncNos(collection);

        // 从本地查询需要补传的告警
        List<AlarmInfoModel> alarmInfoModelList = checkAlarmDAO.queryAlarmLogModels(syncNosStr);

        // Null means the DAO hit a database error or a token it could not parse. An empty list
        // falls through and ends at the zero-count check below.
        if (null == alarmInfoModelList) {
            logger.error(SafeText.safeLog("[websvrfm-s]query alarmlog failed, syncNosStr="
                    + syncNosStr));
            return;
        }

        List<AlarmInfoModel> checkedAlarmList = checkAlarmInfoModelList(alarmInfoModelList);
        if (0 == checkedAlarmList.size()) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                    "[websvrfm-s]checkedAlarm list count=0,checkout alarms successful");
            return;
        }

        // 放入上报线程，判断线程池状态（null
        String strAppID = WebappManager.getInstance().getCurrentWebapp();
        ThreadPool reportThreadPoolInfo = AlarmThreadPoolManager.getInstance().getThreadPool(
                strAppID, AlarmConstant.THREADPOOLID.ALARM_REPORT.toString());
        if (null == reportThreadPoolInfo) {
            logger.error(SafeText.safeLog("[websvrfm-s]null report ThreadPool:APPID="
                    + WebappManager.getInstance().getCurrentWebapp() + ",THREADPOOLID="
                    + AlarmConstant.THREADPOOLID.ALARM_REPORT));
            return;
        }

        // 放入告警上报线程池
        for (AlarmInfoModel alarmInfoModel : checkedAlarmList) {
            // A rejected put only warns and the loop goes on, so the size logged below counts
            // every checked alarm, whether it was queued or not.
            if (!reportThreadPoolInfo.putObject(alarmInfoModel)) {
                logger.warn(SafeText.safeLog("[websvrfm-s]alarm store putObject failed"));
            }
        }
        logger.debug(SafeText.safeLog("[websvrfm-s]checkout alarms successful ,report size="
                + checkedAlarmList.size()));
    }

    /**
     * Drops every alarm whose serial number has both a type-0 record and a record of any other
     * type, keeping the rest in order. For example, serial 5 with types 0 and 1 plus serial 6 with
     * type 0 leaves only the serial 6 record. The maps only test presence, so duplicate serials
     * overwriting each other change nothing. removeAll matches by the model's equals and shortens
     * the caller's list in place, and that same list is returned.
     */
    private List<AlarmInfoModel> checkAlarmInfoModelList(List<AlarmInfoModel> alarmInfoModelList) {

        Map<Integer, AlarmInfoModel> checkActiveMap = new HashMap<Integer, AlarmInfoModel>();
        Map<Integer, AlarmInfoModel> checkRecoverMap = new HashMap<Integer, AlarmInfoModel>();

        for (AlarmInfoModel alarmInfoModel : alarmInfoModelList) {
            if (alarmInfoModel.getIalarmType() == 0) {
                checkActiveMap.put(alarmInfoModel.getIserialNo(), alarmInfoModel);
            } else {
                checkRecoverMap.put(alarmInfoModel.getIserialNo(), alarmInfoModel);
            }
        }

        List<AlarmInfoModel> checkAlarmList = new ArrayList<AlarmInfoModel>();
        for (AlarmInfoModel alarmInfoModel : alarmInfoModelList) {
            if (checkActiveMap.containsKey(alarmInfoModel.getIserialNo())
                    && checkRecoverMap.containsKey(alarmInfoModel.getIserialNo())) {
                checkAlarmList.add(alarmInfoModel);
            }
        }

        alarmInfoModelList.removeAll(checkAlarmList);
        logger.debug(SafeText.safeLog("[websvrfm-s]remove recovered alarms count="
                + checkAlarmList.size()));
        return alarmInfoModelList;
    }

    private MapListResponse checkoutPortal(int minSyncNo, int maxSyncNo, int appid,
            List<Integer> vacancySyncNolList) {
        // POST到Portal的参数简单封装为
        MapListRequest request = new MapListRequest();
        // The bounds and app id travel as top-level fields, and each gap travels as an item
        // carrying a syncNo int.
        request.put("minSyncNo", minSyncNo);
        request.put("maxSyncNo", maxSyncNo);
        request.put("appid", appid);
        if (null != vacancySyncNolList) {
            request.setItems(getItems(vacancySyncNolList));
        } else {
            // 传空值的时候不放入list
            logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]vacancySyncNolList is null");
        }

        MapListResponse response = null;
        try {
            // A RestClientException is logged and becomes a null response, which checkAlarm treats
            // as a failed run.
            response = restTemplate.postForObject(WebappManager.getInstance().getUrl("portal",
                    "/fm-p/alarm/checkalarmlog"), request, MapListResponse.class);
        } catch (RestClientException e) {
            logger.error("[websvrfm-s]checkout Portal alarm error : " + SafeText.safeExceptionLog(e));
        }
        return response;
    }

    private Collection<Item> getItems(List<Integer> vacancySyncNolList) {
        Collection<Item> items = new ArrayList<Item>();
        for (Integer syncNo : vacancySyncNolList) {
            Item item = new Item();
            item.putInt("syncNo", syncNo);
            items.add(item);
        }
        return items;
    }

    /**
     * Quartz entry point; each trigger runs one full reconciliation.
     */
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        checkAlarm();
    }

}
