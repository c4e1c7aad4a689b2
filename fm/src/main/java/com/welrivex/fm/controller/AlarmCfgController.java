/*
 * Serves the alarm-configuration endpoints under /fm-s/alarmCfg: "/modify" validates a request,
 * compares it with the stored defaults, writes the row and then refreshes in-memory state, while
 * "/query" returns one page of configurations with a page count. A modify flows through
 * checkRequestParam, then getAlarmCfgModFlag (which calls getLength and setModifyValue and adds
 * i_modify_flag), then the DAO update, then a reload of the mask set, then
 * alarmParse.updateAlarmConfig. The mask-id set is the state shared across requests; it is filled
 * when the DAO is injected and reloaded after each successful modify, so the DAO setter must run
 * before either endpoint is used.
 */
package com.welrivex.fm.controller;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.command.IAlarmCfgDao;
import com.welrivex.fm.model.AlarmConfigModel;
import com.welrivex.fm.parse.ProcessParseAlarm;
import com.welrivex.fm.util.AlarmErrorCode;
import com.welrivex.fm.util.CommonHelp;
import com.welrivex.fm.util.SafeText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The single controller bean handles every request, so maskAlarmId is shared by all of them; it is
 * a concurrent set so that reads and the refresh in modifyAlarmCfg can overlap.
 */
@Controller
@RequestMapping("/fm-s/alarmCfg")
public class AlarmCfgController {

    /**
     * Logger out Object
     */
    private static final Logger logger = Logger.getLogger(AlarmCfgController.class);
    /*alarmCfg data handle Object*/
    private IAlarmCfgDao alarmCfgDao = null;

    /*shield alarm*/
    private ConcurrentSkipListSet<String> maskAlarmId = new ConcurrentSkipListSet<String>();

    /*alarm parse*/
    private ProcessParseAlarm alarmParse = null;

    /**
     * Method setter Injection
     * @param alarmCfgDaoImpl
     */
    @Autowired
    public void setAlarmCfgDao(final IAlarmCfgDao alarmCfgDaoImpl) {
        // Injection also seeds the mask set from the DAO, so the DAO must be fully usable at this
        // point; clearing first makes a repeated injection replace the ids rather than merge them.
        alarmCfgDao = alarmCfgDaoImpl;
        maskAlarmId.clear();
        maskAlarmId.addAll(alarmCfgDao.getMaskAlarm());
    }

    /**
     * 屏蔽的alarm集合.
     * @return
     */
    public Set<String> getMaskAlarmId() {
        // Returns the live set itself, so callers see later refreshes and any change they make
        // alters the controller's state.
        return maskAlarmId;
    }

    public void setMaskAlarmId(final Set<String> maskAlarmId) {
        // The contents are replaced in place rather than the field being reassigned, so a
        // reference already obtained from getMaskAlarmId keeps tracking the current ids.
        this.maskAlarmId.clear();
        this.maskAlarmId.addAll(maskAlarmId);
    }

    /**
     * Method setter Injection
     * @param alarmParse
     */
    @Autowired
    public void setAlarmParse(final ProcessParseAlarm alarmParse) {
        this.alarmParse = alarmParse;
    }

    /**
     * Modify an alarm configuration.
     * @param request
     * @return BasicResponse
     */
    @ResponseBody
    @RequestMapping("/modify")
    public BasicResponse modifyAlarmCfg(@RequestBody final BasicRequest request) {
        logger.debug("[websvrfm-s]enter method:modifyAlarmCfg");
        BasicResponse response = new BasicResponse();

        //Check the incoming parameter
        if (!checkRequestParam(request)) {
            logger.error("[websvrfm-s]Param request is null");
            response.setResult(AlarmErrorCode.CFG_NULL_PARAMS);
            return response;
        }
        //request model
        Map<String, String> requestMap = request.getParams();

        // Values are copied into an Object-valued map so that getAlarmCfgModFlag can later add the
        // Integer i_modify_flag; entries whose key is empty are dropped here.
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        for (Iterator<Map.Entry<String, String>> iterator = requestMap.entrySet()
                .iterator(); iterator.hasNext();) {
            Map.Entry<String, String> paramEntry = iterator.next();
            if (!paramEntry.getKey().isEmpty()) {
                paramsMap.put(paramEntry.getKey(), paramEntry.getValue());
            }
        }

        // The language decides whether the submitted name is compared with the English default
        // name or with the Chinese one.
        String strLocal = CommonHelp.getLanguage();
        //get whether need to modify when modify the corresponding 
        // alarm configuration parameters
        //Yes, for the modification of alarm configuration 
        // parameter values corresponding to the added i_modify_flag
        paramsMap = getAlarmCfgModFlag(paramsMap, strLocal);

        // Null covers a missing i_alarm_id, a name that is blank after trimming or longer than 100
        // weighted characters, and an id with no stored configuration; non-numeric values make
        // Integer.parseInt throw, and that exception is not caught in this method.
        if (null == paramsMap) {
            logger.error("[websvrfm-s]getAlarmCfgModFlag  Failed, paramsMap=null");
            response.setResult(AlarmErrorCode.SET_MODIFY_ERROR);
            return response;
        }

        int imodifyResult = alarmCfgDao.modifyAlarmCfg(paramsMap);
        // A return of 0 from the DAO update is treated as failure, and the mask set and parser are
        // then left untouched.
        if (0 == imodifyResult) {
            logger.error("[websvrfm-s]update table <TBL_FM_ALARM_CONFIG> Failed: "
                    + "param i_alarm_id=" + Integer.parseInt(paramsMap.get("i_alarm_id")
                            .toString()) + ", modifyResult=" + imodifyResult);
            response.setResultDesc("update table <TBL_FM_ALARM_CONFIG> Failed");
            response.setResult(AlarmErrorCode.MODIFY_CFG_FAILED);
            return response;
        }

        //modify alarm shield flag
        Set<String> masks = alarmCfgDao.getMaskAlarm();
        // The mask set is reloaded after the table update so that it reflects the row just
        // written. Only the ids no longer masked are removed, so a concurrent reader never sees
        // an alarm that stays masked missing from the set.
        maskAlarmId.retainAll(masks);
        // After retainAll has dropped ids that are no longer masked, this adds the newly masked
        // ones, so the set ends up equal to the reloaded masks.
        maskAlarmId.addAll(masks);

        // modify alarm config:config param
        int ialarmId = Integer.parseInt(paramsMap.get("i_alarm_id")
                .toString());
        // Absent numeric fields default to 0 and an absent name stays null, so updateAlarmConfig
        // can receive a null name even though the table update went through.
        int ialarmLevel = 0;
        String strAlarmName = null;
        int iNMSFlag = 0;
        int iMaskFlag = 0;
        int iEmailFlag = 0;
        int iSmsFlag = 0;
        if (null != paramsMap.get("i_alarm_level")) {
            ialarmLevel = Integer.parseInt(paramsMap.get("i_alarm_level")
                    .toString());
        }

        if (null != paramsMap.get("sv_alarm_name")) {
            strAlarmName = paramsMap.get("sv_alarm_name")
                    .toString();
        }

        // i_reserved1, i_reserved9 and i_reserved10 carry the NMS, email and SMS flags; the same
        // keys are matched to getInmsFlag, getIemailFlag and getIsmsFlag in setModifyValue.
        if (null != paramsMap.get("i_reserved1")) {
            iNMSFlag = Integer.parseInt(paramsMap.get("i_reserved1")
                    .toString());
        }

        if (null != paramsMap.get("i_mask_flag")) {
            iMaskFlag = Integer.parseInt(paramsMap.get("i_mask_flag")
                    .toString());
        }

        if (null != paramsMap.get("i_reserved9")) {
            iEmailFlag = Integer.parseInt(paramsMap.get("i_reserved9")
                    .toString());
        }

        if (null != paramsMap.get("i_reserved10")) {
            iSmsFlag = Integer.parseInt(paramsMap.get("i_reserved10")
                    .toString());
        }

        // A failed in-memory update is only logged at notice level; the response still reports
        // success because the table row has already been written.
        if (!alarmParse.updateAlarmConfig(ialarmId, ialarmLevel, strAlarmName, iMaskFlag,
                iNMSFlag, iEmailFlag, iSmsFlag)) {
            logger.log(EcmLogLevel.NOTICE_LEVEL,
                    SafeText.safeLog("[websvrfm-s]updateAlarmConfig failed! Param ialarmId=" + ialarmId
                            + ",ialarmLevel=" + ialarmLevel + ",strAlarmName=" + strAlarmName
                            + ",iNMSFlag=" + iNMSFlag + ",iEmailFlag=" + iEmailFlag
                            + ",iSmsFlag=" + iSmsFlag));
        }

        response.setResult(AlarmErrorCode.OPERATION_SUCCESS);
        response.setResultDesc("update table <TBL_FM_ALARM_CONFIG> successfully");

        return response;
    }

    /**
     * check the incoming parameter
     * 
     * @param request
     *            request Object
     * @return isCheckSucc flag
     */
    private boolean checkRequestParam(final BasicRequest request) {

        logger.debug("[websvrfm-s]enter method:checkRequestParam");

        // Only a null request or an empty parameter map is rejected; individual keys are checked
        // later by getAlarmCfgModFlag.
        if (null == request || request.getParams()
                .size() == 0) {
            logger.error("[websvrfm-s]method checkRequestParam:"
                    + "requestParam is null");
            return false;
        }

        return true;
    }

    /**
     * whether need to modify the alarm parameter configuration
     * @param paramsMap
     * @param strLocal
     * @return Map<String,Object>, or null if the parameters are invalid
     */
    private Map<String, Object> getAlarmCfgModFlag(final Map<String, Object> paramsMap,
            final String strLocal) {
        logger.debug("[websvrfm-s]enter method:getAlarmCfgModFlag");

        // The map passed in is modified in place and returned, or null is returned on any
        // validation failure, and modifyAlarmCfg relies on that null to stop.
        if (null == paramsMap.get("i_alarm_id")) {
            logger.error("[websvrfm-s]param i_alarm_id not find");
            return null;
        }
        int ialarmId = Integer.parseInt(paramsMap.get("i_alarm_id")
                .toString());
        logger.debug("[websvrfm-s]param i_alarm_id :" + ialarmId);

        String stralarmName = "";
        // The name is validated only when present; if it is absent, stralarmName stays "", and
        // setModifyValue compares that empty string with the default name.
        if (null != paramsMap.get("sv_alarm_name")) {
            stralarmName = paramsMap.get("sv_alarm_name")
                    .toString()
                    .trim();

            if ("".equals(stralarmName)) {
                logger.error("[websvrfm-s]param sv_alarm_name is null");
                return null;
            }
            // add alarm name length veriy
            int ilenAlarmName = getLength(stralarmName);
            // The limit uses getLength's weighting, so 50 double-weight characters (length 100)
            // pass, while 51 of them (length 102) are rejected.
            if (100 < ilenAlarmName) {
                logger.error("[websvrfm-s]param sv_alarm_name length="
                        + ilenAlarmName + ", more than Max length "
                        + 100);
                return null;
            }
        }

        // Each absent numeric field is compared as 0 against the stored values, so omitting a
        // field counts as a change whenever the stored value is non-zero.
        int ilevel = 0;
        if (null != paramsMap.get("i_alarm_level")) {
            ilevel = Integer.parseInt(paramsMap.get("i_alarm_level")
                    .toString());
        }

        int ireserved1 = 0;
        if (null != paramsMap.get("i_reserved1")) {
            ireserved1 = Integer.parseInt(paramsMap.get("i_reserved1")
                    .toString());
        }

        int mask = 0;
        if (null != paramsMap.get("i_mask_flag")) {
            mask = Integer.parseInt(paramsMap.get("i_mask_flag")
                    .toString());
        }

        int ireserved9 = 0;
        if (null != paramsMap.get("i_reserved9")) {
            ireserved9 = Integer.parseInt(paramsMap.get("i_reserved9")
                    .toString());
        }

        int ireserved10 = 0;
        if (null != paramsMap.get("i_reserved10")) {
            ireserved10 = Integer.parseInt(paramsMap.get("i_reserved10")
                    .toString());
        }

        //query default alarm config param 
        AlarmConfigModel alarmCfg = alarmCfgDao.getAlarmCfg(ialarmId);
        // Null means the DAO found no configuration for this id, and the modify is then refused.
        if (null == alarmCfg) {
            logger.error("[websvrfm-s]alarmCfg is null,and ialarmId="
                    + ialarmId);
            return null;
        }
        //modify alarm config param value
        if (0 == setModifyValue(stralarmName, strLocal, ilevel,
                alarmCfg, mask, ireserved1, ireserved9, ireserved10)) {
            paramsMap.put("i_modify_flag", 0);
        } else {
            paramsMap.put("i_modify_flag", 1);
        }

        return paramsMap;
    }

    /**
     * Compare the given values with the default alarm configuration.
     * @param strAlarmName
     * @param strLocal
     * @param iLevel
     * @param alarmCfg
     * @param mask
     * @param ireserved1
     * @param ireserved9
     * @param ireserved10
     * @return 0 if all values equal the defaults, otherwise 1
     */
    private int setModifyValue(final String strAlarmName, final String strLocal, final int iLevel,
            final AlarmConfigModel alarmCfg, final int mask, final int ireserved1,
            final int ireserved9, final int ireserved10) {
        // setFlag is set once any comparison differs and is never reset, so the result is the OR
        // of all six checks; only the level is compared with a *Def getter, while the four flags
        // are compared with the values the model returns as loaded.
        boolean setFlag = false;
        // Only the exact locale string "en_US" selects the English default name; every other
        // language, including null, compares against the Chinese default.
        if ("en_US".equals(strLocal)) {
            if (!strAlarmName.equals(alarmCfg.getStrAlarmNameDef())) {

                setFlag = true;
            }
        } else {
            if (!strAlarmName.equals(alarmCfg.getStrAlarmChnNameDef())) {
                setFlag = true;
            }
        }

        if (iLevel != alarmCfg.getIalarmLevelDef()) {

            setFlag = true;
        }

        if (ireserved1 != alarmCfg.getInmsFlag()) {

            setFlag = true;
        }

        if (mask != alarmCfg.getImaskFlag()) {

            setFlag = true;
        }

        if (ireserved9 != alarmCfg.getIemailFlag()) {

            setFlag = true;
        }

        if (ireserved10 != alarmCfg.getIsmsFlag()) {

            setFlag = true;
        }

        if (!setFlag) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Query alarm configurations page by page.
     * @param request
     * @return MapListResponse
     */
    @ResponseBody
    @RequestMapping("/query")
    public MapListResponse queryAlarmCfg(@RequestBody final BasicRequest request) {
        logger.debug("[websvrfm-s]enter method:queryAlarmCfg");
        MapListResponse response = new MapListResponse();

        Map<String, String> requestParamsMap = request.getParams();
        // take a request parameter
        if (!checkRequestParam(request)) {
            logger.error("[websvrfm-s]request param is null");
            response.setResultDesc("[websvrfm-s]request param is null");
            response.setResult(AlarmErrorCode.CFG_NULL_PARAMS);
            return response;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Every entry is copied, including those with empty keys, and the whole map is passed to
        // both queryAlarmCfg and getQueryCount, so the page rows and the total use the same
        // filters.
        for (Map.Entry<String, String> entry : requestParamsMap.entrySet()) {
            paramsMap.put(entry.getKey(), entry.getValue());
        }

        // take the number of records displayed on a page
        String strlimitValue = (String) paramsMap.get("limit");

        List<AlarmConfigModel> alarmCfgs = alarmCfgDao.queryAlarmCfg(paramsMap);

        // A null or empty page returns NULL_CFGS before the total is queried.
        if (null == alarmCfgs || 0 == alarmCfgs.size()) {
            logger.error("[websvrfm-s]query AlarmCongueModels is null");
            response.setResult(AlarmErrorCode.NULL_CFGS);
            response.setResultDesc("query AlarmCongueModels is null");
            return response;
        }
        Collection<Item> items = new ArrayList<Item>();
        Item item = null;
        String stralarmName = null;
        String stralarmLevel = null;

        String strLocal = CommonHelp.getLanguage();
        for (AlarmConfigModel model : alarmCfgs) {
            item = new Item();
            item.put("i_alarm_id", String.valueOf(model.getIalarmId()));

            stralarmName = setAlarmName(item, model, strLocal);
            // A row whose display name comes back null is left out of the items but is still
            // included in the total from getQueryCount.
            if (null == stralarmName) {
                logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmId=" + String.valueOf(model.getIalarmId())
                        + ",but stralarmName is null!");
                continue;
            }
            item.put("sv_alarm_c_p_name", stralarmName);

            // The level column shows "current / default" only when the two differ, for example "2
            // / 4", and shows just "4" when both are 4.
            stralarmLevel = model.getIalarmLevel() == model.getIalarmLevelDef()
                    ? String.valueOf(model.getIalarmLevel())
                    : String.valueOf(model.getIalarmLevel()) + " / "
                            + String.valueOf(model.getIalarmLevelDef());

            item.put("i_alarm_c_p_level", stralarmLevel);

            item.put("i_alarm_level", String.valueOf(model.getIalarmLevel()));
            item.put("i_alarm_level_def",
                    String.valueOf(model.getIalarmLevelDef()));
            // The raw level, default level and modify flag are sent alongside the combined display
            // strings, presumably so a client can edit without parsing "current / default".
            item.put("i_modify_flag", String.valueOf(model.getImodifyFlag()));

            item.put("i_autoclear", String.valueOf(model.getIautoClear()));

            item.put("i_reserved1", String.valueOf(model.getInmsFlag()));

            item.put("i_reserved9", String.valueOf(model.getIemailFlag()));
            item.put("i_reserved10", String.valueOf(model.getIsmsFlag()));

            items.add(item);
        }

        // Page total
        int iresult = alarmCfgDao.getQueryCount(paramsMap);
        // A total of 0 is reported as NULL_CFGS even though rows were just returned for the page.
        if (iresult == 0) {
            logger.error("[websvrfm-s]query failed: query AlarmCongueModels is null");
            response.setResult(AlarmErrorCode.NULL_CFGS);
            response.setResultDesc("query AlarmCongueModels is null");
            return response;
        }
        // The division is done in floating point so the page count rounds up: 45 rows with limit
        // "20" gives 2.25, so 3 pages; a missing limit makes parseDouble throw
        // NullPointerException, and "0" gives Infinity, which the cast turns into
        // Integer.MAX_VALUE.
        int ipageShowCount = (int) Math.ceil((iresult / (Double.parseDouble(strlimitValue))));

        response.setPageCount(ipageShowCount);

        response.setItems(items);

        response.setResult(AlarmErrorCode.OPERATION_SUCCESS);

        response.setCount(iresult);

        response.setResultDesc("query succuss");

        return response;
    }

    /**
     * Put the alarm names for the current language into the item.
     * @param item
     * @param model
     * @param strLocal
     * @return String
     */
    private String setAlarmName(final Item item, final AlarmConfigModel model, final String strLocal) {
        String stralarmName = null;
        // For en_US the English current and default names are written, otherwise the Chinese pair,
        // and the returned display name joins them as "current / default" when they differ.
        if ("en_US".equals(strLocal)) {

            // Get the current real alarm name
            stralarmName = model.getStrAlarmName()
                    .equals(model.getStrAlarmNameDef()) ? model.getStrAlarmName()
                            : model.getStrAlarmName() + " / " + model.getStrAlarmNameDef();
            item.put("sv_alarm_name", model.getStrAlarmName());
            item.put("sv_alarm_name_def", model.getStrAlarmNameDef());
        } else {

            // take the current Chinese alarm name
            stralarmName = model.getStrAlarmChnName()
                    .equals(model.getStrAlarmChnNameDef()) ? model.getStrAlarmChnName()
                            : model.getStrAlarmChnName() + " / " + model.getStrAlarmChnNameDef();
            item.put("sv_alarm_name", model.getStrAlarmChnName());
            item.put("sv_alarm_name_def",
                    model.getStrAlarmChnNameDef());
        }
        return stralarmName;
    }

    /**
     * 判断输入参数长度,中文占2字符，英文占1字符.
     * @param strAlarmName
     * @return
     */
    private int getLength(final String strAlarmName) {
        logger.debug("[websvrfm-s]enter method:getLength()");
        // Each char is checked on its own with a regex, counting 2 when it falls in the range
        // below and 1 otherwise; for example "ab" followed by two characters in the range gives 1
        // + 1 + 2 + 2 = 6.
        int ivalueLength = 0;
        // The range spans far more than Chinese characters, so any char between these two code
        // points counts double.
        String strChinese = "[\u0391-\uFFE5]";
        /* get length */
        for (int i = 0; i < strAlarmName.length(); i++) {
            /* 获取一个字符 */
            String strTemp = strAlarmName.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (strTemp.matches(strChinese)) {
                /* 中文字符长度为2 */
                ivalueLength += 2;
            } else {
                /* 其他字符长度为1 */
                ivalueLength += 1;
            }
        }
        return ivalueLength;
    }
}
