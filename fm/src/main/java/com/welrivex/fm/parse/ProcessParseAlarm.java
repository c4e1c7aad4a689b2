/*
 * Turns alarm input into AlarmMsgModel objects and queues them on the alarm store thread pool. The
 * input is either one AlarmModel or an XML string that holds several alarms. consumeMessage calls
 * parseAlarmToMsgModel, which builds AlarmModel objects (readXml, parseXml, getAlarmModel) and
 * then enriches them in parseParams with the configured name and level, formatted key and display
 * parameter strings and an optional real occurrence time; putAlarmToStore then queues the results.
 * The alarm config, parameter and enum lists are loaded lazily by init for the current language
 * and reloaded whenever an alarm id is not found. updateAlarmConfig edits the cached config
 * entries in place, so alarms parsed later pick up the new level, name and flags.
 */
package com.welrivex.fm.parse;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.manager.AlarmThreadPoolManager;
import com.welrivex.fm.model.AlarmConfigModel;
import com.welrivex.fm.model.AlarmEnumModel;
import com.welrivex.fm.model.AlarmModel;
import com.welrivex.fm.model.AlarmMsgModel;
import com.welrivex.fm.model.AlarmParamModel;
import com.welrivex.fm.send.controller.SendController;
import com.welrivex.fm.util.AlarmConstant;
import com.welrivex.fm.util.CommonHelp;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.threadutil.CommonProcessMsgInterface;
import com.welrivex.frm.threadutil.ThreadPool;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessParseAlarm implements CommonProcessMsgInterface {
	private static final Logger logger = Logger.getLogger(ProcessParseAlarm.class);
	private static final int PARAM_LENGTH = 1;

	/**
	 * Cached lookup tables for the current language; init replaces all three lists together, and
	 * each lookup method scans them linearly and takes the first match.
	 */
	private List<AlarmConfigModel> alarmConfigModelList = null;
	private List<AlarmParamModel> alarmParamModelList = null;
	private List<AlarmEnumModel> alarmEnumModelList = null;
	private IAlarmParseDAO alarmParseDAO = null;
	private String language = null;
	private SendController sendController = null;
	/**
	 * Parameter names whose plain values are kept out of the display string but still go into the
	 * key string when their param class is 0; the match is exact and case-sensitive.
	 */
	private String[] filterParams = { "SERIALNO" };
	/**
	 * Set true while consumeMessage is working on a message and reset in its finally block, so
	 * parseIsRunning reports whether a message is being processed.
	 */
	private boolean isRunning = false;

	public boolean parseIsRunning() {
		return isRunning;
	}

	@Autowired
	public void setAlarmParseDAO(IAlarmParseDAO alarmParseDAO) {
		this.alarmParseDAO = alarmParseDAO;
	}

	@Autowired
	public void setSendController(SendController sendController) {
		this.sendController = sendController;
	}

	/**
	 * Reads the language first because all three DAO queries are filtered by it; each call
	 * replaces the lists wholesale, so edits made earlier through updateAlarmConfig are lost if
	 * the reloaded data does not hold them.
	 */
	private void init() {
		logger.info("[websvrfm-s]enter method:init,init parse config");
		language = CommonHelp.getLanguage();
		alarmConfigModelList = alarmParseDAO.queryaAlarmConfigModels(language);
		alarmParamModelList = alarmParseDAO.queryAlarmParamModels(language);
		alarmEnumModelList = alarmParseDAO.queryAlarmEnumModels(language);
	}

	/**
	 * update the config of an alarm in alarmConfigModelList<br>
	 * if the alarm is not found, re-init the config and try again
	 * 
	 * @param ialarmId
	 * @param ialarmLevel
	 * @param strAlarmName
	 * @param iMaskFlag
	 * @param iNMSFlag
	 * @param iEmailFlag
	 * @param iSmsFlag
	 * @return true if the alarm was found and updated
	 */
	public synchronized boolean updateAlarmConfig(int ialarmId, int ialarmLevel, String strAlarmName, int iMaskFlag,
			int iNMSFlag, int iEmailFlag, int iSmsFlag) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:updateAlarmConfig,alarmId=" + ialarmId + ",alarmLevel="
				+ ialarmLevel + ",alarmName=" + strAlarmName + ",NMSFlag=" + iNMSFlag + ", iMaskFlag=" + iMaskFlag));
		// A null name is rejected before any lookup, so a failed update never triggers a reload.
		if (null == strAlarmName) {
			logger.error("[websvrfm-s]update Alarm Config failure,strAlarmName=null");
			return false;
		}

		// init alarm config
		if (null == alarmConfigModelList) {
			logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmConfigModelList is null, start to init...");
			init();
		}

		// update AlarmModel config, if find alarmModel, return true
		if (updateAlarmModel(ialarmId, ialarmLevel, strAlarmName, iMaskFlag, iNMSFlag, iEmailFlag, iSmsFlag)) {
			return true;
		}

		// alarmModelList has change, re-init
		// find again, if alarmModel still not find, return false
		init();
		if (updateAlarmModel(ialarmId, ialarmLevel, strAlarmName, iMaskFlag, iNMSFlag, iEmailFlag, iSmsFlag)) {
			return true;
		}

		logger.debug(SafeText.safeLog("[websvrfm-s]update Alarm Config failure,not find alarmId=" + ialarmId));
		return false;
	}

	/**
	 * Scans the cached config list for the first entry with the given id and overwrites its level,
	 * name and the four flag fields in place; returns false when no entry matches, letting the
	 * caller reload and retry.
	 */
	private boolean updateAlarmModel(int ialarmId, int ialarmLevel, String strAlarmName, int iMaskFlag, int iNMSFlag,
			int iEmailFlag, int iSmsFlag) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter updateAlarmModel,alarmId=" + ialarmId + ",alarmLevel="
				+ ialarmLevel + ",alarmName=" + strAlarmName + ",NMSFlag=" + iNMSFlag + ",iMaskFlag=" + iMaskFlag
				+ ",EmailFlag=" + iEmailFlag + ",SmsFlag=" + iSmsFlag));
		for (AlarmConfigModel alarmConfigModel : alarmConfigModelList) {
			if (alarmConfigModel.getIalarmId() == ialarmId) {
				alarmConfigModel.setIalarmLevel(ialarmLevel);
				alarmConfigModel.setStrAlarmName(strAlarmName);
				alarmConfigModel.setInmsFlag(iNMSFlag);
				alarmConfigModel.setImaskFlag(iMaskFlag);
				alarmConfigModel.setIemailFlag(iEmailFlag);
				alarmConfigModel.setIsmsFlag(iSmsFlag);
				logger.debug("[websvrfm-s]update Alarm Config success");
				return true;
			}
		}

		logger.debug(SafeText.safeLog("[websvrfm-s]update Alarm Model failure,not find alarmId=" + ialarmId));
		return false;
	}

	public boolean isRunning() {
		return true;
	}

	/**
	 * Entry point for the message thread. A null parse result, an empty queue or the listed
	 * runtime exceptions end the call with only a log entry. NumberFormatException from the
	 * Integer.parseInt calls in this class extends IllegalArgumentException, so malformed counts,
	 * ids or enum values in the input land in this catch.
	 */
	public void consumeMessage(Object obj) {
		logger.debug("[websvrfm-s]consumeMessage enter!");
		isRunning = true;
		try {
			List<AlarmMsgModel> alarmMsgModelList = parseAlarmToMsgModel(obj);
			if (null == alarmMsgModelList) {
				logger.error("[websvrfm-s]Parse failed, result is null!");
				isRunning = false;
				return;
			}
			putAlarmToStore(alarmMsgModelList);

			logger.debug("[websvrfm-s]alarm parse success");

		} catch (NoSuchElementException | UnsupportedOperationException | ClassCastException
				| IllegalArgumentException e) {
			logger.error("[websvrfm-s]parse exception : " + SafeText.safeExceptionLog(e));
		} finally {
			isRunning = false;
		}
		logger.debug("[websvrfm-s]consumeMessage exit!");
	}

	/**
	 * Returns null rather than an empty list in every failure case: null input, an unsupported
	 * type, no parseable alarms, or no alarm that survives parameter resolution. The caller treats
	 * null as a failed parse.
	 */
	public List<AlarmMsgModel> parseAlarmToMsgModel(Object obj) {
		logger.debug("[websvrfm-s]enter method:consumeMessage,start alarm parse");
		if (null == obj) {
			logger.error("[websvrfm-s]parse object is null");
			return null;
		}

		// init alarm config
		if (null == alarmConfigModelList || null == alarmParamModelList || null == alarmEnumModelList) {
			// Any one missing list triggers a full reload of all three, so the lookup methods
			// below never see a null list after this point.
			logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmConfigModelList is null, start to init...");
			init();
		}

		List<AlarmModel> alarmModelList = getAlarmModelList(obj);
		if ((null == alarmModelList) || (0 == alarmModelList.size())) {
			logger.error(SafeText.safeLog("[websvrfm-s]no support alarm info in this obj ,obj.getClass="
					+ obj.getClass()));
			return null;
		}

		// 解析告警及告警参数，填充到AlarmMsgModel,并返回
		logger.debug(SafeText.safeLog("[websvrfm-s]start parse alarms Params:alarms size=" + alarmModelList.size()));
		// Alarms whose id or parameters cannot be resolved are dropped here, so the result may be
		// shorter than the input list.
		List<AlarmMsgModel> alarmMsgModelList = parseParams(alarmModelList);
		if (0 == alarmMsgModelList.size()) {
			logger.error("[websvrfm-s]alarms params not supported");
			return null;
		}

		return alarmMsgModelList;
	}

	/**
	 * put alarms to the store thread pool
	 * 
	 * @param alarmMsgModelList
	 */
	private void putAlarmToStore(List<AlarmMsgModel> alarmMsgModelList) {
		logger.debug(SafeText.safeLog("[websvrfm-s]start put alarms to storPool:parsed alarms size="
				+ alarmMsgModelList.size()));

		// The send controller gets the whole batch before queueing, so any flag changes it makes
		// are already in place when the store pool takes the objects.
		sendController.checkSendFlag(alarmMsgModelList);

		// get storPool
		ThreadPool storPool = AlarmThreadPoolManager.getInstance().getThreadPool(
				WebappManager.getInstance().getCurrentWebapp(), AlarmConstant.THREADPOOLID.ALARM_STOR.toString());

		// add alarm to Queue
		if (null == storPool) {
			logger.error(SafeText.safeLog("[websvrfm-s]null stor ThreadPool:APPID="
					+ WebappManager.getInstance().getCurrentWebapp() + ",THREADPOOLID="
					+ AlarmConstant.THREADPOOLID.ALARM_STOR));
			return;
		}
		for (AlarmMsgModel alarmMsgModel : alarmMsgModelList) {
			// A rejected put is only logged; that alarm is not retried and the remaining alarms
			// are still offered to the pool.
			if (!storPool.putObject(alarmMsgModel)) {
				logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarm parse putObject failed, alarm="
						+ SafeText.safeLog(String.valueOf(alarmMsgModel)));
			}
		}
	}

	/**
	 * A single AlarmModel is wrapped in a one-element list; a String goes through the XML path;
	 * any other type gives null, which the caller reports as unsupported.
	 */
	private List<AlarmModel> getAlarmModelList(Object obj) {
		logger.debug("[websvrfm-s]enter method: getAlarmModelList");
		List<AlarmModel> alarmModelList = null;

		// not null, to judge it
		if (obj instanceof AlarmModel) {
			// AlarmModel处理
			AlarmModel alarmModel = (AlarmModel) obj;
			logger.debug(SafeText.safeLog("[websvrfm-s]start parse alarm model:" + alarmModel));
			alarmModelList = new ArrayList<>();
			alarmModelList.add(alarmModel);

		} else if (obj instanceof String) {
			// xml处理
			String xmlContent = String.valueOf(obj);
			logger.debug(SafeText.safeLog("[websvrfm-s]start parse alarm XML:" + xmlContent));
			alarmModelList = parseXml(xmlContent); // 解析 xmlContent

		} else {
			// 出错处理
			logger.error(SafeText.safeLog("[websvrfm-s]obj is not support type,obj.getClass()=" + obj.getClass()));
			return null;
		}

		return alarmModelList;
	}

	/**
	 * Builds one AlarmModel per child of the XML root. An unreadable document yields an empty list
	 * rather than null.
	 */
	private List<AlarmModel> parseXml(String xmlContent) {
		logger.debug("[websvrfm-s]enter method:parseXml");
		List<AlarmModel> alarmModelList = new ArrayList<AlarmModel>();
		Map<String, String> parasMap = null;
		AlarmModel alarmModel = null;
		// each child of the root is one alarm: appid,pid,modno,id,type,level,time,paras
		List<Element> rootElementList = readXml(xmlContent);
		if (null == rootElementList) {
			return alarmModelList;
		}

		for (Iterator<Element> iterator = rootElementList.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			parasMap = new HashMap<String, String>();
			alarmModel = getAlarmModel(element);
			// A child with an invalid or missing field is skipped, and the rest of the document is
			// still processed.
			if (null == alarmModel) {
				logger.error("[websvrfm-s]getAlarmModel result is null!");
				continue;
			}

			Element parasElement = element.getChild("paras");
			// An alarm without a paras element is still kept, with no parameter map, and
			// parseParams then treats it as an alarm without params.
			List<Element> parasList = null == parasElement ? null : parasElement.getChildren();
			if (null == parasList) {
				alarmModelList.add(alarmModel);
				logger.error("[websvrfm-s]parseXml:paras children is null");
				continue;
			}

			// The paramcount mismatch is only logged. A missing or non-numeric paramcount makes
			// Integer.parseInt throw, which ends the whole message in consumeMessage's catch.
			if (parasList.size() != Integer.parseInt(parasElement.getAttributeValue("paramcount"))) {
				logger.log(
						EcmLogLevel.NOTICE_LEVEL,
						SafeText.safeLog("[websvrfm-s]parseXml:paras node count=" + parasList.size()
								+ ",not equals paras attributeValue paramcount="
								+ parasElement.getAttributeValue("paramcount")));
			}

			for (Iterator<Element> iteratorParas = parasList.iterator(); iteratorParas.hasNext();) {
				Element elementParas = iteratorParas.next();
				String name = elementParas.getAttributeValue("name");
				String value = elementParas.getAttributeValue("value");
				// 判断name不为空
				if (null == name) {
					logger.error("[websvrfm-s]parseXml:paras attribute name is null");
					continue;
				}
				// A null value is stored as null and later rendered as Null by appendParams; a
				// repeated name overwrites the earlier value.
				parasMap.put(name, value);
			}
			alarmModel.setParasMap(parasMap);
			alarmModelList.add(alarmModel);
		}

		return alarmModelList;

	}

	/**
	 * Reads the six integer fields and the time in a fixed order and returns null at the first
	 * invalid one, so one bad field drops the whole alarm.
	 */
	private AlarmModel getAlarmModel(Element element) {
		int appid = 0;
		int pid = 0;
		int modNo = 0;
		int id = 0;
		int type = 0;
		int level = 0;
		String strTime = null;
		Timestamp time = null;

		// AlarmsModel
		AlarmModel alarmModel = new AlarmModel();
		// 获取appid,校验非空或空串
		appid = getNodeIntVlaue(element, "appid");
		// getNodeIntVlaue signals a missing or empty node with -100, so a node whose text is
		// exactly -100 is rejected in the same way.
		if (-100 == appid) {
			logger.error("[websvrfm-s]Invalid appid!");
			return null;
		}
		alarmModel.setAppId(appid);

		// 获取pid,校验非空或空串
		pid = getNodeIntVlaue(element, "pid");
		if (-100 == pid) {
			logger.error("[websvrfm-s]Invalid pid!");
			return null;
		}
		alarmModel.setPid(pid);

		// 获取modNo,校验非空或空串
		modNo = getNodeIntVlaue(element, "modno");
		if (-100 == modNo) {
			logger.error("[websvrfm-s]Invalid modNo!");
			return null;
		}
		alarmModel.setModNo(modNo);

		// AlarmModel
		// 获取id,校验非空或空串
		id = getNodeIntVlaue(element, "id");
		if (-100 == id) {
			logger.error("[websvrfm-s]Invalid id!");
			return null;
		}
		alarmModel.setId(id);

		// 获取type,校验非空或空串
		type = getNodeIntVlaue(element, "type");
		if (-100 == type) {
			logger.error("[websvrfm-s]Invalid type!");
			return null;
		}
		alarmModel.setType(type);

		// 获取level,校验非空或空串
		level = getNodeIntVlaue(element, "level");
		if (-100 == level) {
			logger.error("[websvrfm-s]Invalid level!");
			return null;
		}
		alarmModel.setLevel(level);

		// 获取time,校验非空或空串
		strTime = element.getChildText("time");
		// Only null or zero-length text is rejected here; text in any other format fails in the
		// parse below.
		if ((null == strTime) || (0 == strTime.length())) {
			logger.error(SafeText.safeLog("[websvrfm-s]node=time is null or empty"));
			return null;
		}

		// 转化成Timestamp模式
		try {
			// The text must carry milliseconds, for example a value with the seconds field
			// followed by .123; it is read in the JVM default time zone, since no zone is set on
			// the format.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			time = new Timestamp(dateFormat.parse(strTime).getTime());
			alarmModel.setTime(time);
		} catch (ParseException e) {
			logger.error(SafeText.safeLog("[websvrfm-s]not support date formate : " + strTime) + " : "
					+ SafeText.safeExceptionLog(e));
			return null;
		}
		return alarmModel;
	}

	/**
	 * Parses the whole string with JDOM and returns the root's children, or null if the document
	 * cannot be built.
	 */
	private List<Element> readXml(String xmlContent) {
		logger.debug("[websvrfm-s]enter method:readXml");
		StringReader in = new StringReader(xmlContent);
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = null;
		try {
			document = builder.build(in);
		} catch (JDOMException e1) {
			// jdom大多数操作的异常处理
			logger.error("[websvrfm-s]JDOMException : " + SafeText.safeExceptionLog(e1));
		} catch (IOException e1) {
			// SAXBuilder对象build(Reader reader)方法抛出的异常
			logger.error("[websvrfm-s]IOException : " + SafeText.safeExceptionLog(e1));
		} finally {
			// Closing a StringReader releases no outside resource, but it runs on both the success
			// and the failure path.
			in.close();
		}
		// 判断非空
		if (null == document) {
			logger.error("[websvrfm-s]read xml failed");
			return null;
		}
		// root for Alarms , child for Alarm
		Element root = document.getRootElement();
		List<Element> rootElementList = root.getChildren();
		if (null == rootElementList) {
			logger.error("[websvrfm-s]not find Nodes");
			return null;
		}

		// As with paramcount, a rowcount that differs from the child count is only logged, while a
		// missing or non-numeric rowcount throws NumberFormatException.
		if (rootElementList.size() != Integer.parseInt(root.getAttributeValue("rowcount"))) {
			logger.log(
					EcmLogLevel.NOTICE_LEVEL,
					SafeText.safeLog("[websvrfm-s]alarm nodes count=" + rootElementList.size()
							+ ", but not equals xml attributeValue count=" + root.getAttributeValue("rowcount")));
		}
		return rootElementList;
	}

	/**
	 * add params to alarm<br>
	 * parse params, support enum type
	 * 
	 * @param alarmModels
	 * @return AlarmMsgModel
	 */
	private List<AlarmMsgModel> parseParams(List<AlarmModel> alarmModels) {
		logger.debug("[websvrfm-s]enter method:parseParams");
		List<AlarmMsgModel> alarmMsgModelList = new ArrayList<>();
		AlarmMsgModel alarmMsgModel = null;
		AlarmConfigModel alarmConfigModel = null;
		// Each input alarm yields at most one AlarmMsgModel, and input order is kept in the
		// output.
		for (AlarmModel alarmModel : alarmModels) {
			// check if alarm is exists, exist is true
			alarmConfigModel = getConfig(alarmModel.getId());
			if (null == alarmConfigModel) {
				logger.log(
						EcmLogLevel.NOTICE_LEVEL,
						SafeText.safeLog("[websvrfm-s]can not find alarmId=" + alarmModel.getId()
								+ ",init alarm config"));
				init();
			}

			// The lookup repeats after a possible reload, so an alarm added to the database after
			// the last load is still found; if it is still missing, the alarm is skipped.
			alarmConfigModel = getConfig(alarmModel.getId());
			if (null == alarmConfigModel) {
				logger.error(SafeText.safeLog("[websvrfm-s]System not exist alarmId=" + alarmModel.getId()));
				continue;
			}

			// assemble alarmMsgPo,把alarm 对应 的alarmConfig的属性，赋值给alarmMsgPo
			alarmMsgModel = new AlarmMsgModel();
			alarmMsgModel.setAlarmId(alarmModel.getId());
			alarmMsgModel.setGenePid(alarmModel.getPid());
			alarmMsgModel.setAppId(alarmModel.getAppId());
			alarmMsgModel.setAlarmType(alarmModel.getType());
			// Type 1 also marks the message as cleared; other types leave the cleared type unset.
			if (alarmModel.getType() == 1) {
				alarmMsgModel.setClearedType(1);
			}
			alarmMsgModel.setAlarmLevel(alarmModel.getLevel());
			alarmMsgModel.setModuleNo(alarmModel.getModNo());
			alarmMsgModel.setGenTimeDate(alarmModel.getTime());
			alarmMsgModel.setAlarmName(alarmConfigModel.getStrAlarmName());

			// if alarm level be handelled, change to handelled
			if (alarmModel.getLevel() != alarmConfigModel.getIalarmLevel()) {
				// The configured level always wins, so a level edited through updateAlarmConfig
				// overrides the level sent in the alarm.
				alarmMsgModel.setAlarmLevel(alarmConfigModel.getIalarmLevel());
			}

			// alarm no params
			if ((null == alarmModel.getParasMap()) || (alarmModel.getParasMap().isEmpty())) {
				// Alarms with no params are kept with only the basic fields and the config name.
				alarmMsgModelList.add(alarmMsgModel);
				continue;
			}

			// alarm has params
			Map<String, String> paramStringMap = getParamString(alarmConfigModel, alarmModel.getId(),
					alarmModel.getParasMap());
			if (null == paramStringMap) {
				logger.error("[websvrfm-s]paramStringMap is null!");
				continue;
			}
			// Both strings get the same SendControl treatment, driven by the config's NMS flag.
			int inmsFlag = alarmConfigModel.getInmsFlag();
			alarmMsgModel.setParamData(parseSendControl(paramStringMap.get("keyData"), inmsFlag));
			alarmMsgModel.setParamDataDisplay(parseSendControl(paramStringMap.get("paramData"), inmsFlag));

			// set real event gen time in paramData
			Timestamp genTime = getGenTime(paramStringMap.get("paramData"));
			// A firstoccurence value in the display string replaces the time read from the alarm's
			// time node; when it is missing or cannot be read, the original time is kept.
			if (null != genTime) {
				alarmMsgModel.setGenTimeDate(genTime);
			}

			alarmMsgModelList.add(alarmMsgModel);
		}
		return alarmMsgModelList;
	}

	/**
	 * 获取真实事件发生时间
	 * 
	 * @param param
	 * @return
	 */
	private Timestamp getGenTime(String param) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method getGenTime, paramDataDisplay=" + param));
		String timeStr = null;
		Timestamp genTime = null;

		// Looks for a comma-separated entry whose key, trimmed and lower-cased, is firstoccurence;
		// for example, in "A=1, FirstOccurence=x" the second entry matches and x becomes the time
		// text.
		if ((null != param) && (!"".equals(param.trim()))) {
			String[] paramArray = param.split(",");
			for (String paramTemp : paramArray) {
				// Splitting on "=" means a value that itself contains "=" keeps only its part
				// before the second "="; the first matching entry ends the search.
				String[] paramKeyAndValue = paramTemp.split("[=]");
				if ((paramKeyAndValue.length > 1)
						&& ("firstoccurence".equals(paramKeyAndValue[0].toLowerCase(Locale.US).trim()))) {
					timeStr = paramKeyAndValue[1].trim();
					break;
				}
			}
		}

		if ((null == timeStr) || ("".equals(timeStr))) {
			logger.warn("[websvrfm-s]firstoccurence is null");
			return null;
		}

		// 2010-10-11 00:45:00 or 2010-10-28 09:33
		String[] timePattern = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };
		// Both accepted patterns lack milliseconds, and the second also lacks seconds; the
		// conversion itself is done by CommonHelp.
		genTime = CommonHelp.toUTCTimestamp(timeStr, timePattern);

		logger.debug(SafeText.safeLog("[websvrfm-s]get firstoccurence success, reurntTime=" + genTime));

		return genTime;
	}

	/**
	 * set the first SendControl flag to 0 when the NMS flag is 1 or it is already 0;<br>
	 * append SENDCONTROL when missing and the NMS flag is 1
	 * 
	 * @param paramString
	 * @param inmsFlag
	 * @return
	 */
	private String parseSendControl(String paramString, int inmsFlag) {
		logger.debug(SafeText.safeLog("[websvrfm-s]before parseSendControl paramString=" + paramString + "||inmsFlag="
				+ inmsFlag));
		// if paramData has SendControl=
		if (paramString.toLowerCase(Locale.US).contains("sendcontrol=")) {
			// The search uses a lower-cased copy while the edit works on the original string; the
			// indexes line up because lower-casing with Locale.US keeps the length of ASCII text.
			int index = paramString.toLowerCase(Locale.US).indexOf("sendcontrol=");
			int length = "sendcontrol=".length();

			char nmsFlag = paramString.charAt(index + length);
			// Only the first SendControl occurrence is changed: its first digit becomes 0 when the
			// NMS flag is 1. When the digit is already 0, the replacement rewrites it unchanged.
			// For example, "SendControl=1010" with flag 1 becomes "SendControl=0010", and with
			// flag 0 it stays as is.
			if ((inmsFlag == 1) || (nmsFlag == '0')) {
				paramString = paramString.substring(0, index + length) + "0"
						+ paramString.substring(index + length + 1, paramString.length());
			}
		} else {
			// When the string has no SendControl and the flag is 1, a SendControl of sixteen zeros
			// is appended; with any other flag the string is returned unchanged.
			if (inmsFlag == 1) {
				paramString = paramString + ", SENDCONTROL=0000000000000000";
			}
		}
		logger.debug(SafeText.safeLog("[websvrfm-s]after parseSendControl paramString=" + paramString));
		return paramString;
	}

	/**
	 * build the key param string and the display param string of an alarm
	 * 
	 * @param alarmConfigModel
	 * @param alarmId
	 * @param paramMap
	 * @return Map: keyData, paramData
	 */
	private Map<String, String> getParamString(AlarmConfigModel alarmConfigModel, int alarmId,
			Map<String, String> paramMap) {
		logger.debug("[websvrfm-s]enter method:getParamString");
		Map<String, String> paramStrMap = new HashMap<String, String>();
		StringBuffer keyBuffer = null;
		StringBuffer paramBuffer = null;
		AlarmParamModel alarmParamModel = null;
		String paramName = null;
		String paramValue = null;
		boolean result = false;
		SortedMap<Integer, String> keySortedMap = new TreeMap<Integer, String>();
		SortedMap<Integer, String> paramSortedMap = new TreeMap<Integer, String>();
		// Every param of the alarm must be configured for its id; the first unknown name or failed
		// append makes the whole result null, and the caller then drops the alarm.
		for (Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			paramName = entry.getKey();
			paramValue = paramMap.get(entry.getKey());

			// 判断有无,无则返回null，记录错误日志
			alarmParamModel = getParam(alarmId, paramName);

			if (null == alarmParamModel) {
				logger.error(SafeText.safeLog("[websvrfm-s]param info not find,alarmId=" + alarmId + ",paramName="
						+ paramName));
				return null;
			}

			result = appendParams(alarmParamModel, paramName, paramValue, keySortedMap, paramSortedMap);
			if (!result) {
				logger.error("[websvrfm-s]Append params failed!");
				return null;
			}
		}

		// be parse alarm String paramKey count not equals system paramKey count,return null;
		if (alarmConfigModel.getIparamKeyCount() != keySortedMap.size()) {
			// The number of key entries collected must equal the configured key count. Params with
			// a class other than 0 add no key entry, and params sharing an index collapse into one
			// entry, because the TreeMap keeps only the last value put for an index.
			logger.error(SafeText.safeLog("[websvrfm-s]be parse alarm that alarmId=" + alarmId
					+ ",parse params key count=" + keySortedMap.size() + " not equals system paramKeyCount="
					+ alarmConfigModel.getIparamKeyCount()));
			return null;
		}

		// append param data success
		// get StringBuffer based on TreeMap sort
		keyBuffer = getParamBuffer(keySortedMap);
		// The TreeMaps order entries by param index, not by input order. For example, B at index 2
		// and A at index 1 give "A=1, B=2, ", which formatString turns into "A=1, B=2".
		paramBuffer = getParamBuffer(paramSortedMap);

		// Each entry ends in ", ", so trimming and then removing one trailing comma leaves a clean
		// list; an empty map gives an empty string.
		String keyString = formatString(keyBuffer);
		String paramString = formatString(paramBuffer);

		// check param data length
		if (false == checkParamDataLength(keyString, paramString)) {
			logger.error(new StringBuffer("[websvrfm-s]param string length=").append(keyString.length())
					.append(" or display param string length=").append(paramString.length())
					.append(" ,big than support max length,support param max length=").append(1200)
					.append(",display param max length=").append(1600).append(", where alarmId="
							+ alarmId));
			return null;
		}

		// keyData holds raw names and values and feeds ParamData; paramData holds display names
		// and enum text and feeds ParamDataDisplay.
		paramStrMap.put("keyData", keyString);
		paramStrMap.put("paramData", paramString);

		return paramStrMap;
	}

	/**
	 * append params based on param type<br>
	 * 枚举类型(1)查找枚举值；普通类型(0)直接写入字段值
	 * 
	 * @param alarmParamModel
	 * @param paramName
	 * @param paramValue
	 * @param keySortedMap
	 * @param paramSortedMap
	 * @return
	 */
	private boolean appendParams(AlarmParamModel alarmParamModel, String paramName, String paramValue,
			SortedMap<Integer, String> keySortedMap, SortedMap<Integer, String> paramSortedMap) {
		AlarmEnumModel alarmEnumModel = null;
		// An empty or null value never reaches the enum lookup, so it cannot fail. It writes Null
		// into the display string and, for class 0, into the key string.
		if ((null == paramValue) || (0 == paramValue.length())) {
			logger.log(EcmLogLevel.NOTICE_LEVEL, SafeText.safeLog("[websvrfm-s]paramName=" + paramName + " no value"));
			// key为null
			if (alarmParamModel.getParamClass() == 0) {
				keySortedMap.put(alarmParamModel.getParamIndex(), paramName + "=Null, ");
			}
			paramSortedMap.put(alarmParamModel.getParamIndex(), alarmParamModel.getDisplayParamName() + "=Null, ");
		} else if (1 == alarmParamModel.getParamType()) {
			// 枚举类型
			alarmEnumModel = getEnum(alarmParamModel.getEnumTypeId(), Integer.parseInt(paramValue));
			// The value must be a decimal integer; a non-numeric enum value throws
			// NumberFormatException instead of returning false.
			if (null == alarmEnumModel) {
				logger.error(SafeText.safeLog("[websvrfm-s]enum info not find,enumTypeId="
						+ alarmParamModel.getEnumTypeId() + ",paramValue = " + paramValue));
				return false;
			}

			if (alarmParamModel.getParamClass() == 0) {
				// For enum params the key string keeps the raw numeric value, and only the display
				// string uses the enum's text.
				keySortedMap.put(alarmParamModel.getParamIndex(), paramName + "=" + paramValue + ", ");
			}
			paramSortedMap.put(alarmParamModel.getParamIndex(), alarmParamModel.getDisplayParamName() + "="
					+ alarmEnumModel.getStrValue() + ", ");
		} else if (0 == alarmParamModel.getParamType()) {
			if (alarmParamModel.getParamClass() == 0) {
				keySortedMap.put(alarmParamModel.getParamIndex(), paramName + "=" + paramValue + ", ");
			}
			// if filter paramName,continue
			if (!(Arrays.asList(filterParams).contains(paramName))) {
				// Filtered names such as SERIALNO still count toward the key string above, so the
				// key count check is not affected by the filter.
				paramSortedMap.put(alarmParamModel.getParamIndex(), alarmParamModel.getDisplayParamName() + "="
						+ paramValue + ", ");
			}
		}
		// A param type other than 0 or 1 with a non-empty value adds nothing to either map and
		// still counts as success.
		return true;
	}

	/**
	 * write paramKey or paramDisplay in TreeMap to StringBuffer
	 * 
	 * @param sortedMap
	 * @return
	 */
	private StringBuffer getParamBuffer(SortedMap<Integer, String> sortedMap) {
		// Iteration follows the ascending index order of the SortedMap, which fixes the order of
		// the fields in the output string.
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
			stringBuffer.append(entry.getValue());
		}
		return stringBuffer;
	}

	/**
	 * check param data length, return true when both are within the max length<br>
	 * support param key max length: 1200<br>
	 * display param max length: 1600
	 * 
	 * @param strParamData
	 * @param strParamDataDisplay
	 * @return boolean
	 */
	private boolean checkParamDataLength(String strParamData, String strParamDataDisplay) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:checkParamDataLength() param keyString="
				+ strParamData + ",paramString=" + strParamDataDisplay));
		// Both strings are measured after trimming, and characters in the wide range counted by
		// getStrLength add two each, so the limits of 1200 and 1600 are not plain character
		// counts.
		int iParamDataLength = getStrLength(strParamData.trim());
		int iParamDataDisplay = getStrLength(strParamDataDisplay.trim());
		// A length exactly at the limit is accepted.
		if ((1200 >= iParamDataLength) && (1600 >= iParamDataDisplay)) {
			return true;
		}
		logger.error("[websvrfm-s]Params length invalid, key.length=" + iParamDataLength + ", display.length="
				+ iParamDataDisplay);
		return false;
	}

	/**
	 * delete last "," in StringBuffer
	 * 
	 * @param stringBuffer
	 * @return
	 */
	private String formatString(StringBuffer stringBuffer) {
		// Only one trailing comma is removed, after the surrounding whitespace is trimmed.
		String value = stringBuffer.toString().trim();
		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * get chinese value length<br>
	 * assume ASSIC a chinese value is two ASSIC
	 * 
	 * @param value
	 * @return
	 */
	private int getStrLength(String value) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		// The loop walks UTF-16 code units, so a character outside the Basic Multilingual Plane is
		// counted as two separate units.
		for (int i = 0; i < value.length(); i++) {
			/* make single character string every cycle */
			String temp = value.substring(i, i + 1);
			/* set chinese character length 2 */
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else { /* every char length is single at least is 1 */
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * Returns the first config with a matching id, or null; callers decide whether to reload.
	 */
	private AlarmConfigModel getConfig(int alarmId) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:getConfig,alarmId=" + alarmId));
		AlarmConfigModel alarmConfig = null;
		for (AlarmConfigModel alarmConfigModel : alarmConfigModelList) {
			if (alarmId == alarmConfigModel.getIalarmId()) {
				alarmConfig = alarmConfigModel;
				return alarmConfig;
			}
		}
		return alarmConfig;
	}

	/**
	 * Matches on both alarm id and exact param name, so the same param name can be configured
	 * differently for each alarm.
	 */
	private AlarmParamModel getParam(int alarmId, String paramName) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:getParam,alarmId=" + alarmId + ",paramName="
				+ paramName));
		AlarmParamModel alarmParam = null;
		for (AlarmParamModel alarmParamModel : alarmParamModelList) {
			if ((alarmId == alarmParamModel.getAlarmId()) && (paramName.equals(alarmParamModel.getParamName()))) {
				alarmParam = alarmParamModel;
				return alarmParam;
			}
		}
		return alarmParam;
	}

	/**
	 * Matches on enum type id and numeric value, returning the first hit or null.
	 */
	private AlarmEnumModel getEnum(int typeId, int enumValue) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:getEnum,typeId=" + typeId + ",enumValue=" + enumValue));
		AlarmEnumModel alarmEnum = null;
		for (AlarmEnumModel alarmEnumModel : alarmEnumModelList) {
			if ((typeId == alarmEnumModel.getItypeId()) && (enumValue == alarmEnumModel.getIenumValue())) {
				alarmEnum = alarmEnumModel;
				return alarmEnum;
			}
		}
		return alarmEnum;
	}

	/**
	 * Returns -100 for a missing or empty child node; any other text must be a decimal integer, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	private int getNodeIntVlaue(Element element, String nodeName) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:getNodeIntVlaue,nodeName=" + nodeName));
		String nodeValue = element.getChildText(nodeName);
		if ((null == nodeValue) || (0 == nodeValue.length())) {
			logger.error("[websvrfm-s]node=" + nodeName + " is null or empty");
			return -100;
		}
		return Integer.parseInt(nodeValue);
	}
}
