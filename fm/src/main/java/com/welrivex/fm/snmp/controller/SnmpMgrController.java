/*
 * Forwards portal alarms to the configured SNMP managers as v2 or v3 traps, answers SNMP get,
 * affirm, clear, subscribe and alarm-synchronisation requests, and keeps NMS targets, report
 * filters and the field-to-OID mapping in the database through ISnmpMgrDao. Configuration arrives
 * through the /fm-s/snmp endpoints. A successful NMS save or delete rebuilds nmsList from the
 * table in loadData and then starts heartbeat threads in startHeart, which pairs each client with
 * the model at the same index of snmpAlarmNmsModelList. Each client is built with a
 * SnmpCommandResponder holding this controller, and several public methods fill a given PDU
 * binding, often after posting to portal REST URLs through the injected RestTemplate. A shared
 * Timer runs the InitTime and QuerySubTypeTime tasks, while subTypeMap, hasM2000 and the
 * synchronisation cursor (offset, totalCount, alarmUnclearInfo) carry state from one call to the
 * next.
 */
package com.welrivex.fm.snmp.controller;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.snmp.SnmpConfigUtil;
import com.welrivex.fm.snmp.client.SnmpClient;
import com.welrivex.fm.snmp.client.SnmpClientV3;
import com.welrivex.fm.snmp.client.SnmpCommandResponder;
import com.welrivex.fm.snmp.model.AlarmFieldOidModel;
import com.welrivex.fm.snmp.model.AlarmRreportFilter;
import com.welrivex.fm.snmp.model.SnmpAlarmNmsModel;
import com.welrivex.fm.snmp.snmpmgr.dao.ISnmpMgrDao;
import com.welrivex.fm.snmp.task.InitTime;
import com.welrivex.fm.snmp.task.QuerySubTypeTime;
import com.welrivex.fm.snmp.task.SendSnmpTime;
import com.welrivex.fm.util.BoundedBufferedReader;
import com.welrivex.fm.util.ProductUtils;
import com.welrivex.fm.util.SafeText;
import com.welrivex.fm.util.SnmpConstant;
import com.welrivex.frm.util.PasswordUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PreDestroy;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Controller
@RequestMapping(value = "/fm-s/snmp")
public class SnmpMgrController {

	private static final Logger logger = Logger.getLogger(SnmpMgrController.class);

	/**
	 * Path of mainframe_en_US.js in the portal webapp, resolved once at class load. getProductName
	 * and getVesionInfo scan its lines for the this.page_title and this.page_vesion assignments,
	 * and both return empty results when the file is absent.
	 */
	private static String filePath = WebappManager.getInstance().getWebappPath("portal") + "/res/framework/mainframe_en_US.js";

	/**
	 * Used three ways. JVM uptime in milliseconds divided by TEN gives hundredths of a second for
	 * TimeTicks, so 12345 ms becomes 1234. A heartbeat period divided by TEN three times is
	 * divided by 1000. It is also the error status set on rejected subscribe requests.
	 */
	private static final int TEN = 10;

	/**
	 * The snmpClient list
	 */
	private List<SnmpClient> nmsList = new ArrayList<SnmpClient>();

	/**
	 * Has m2000 flag
	 */
	private Map<String, String> hasM2000 = new HashMap<String, String>();

	/**
	 * Alarm unclear item
	 */
	private List<Item> alarmUnclearInfo = new ArrayList<Item>();

	/**
	 * synchronisation alarm info start index
	 */
	private int offset = 0;

	/**
	 * synchronisation alarm info count
	 */
	private int totalCount = 0;

    /**
     * the list of snmpAlarmNmsModel
     */
    private CopyOnWriteArrayList<SnmpAlarmNmsModel> snmpAlarmNmsModelList = new CopyOnWriteArrayList<SnmpAlarmNmsModel>();

    /**
     * the dao of snmpMgrDao
     */
    private ISnmpMgrDao snmpMgrDao = null;
    
	/**
	 * Timer
	 */
	private Timer timer = new Timer();

	/**
	 * The restTemplate
	 */
	private RestTemplate restTemplate;

	/**
	 * sub type index to sub type name
	 */
	private Map<String, String> subTypeMap = new HashMap<String, String>();

	/**
	 * Gets the value of the nmsList property.
	 * 
	 * @return the nmsList
	 */
	public List<SnmpClient> getNmsList() {
		return this.nmsList;
	}

	/**
	 * Sets the value of the nmsList property.
	 * 
	 * @param nmsList
	 *            the nmsList to set
	 */
	public void setNmsList(List<SnmpClient> nmsList) {
		this.nmsList = nmsList;
	}

	@Autowired
	public void setRestTemplate(@Qualifier("restTemplate") RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

    /**
     * Sets the snmpMgrDao before init
     * <p>
     *
     * @param snmpMgrDao
     *            snmpMgrDao
     */
    @Autowired
    public void setSnmpMgrDao(ISnmpMgrDao snmpMgrDao) {
        // The DAO is stored before the timer tasks are scheduled. Both tasks receive this
        // controller, first run after SnmpConstant.TIME_DELAY, and then repeat at that rate.
        this.snmpMgrDao = snmpMgrDao;
        try {
            logger.debug("[websvrfm-s]SnmpMgrController InitTime begin....");
            InitTime initTime = new InitTime(this);
            // Timer.scheduleAtFixedRate throws IllegalStateException once the timer has been
            // cancelled, as close() does. The catch turns that case into a log line instead of a
            // failed injection.
            this.timer.scheduleAtFixedRate(initTime, SnmpConstant.TIME_DELAY, SnmpConstant.TIME_DELAY);

        } catch (IllegalStateException e) {
            logger.error("[websvrfm-s]SnmpMgrController  InitTime is over.");
        }

        try {
            logger.debug("[websvrfm-s]SnmpMgrController QuerySubTypeTime begin...");
            QuerySubTypeTime querySubTypeTime = new QuerySubTypeTime(this);
            // Shares the single Timer thread with InitTime, so a long run of one task delays the
            // other.
            this.timer.scheduleAtFixedRate(querySubTypeTime, SnmpConstant.TIME_DELAY, SnmpConstant.TIME_DELAY);
        } catch (IllegalStateException e) {
            logger.error("[websvrfm-s]SnmpMgrController  QuerySubTypeTime is over.");
        }
    }

	@PreDestroy
	public void close() {
		logger.debug("[websvrfm-s]enter close function!");

		// Clients are destroyed before the timer is cancelled. The null and size checks let
		// shutdown pass when setNmsList supplied null or nothing was ever loaded.
		if (null != nmsList) {
			if (0 < nmsList.size()) {
				for (int i = 0; i < nmsList.size(); i++) {
					nmsList.get(i).destroy();
				}
			}
		}

		try {
			if (null != this.timer) {
				// Cancelling discards tasks that are still scheduled, and any later schedule call
				// on this Timer throws IllegalStateException.
				this.timer.cancel();
				logger.debug("[websvrfm-s]SnmpMgrController  QuerySubTypeTime is cancel().");
			}

		} catch (Exception e) {
			logger.error("[websvrfm-s]SnmpMgrController  QuerySubTypeTime is cancel() Exception." + SafeText.safeExceptionLog(e));
		}

	}

    /**
     * the main process of init
     * @return the result
     */
    public int initNMS() {
        // Appends the DAO rows to snmpAlarmNmsModelList. The result is 0 when the list then holds
        // at least one model and 1 when it is empty, for example 1 on a first start with an empty
        // table.
        this.snmpAlarmNmsModelList.addAll(this.snmpMgrDao.querySnmpAlarmNmsModelFromTbl());
        int iResult = 1;

        if (this.snmpAlarmNmsModelList.size() > 0) {
            logger.debug("[websvrfm-s]SnmpMgrController:initNMS sucess....!");
            iResult = 0;
        }
        return iResult;
    }

	/**
	 * start heart
	 */
	public void startHeart() {
		logger.debug("[websvrfm-s]SnmpMgrController startHeart().." );
		Thread tr = null;
        // Index i addresses both snmpAlarmNmsModelList and nmsList. loadData keeps the two aligned
        // by dropping a model whenever its client could not be built, so the heartbeat thread for
        // model i sends through client i.
        for (int i = 0; i < this.snmpAlarmNmsModelList.size(); i++) {
            SnmpAlarmNmsModel snmpAlarmNmsModel = this.snmpAlarmNmsModelList.get(i);
			int iHeartBeatPeriod = snmpAlarmNmsModel.getiHeartBeatPeriod();
			// A period of 0 or less means no heartbeat. Each positive period gets its own new
			// thread running SendSnmpTime with that period, the client at the same index and the
			// model's SNMP version.
			if (iHeartBeatPeriod > 0) {
			    int snmpVersion = snmpAlarmNmsModel.getiSnmpVersion();
                tr = new Thread(new SendSnmpTime(this, iHeartBeatPeriod, this.nmsList.get(i), snmpVersion));
				tr.start();
			}
		}
	}

	/**
	 * send NPMS to client
	 * 
	 * @param request
	 *            request
	 * @return the result
	 */
	@RequestMapping(value = "/sendNMPS")
	@ResponseBody
	public MapListResponse sendNMPS(@RequestBody MapListRequest request) {
		// The result is set explicitly, to 0, only for a null request or when no client exists.
		// Every filtered or sent alarm returns the response as it was constructed.
		MapListResponse response = new MapListResponse();
		int result = 0;

		/* check the request */
        if (null == request) {
            response.setResult(result);
            return response;
        }

        Map<String, String> requestMap = null;
        requestMap = request.getParams();
        // A request whose params map is null throws NullPointerException at this lookup.
        logger.debug("[websvrfm-s]SnmpMgrController serialNo= " + SafeText.safeLog(requestMap.get("serialNo")));

        String severity = requestMap.get("severity");
        /* it is the alarm severity */
        if (null != severity) {
            logger.debug("[websvrfm-s]SnmpMgrController:severity :" +  SafeText.safeLog(severity));
        }

        String category = requestMap.get("category");
        /* it is the alarm category */
        if (null != category) {
            logger.debug("[websvrfm-s]SnmpMgrController:category :" +  SafeText.safeLog(category));
        }

        String clearedType = requestMap.get("clearedType");
        logger.debug("[websvrfm-s]SnmpMgrController:clearedType :" +  SafeText.safeLog(clearedType));

        String subType = requestMap.get("alarmSubType");
        logger.debug("[websvrfm-s]SnmpMgrController:alarmSubType :" +  SafeText.safeLog(subType));

		/*if subscibe is off,the program was not to trap */
        AlarmRreportFilter alarmRreportFilter = null;
        List<AlarmRreportFilter> alarmRreportFilterList = null;
        // Only the first stored filter row is consulted. With no rows, the alarm skips all
        // filtering and goes to every client.
        alarmRreportFilterList = this.snmpMgrDao.queryAlarmRreportFilterFromTbl();

		if (null != alarmRreportFilterList && alarmRreportFilterList.size() != 0) {
			alarmRreportFilter = alarmRreportFilterList.get(0);
            // Severity codes 0 to 3 select the critical, major, minor and warning flags. A
            // non-zero flag suppresses the alarm, so severity 1 with bMajor = 1 returns before any
            // trap is sent. A non-numeric severity throws NumberFormatException out of the
            // endpoint, while other numbers only log and pass through.
            if (severity != null && !severity.isEmpty()) {
                int alarmLevel = Integer.parseInt(severity);

                if (alarmLevel == 0) {
                    if (alarmRreportFilter.getbCritical() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bCritical function is turn off");
						return response;
					}
                } else if (alarmLevel == 1) {
                    if (alarmRreportFilter.getbMajor() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bMajor function is turn off");
						return response;
					}
                } else if (alarmLevel == 2) {
                    if (alarmRreportFilter.getbMinor() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bMinor function is turn off");
						return response;
					}

                } else if (alarmLevel == 3) {
                    if (alarmRreportFilter.getbWarning() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bWarning function is turn off");
						return response;
					}
				} else {
                    logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]SnmpMgrController:alarmLevel is not match.");
				}
			} else {
                logger.error("[websvrfm-s]SnmpMgrController:severity is null.");
			}

            // Category codes 1 to 6 map to the fault, event, recover, acknowledge, unacknowledge
            // and change flags, with the same rule: non-zero means suppressed. Unknown or missing
            // categories pass through after logging, and a non-numeric one throws
            // NumberFormatException.
            if (category != null && !category.isEmpty()) {
                int alarmCategory = Integer.parseInt(category);
                if (alarmCategory == 1) {
                    if (alarmRreportFilter.getbFault() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bFault function is turn off");
						return response;
					}
                } else if (alarmCategory == 2) {
                    if (alarmRreportFilter.getbEvent() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bEvent function is turn off");
						return response;
					}
                } else if (alarmCategory == 3) {
                    if (alarmRreportFilter.getbRecover() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bRecover function is turn off");
						return response;
					}
                } else if (alarmCategory == 4) {
                    if (alarmRreportFilter.getbAcknowledge() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bAcknowledge function is turn off");
						return response;
					}
                } else if (alarmCategory == 5) {
                    if (alarmRreportFilter.getbUnacknowledge() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bUnacknowledge function is turn off");
						return response;
					}
                } else if (alarmCategory == 6) {
                    if (alarmRreportFilter.getbChange() != 0) {
                        logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList bChange function is turn off");
						return response;
					}
				} else {
                    logger.error("[websvrfm-s]SnmpMgrController:alarmCategory is not match.");
				}
			} else {
                logger.error("[websvrfm-s]SnmpMgrController:category is null.");
			}

            logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController: subTypeMap size = " + subTypeMap.size()));
            Map<String, String> app = new HashMap<String, String>();
            // The application filter is a string of '0' and '1' characters. Position 0 stands for
            // "System" and position i for the sub type that subTypeMap holds under key i, numbered
            // from 1 by getSubType. For "0101" with sub types A, B, C at keys 1 to 3, app becomes
            // {A, C}, so an alarm whose alarmSubType is C is dropped. Positions without a
            // non-empty sub type name are ignored.
            String appFilter = alarmRreportFilter.getVbNeApplFilter();
            for (int i = 0; i < appFilter.length(); i++) {
                char c = appFilter.charAt(i);
                if (c == '1') {
                    if (i == 0) {
                        app.put("System", "1");
                    } else {
                        if (null != this.subTypeMap.get(String.valueOf(i)) && !"".equals(this.subTypeMap.get(String.valueOf(i)))) {
                            app.put(this.subTypeMap.get(String.valueOf(i)), "1");
                        }
                    }
                }
            }
            // Only non-null names are put into app, so containsKey(null) is false and an alarm
            // without alarmSubType is never dropped by this check.
            if (app.containsKey(subType)) {
                logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList subType:" + SafeText.safeLog(subType) + " function is off");
				return response;
			}
		} else {
			logger.log(EcmLogLevel.NOTICE_LEVEL, "[websvrfm-s]alarmRreportFilterList is null");
		}

        // The table maps alarm field names, which are the request parameter keys, to OIDs. A null
        // table stops the send. An empty one still sends traps that carry only sysUpTime and the
        // trap OID.
        Hashtable<String, String> alarmFieldOidModelInfo = this.snmpMgrDao.queryAlarmFieldOidModelFromTbl();
		if (alarmFieldOidModelInfo == null) {
			logger.error("[websvrfm-s]SnmpMgrController: alarmFieldOidModelInfo is null");
			return response;
		}

		// Sorting with OidComparator fixes the order of the variable bindings, so every client
		// receives the fields in the same sequence whatever the Hashtable iteration order.
		List<Map.Entry<String, String>> oidList = getSortList(alarmFieldOidModelInfo);

		if (this.nmsList.size() > 0) {
			logger.debug("[websvrfm-s]SnmpMgrController serialNo= " + SafeText.safeLog(requestMap.get("serialNo")));

			logger.debug("[websvrfm-s]SnmpMgrController:sendNMPS() start");
			for (int i = 0; i < this.nmsList.size(); i++) {
				SnmpClient sc = this.nmsList.get(i);
				// Clients that are not SnmpClientV3 get a plain PDU and v3 clients get a
				// ScopedPDU. Both branches build the same bindings: sysUpTime, the fixed trap OID,
				// then one OctetString per configured field.
				if (!(sc instanceof SnmpClientV3)) {
					logger.debug("[websvrfm-s]SnmpMgrController:SNMP V2 TRAP");
					PDU pdu = new PDU();
					// getUptime() is milliseconds since JVM start; dividing by TEN yields
					// hundredths of a second, the unit TimeTicks carries.
					pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / TEN)));
					pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.0.1")));
					for (int j = 0; j < oidList.size(); j++) {
						String oid = oidList.get(j).getValue();
						// A field absent from the request becomes an empty string rather than
						// being skipped, so the number of field bindings always equals the size of
						// oidList.
						String alarmValue = requestMap.get(oidList.get(j).getKey());
						// For clients flagged isM2000, the category binding is replaced from
						// clearedType: 1 or 2 becomes "7" and any other number becomes "1", so
						// clearedType "0" sends "1". A missing or non-numeric clearedType makes
						// parseInt throw; the exception is caught and the request's own category
						// value is kept.
						if (sc.isM2000()) {
							if (SnmpConstant.SC_CATEGORY_OID.equals(oid)) {
								try {
									int clearType = Integer.parseInt(clearedType);
									if ((1 != clearType) && 2 != clearType) {
										alarmValue = "1";
									} else {
										alarmValue = "7";
									}
								} catch (NumberFormatException e) {
									logger.error("[websvrfm-s]clearedType is not int : " + SafeText.safeExceptionLog(e));
								}
							}
							if (null == alarmValue) {
								alarmValue = "";
							}
							pdu = alarmToPdu(oid, alarmValue, pdu, true);
						} else {
							if (null == alarmValue) {
								alarmValue = "";
							}
							pdu = alarmToPdu(oid, alarmValue, pdu);
						}
					}
					// Each client receives its own freshly built PDU. In the same loop, flagged
					// clients get the category rewrite while the others send the raw category.
					sc.trap(pdu);

				} else {
					logger.debug("[websvrfm-s]SnmpMgrController:SNMP V3 TRAP");
					ScopedPDU pdu = new ScopedPDU();
					pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / TEN)));
					pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.2011.2.255.2.4.3.3.0.1")));
					for (int j = 0; j < oidList.size(); j++) {
						String oid = oidList.get(j).getValue();
						String alarmValue = requestMap.get(oidList.get(j).getKey());
						// Same category rewrite as the v2 branch; both branches must change
						// together if the mapping changes.
						if (sc.isM2000()) {
							logger.debug("[websvrfm-s]It is M2000");
							if (SnmpConstant.SC_CATEGORY_OID.equals(oid)) {
								try {
									int clearType = Integer.parseInt(clearedType);
									if ((1 != clearType) && 2 != clearType) {
										alarmValue = "1";
									} else {
										alarmValue = "7";
									}
								} catch (NumberFormatException e) {
									logger.error("[websvrfm-s]clearedType is not int : " + SafeText.safeExceptionLog(e));
								}
							}
							if (null == alarmValue) {
								alarmValue = "";
							}
							pdu = alarmToScopedPdu(oid, alarmValue, pdu, true);
						} else {
							if (null == alarmValue) {
								alarmValue = "";
							}
							pdu = alarmToScopedPdu(oid, alarmValue, pdu);
						}
					}
					sc.trap(pdu);
				}
			}
			logger.debug("[websvrfm-s]SnmpMgrController:sendNMPS() end");
		} else {
			// With no clients nothing is sent and the result is set to 0, the same value used for
			// a null request.
			response.setResult(result);
			return response;
		}

		return response;
	}

	/**
	 * Copies the Hashtable entries into a list sorted with OidComparator and leaves the Hashtable
	 * unchanged. Each entry keeps the field name as its key and the OID as its value.
	 */
	private List<Map.Entry<String, String>> getSortList(Hashtable<String, String> map) {
		List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(list, new OidComparator());
		return list;
	}

    /**
     * get sub type map
     */
    public int getSubType() {
        logger.debug("[websvrfm-s]enter SnmpMgrController-->getSubType...");
        int iResult = 1;
        try {
        // Posts an empty BasicRequest to the portal's queryAllSubType endpoint. A REST failure or
        // a null response lands in the catch and leaves the result at 1.
        MapListResponse response = restTemplate.postForObject(WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/queryAllSubType" ),
                new BasicRequest(), MapListResponse.class);
        Collection<Item> items = response.getItems();
        Iterator<Item> iterator = items.iterator();
        Item item = null;
        int i = 1;
        // Items are numbered from 1 in response order, which matches the filter string where
        // position 0 is reserved for "System". Existing keys are overwritten but never removed, so
        // a shorter list than before leaves the old entries at the higher keys.
        while (iterator.hasNext()) {
            item = iterator.next();
            this.subTypeMap.put(String.valueOf(i), item.get("subName"));
            i++;
        }

            // Returns 0 whenever the map holds at least one entry after the loop, and that count
            // includes entries left from an earlier call.
            if (this.subTypeMap.isEmpty()) {
                logger.debug("[websvrfm-s]SnmpMgrController: subTypeMap is null getSubType false!");
            } else {
                logger.debug("[websvrfm-s]SnmpMgrController: getSubType sucess!");
                iResult = 0;
            }
            logger.debug("[websvrfm-s]SnmpMgrController: getSubType request end!");
        } catch (Exception e) {
            logger.error("[websvrfm-s]SnmpMgrController: getSubType request false : " + SafeText.safeExceptionLog(e));
        }
        return iResult;
    }

	/**
	 * Wraps the value as an OctetString under the given OID and appends it. The same PDU is
	 * changed and returned, so callers can reassign it inside a loop.
	 */
	private PDU alarmToPdu(String oid, String alarmValue, PDU pdu) {
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController:alarmToPdu() .......oid " + oid + " alarmValue:" + alarmValue));
		pdu.add(new VariableBinding(new OID(oid), new OctetString(alarmValue)));
		return pdu;
	}

	/**
	 * Appends the same binding as the three-argument overload, with the same debug log.
	 */
	private PDU alarmToPdu(String oid, String alarmValue, PDU pdu, boolean flag) {
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController:alarmToPdu() .......oid " + oid + " alarmValue:" + alarmValue));
		pdu.add(new VariableBinding(new OID(oid), new OctetString(alarmValue)));
		return pdu;
	}

	/**
	 * ScopedPDU form of alarmToPdu for v3 traps, appending one OctetString binding without
	 * logging.
	 */
	private ScopedPDU alarmToScopedPdu(String oid, String alarmValue, ScopedPDU pdu) {
		pdu.add(new VariableBinding(new OID(oid), new OctetString(alarmValue)));
		return pdu;
	}

	private ScopedPDU alarmToScopedPdu(String oid, String alarmValue, ScopedPDU pdu, boolean flag) {
		pdu.add(new VariableBinding(new OID(oid), new OctetString(alarmValue)));
		return pdu;
	}

	/**
	 * send heart before check the nms " if This value is set to 3, send V3
	 * Heartbeat trap if This value is set to 2, send V2 Heartbeat trap
	 * Otherwise, do not send Heartbeat messages.
	 * 
	 * @param sc
	 *            the snmpClient
	 * @param snmpVersion
	 *            snmpVersion
	 */
	public void sendHeartbeat(SnmpClient sc, int iHeartBeatPeriod, int snmpVersion) {
		logger.debug("[websvrfm-s]SnmpMgrController :enter sendHeartbeat begin");
		// Version 2 builds a PDU and version 3 a ScopedPDU with identical bindings. Any other
		// version only logs, so a heartbeat with an unknown version sends nothing.
		if (snmpVersion == 2) {

			logger.debug("[websvrfm-s]enter sendHeartbeat V2");
			PDU pdu = new PDU();
			pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / TEN)));
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.0.5")));
			// The bindings carry the product title read from mainframe_en_US.js (empty if the file
			// is missing), the period divided by 1000 with integer division (30000 gives 30, 999
			// gives 0), and the send time as a 17-digit yyyyMMddHHmmssSSS string.
			pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.1"), new OctetString(getProductName())));
			pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.2"), new OctetString(String.valueOf(iHeartBeatPeriod / TEN / TEN / TEN))));
			pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.3"), new OctetString(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()))));

			// Operator precedence groups this as: nmsList non-empty AND ((isM2000 AND
			// hasSetAddress) OR not isM2000). A flagged client sends only when hasSetAddress() is
			// true, while other clients always send.
			if ((!this.nmsList.isEmpty()) && (sc.isM2000() && sc.hasSetAddress() || (!sc.isM2000()))) {
				sc.trap(pdu);
			}
		} else if (snmpVersion == 3) {

			logger.debug("[websvrfm-s]enter sendHeartbeat V3");
			ScopedPDU pdu = new ScopedPDU();
			pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / TEN)));
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.0.5")));
			pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.1"), new OctetString(getProductName())));
			pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.2"), new OctetString(String.valueOf(iHeartBeatPeriod / TEN / TEN / TEN))));
			pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.255.2.1.2.1.1.1.3"), new OctetString(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()))));

			if ((!this.nmsList.isEmpty()) && (sc.isM2000() && sc.hasSetAddress() || (!sc.isM2000()))) {
				sc.trap(pdu);
			}

		} else {
			logger.error("[websvrfm-s]SnmpMgrController: sendHeartbeat snmpVersion is not exit.");
		}

		logger.debug("[websvrfm-s]SnmpMgrController : enter sendHeartbeat end");
	}

	/**
	 * Scans the file line by line and returns at most two entries, under SnmpConstant.VESIONIN and
	 * SnmpConstant.VESION. When a key appears on several lines the last one wins. A missing file
	 * returns an empty map, and a read error returns whatever was gathered before it.
	 */
	private Map<String, String> getVesionInfo() {
		Map<String, String> map = new HashMap<String, String>();
		File file = new File(filePath);
		if (!file.exists()) {
			logger.error(SafeText.safeLog("[websvrfm-s]mainframe_en_US.js is not exist:" + file));
			return map;
		}
		FileInputStream fis = null;
		InputStreamReader ins = null;
		BoundedBufferedReader br = null;
		try {
			fis = new FileInputStream(file);
			ins = new InputStreamReader(fis, "UTF-8");
			br = new BoundedBufferedReader(ins);
			String line = br.readLine();
			String[] value = null;
			while (null != line) {
				if (line.trim().isEmpty()) {
					line = br.readLine();
					continue;
				}

                // page_vesionIn is tested before page_vesion because a line containing the longer
                // name also contains the shorter one. With the branches swapped, every
                // page_vesionIn value would be stored under VESION.
                if (line.trim().contains("this.page_vesionIn")) {
					value = line.trim().split("=");
					if (1 < value.length) {
						// The value is the text after the first '=', trimmed, with all quotes and
						// semicolons removed, so this.page_vesion = 'abc'; yields abc. Only
						// value[1] is used, so text after a second '=' is lost.
						String vesionIn = value[1].trim().replaceAll("'", "").replaceAll(";", "");
						map.put(SnmpConstant.VESIONIN, vesionIn);
					}
                } else if (line.trim().contains("this.page_vesion")) {
					value = line.trim().split("=");
					if (1 < value.length) {
						String vesion = value[1].trim().replaceAll("'", "").replaceAll(";", "");
						map.put(SnmpConstant.VESION, vesion);
					}
				} else {
					logger.debug("[websvrfm-s]this item is null");
				}

				line = br.readLine();
			}

		} catch (FileNotFoundException e) {
			logger.error(SafeText.safeLog("[websvrfm-s]mainframe_en_US.js is not found : " + file) + SafeText.safeExceptionLog(e));
		} catch (IOException e) {
			logger.error(SafeText.safeLog("[websvrfm-s]mainframe_en_US.js read error : " + file) + SafeText.safeExceptionLog(e));
		} finally {
			try {
				// Closing the InputStreamReader also closes the FileInputStream under it, so fis
				// needs no separate close.
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				logger.warn("[websvrfm-s]BufferedReader close error : " + SafeText.safeExceptionLog(e));
			}
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
				logger.warn("[websvrfm-s]InputStreamReader close error : " + SafeText.safeExceptionLog(e));
			}
		}

		return map;
	}

	/**
	 * Returns the value from the last this.page_title line, with quotes and semicolons stripped.
	 * It returns an empty string when the file is missing or unreadable or has no such line. The
	 * file is read from disk on every call, including each heartbeat and each license query.
	 */
	public String getProductName() {
		String result = "";
		File file = new File(filePath);
		if (!file.exists()) {
			logger.error(SafeText.safeLog("[websvrfm-s]mainframe_en_US.js is not exist:" + file));
			return result;
		}

		FileInputStream fis = null;
		InputStreamReader ins = null;
		BoundedBufferedReader br = null;
		String[] value = null;
		try {
			fis = new FileInputStream(file);
			ins = new InputStreamReader(fis, "UTF-8");
			br = new BoundedBufferedReader(ins);
			String line = br.readLine();
			while (null != line) {
				if (line.trim().isEmpty()) {
					line = br.readLine();
					continue;
				}

                if (line.trim().contains("this.page_title")) {
					value = line.trim().split("=");
					result = value[1].trim().replaceAll("'", "").replaceAll(";", "");
				}

				line = br.readLine();
			}

		} catch (FileNotFoundException e) {
			logger.error(SafeText.safeLog("[websvrfm-s]mainframe_en_US.js is not found : " + file) + SafeText.safeExceptionLog(e));
			result = "";
		} catch (IOException e) {
			logger.error(SafeText.safeLog("[websvrfm-s]mainframe_en_US.js read error : " + file) + SafeText.safeExceptionLog(e));
			result = "";
		} finally {
			try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                logger.warn("[websvrfm-s]BufferedReader close error : " + SafeText.safeExceptionLog(e));
            }
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                logger.warn("[websvrfm-s]InputStreamReader close error : " + SafeText.safeExceptionLog(e));
            }
		}

		return result;
	}

	/**
	 * If you receive alarm affirm information successfully and process the
	 * info,upgrade the state in FM to Confirmed
	 * 
	 * @param index
	 *            the index of the variable binding to set
	 * @param serialNos
	 *            the alarm serialNo,many serialNo split by comma
	 * @param address
	 *            the address
	 * @param result
	 *            the result
	 */
	public void alarmAffirm(int index, String serialNos, String address, PDU result) {
		logger.debug("[websvrfm-s]SnmpMgrController : alarmAffirm method of SnmpMgrController is starting.");
		// Serial numbers arrive comma separated. String.split drops trailing empty parts, so
		// "12,13," handles 12 and 13. An empty part anywhere else, as in ",12" or "12,,13", stops
		// the loop and writes "1", after any earlier serials have already been affirmed.
		if ((null != serialNos) && (!serialNos.isEmpty())) {
			logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :alarmAffirm method of SnmpMgrController param = " + serialNos));
			// The operator sent as affirmUser is the name of the stored NMS whose IP matches. When
			// none matches, it is the first '/'-separated part of address. When address is blank
			// or has no '/', it is "Unknown".
			SnmpAlarmNmsModel snmpAlarmNmsModel = checkNms(address);

			String[] alarmArray = serialNos.split("[,]");

			for (String alarmTemp : alarmArray) {

				if (0 == alarmTemp.length()) {
					logger.error("[websvrfm-s]this serialNo length is 0 !");
					result.set(index, new VariableBinding(new OID(SnmpConstant.SC_ALARM_AFFIRM_OID), new OctetString("1")));
					return;
				}

				String serialNo = alarmTemp;
				String opName = snmpAlarmNmsModel.getiNmsName();

				String url = WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/affirm" );
				int num = 128;
				// The application id is the serial number modulo 128, so 300 gives 44. A
				// non-numeric serial throws NumberFormatException out of the method.
				int appIDInt = Integer.parseInt(serialNo) % num;
				logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :affirm alarm send request to URL=" + url));

				Map<String, String> params = new HashMap<String, String>();
				params.put("iappId", appIDInt + "");
				params.put("appId", appIDInt + "");
				params.put("serialNo", serialNo);
				params.put("affirmUser", opName);
				BasicRequest request = new BasicRequest();
				request.setParams(params);
				logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :affirm alarm send request  params=" + params.toString()));
				MapListResponse response = restTemplate.postForObject(url, request, MapListResponse.class);
				int resultTemp = response.getResult();
				logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :affirm alarm send request  resultTemp=" + resultTemp));
				// Every serial writes to the same index, so the PDU ends up holding "<result>
				// <serial>" for the last serial processed.
				result.set(index, new VariableBinding(new OID(SnmpConstant.SC_ALARM_AFFIRM_OID), new OctetString(resultTemp + " " + alarmTemp)));
			}
			logger.debug("[websvrfm-s]SnmpMgrController :alarmAffirm method of SnmpMgrController was end......");
		} else {
			logger.error("[websvrfm-s]param is null !");
			result.set(index, new VariableBinding(new OID(SnmpConstant.SC_ALARM_AFFIRM_OID), new OctetString("1")));
		}
	}

	/**
	 * Clear up the given alarms in FM on behalf of the NMS and put the result
	 * into the PDU
	 * 
	 * @param index
	 *            the index of the variable binding to set
	 * @param serialNos
	 *            the alarm serialNo,many serialNo split by comma
	 * @param address
	 *            the address
	 * @param result
	 *            the result
	 */
	public void alarmCleanup(int index, String serialNos, String address, PDU result) {
		logger.debug("[websvrfm-s]SnmpMgrController :alarmCleanup method of SnmpMgrController is starting.");
		if ((null != serialNos) && (!serialNos.isEmpty())) {
			logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :alarmCleanup method of SnmpMgrController param = " + serialNos));
			// Follows the same steps as alarmAffirm. It posts to the clear endpoint, sends the
			// serial and operator under SnmpConstant keys, and records the outcome under
			// SC_ALARM_CLEANUP_OID.
			SnmpAlarmNmsModel snmpAlarmNmsModel = checkNms(address);

			String[] alarmArray = serialNos.split("[,]");

			for (String alarmTemp : alarmArray) {

				if (0 == alarmTemp.length()) {
					logger.error("[websvrfm-s]this serialNo length is 0 !");
					result.set(index, new VariableBinding(new OID(SnmpConstant.SC_ALARM_CLEANUP_OID), new OctetString("1")));
					return;
				}

				String serialNo = alarmTemp;
				String opName = snmpAlarmNmsModel.getiNmsName();

				String url = WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/clear" );
				int num = 128;
				// Same modulo-128 application id as in alarmAffirm, sent here only as iappId.
				int appIDInt = Integer.parseInt(serialNo) % num;
				logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :clear alarm send request to URL=" + url));

				Map<String, String> params = new HashMap<String, String>();
				params.put("iappId", appIDInt + "");
				params.put(SnmpConstant.STR_ISERIALNO, serialNo);
				params.put(SnmpConstant.STR_EXT_USERIDENTITY, opName);
				BasicRequest request = new BasicRequest();
				request.setParams(params);
				logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :alarmCleanup send request  params=" + params.toString()));

				BasicResponse response = (BasicResponse) restTemplate.postForObject(url, request, BasicResponse.class);
				int resultTemp = response.getResult();
				// Only the last serial's outcome remains at index, written as "<result> <serial>".
				result.set(index, new VariableBinding(new OID(SnmpConstant.SC_ALARM_CLEANUP_OID), new OctetString(resultTemp + " " + alarmTemp)));
			}
			logger.debug("[websvrfm-s]SnmpMgrController :alarmCleanup method of SnmpMgrController was end.");
		} else {
			logger.error("[websvrfm-s]param is null !");
			result.set(index, new VariableBinding(new OID(SnmpConstant.SC_ALARM_CLEANUP_OID), new OctetString("1")));
		}
	}

	/**
	 * put the alarm heart beat interval in seconds into the PDU
	 * 
	 * @param index
	 *            the index of the variable binding to set
	 * @param param
	 *            the address of the nms
	 * @param result
	 *            the result
	 */
	public void alarmHeartBeat(int index, String param, PDU result) {
		logger.debug("[websvrfm-s]SnmpMgrController :alarmHeartBeat method of SnmpMgrController is starting.");
		// An unknown NMS yields the default model with period 0, so the reply is "0". A stored
		// period of 60000 is reported as "60" after three divisions by TEN.
		SnmpAlarmNmsModel snmpAlarmNmsModel = checkNms(param);

		result.set(index, new VariableBinding(new OID(SnmpConstant.SC_HEART_BEAT_OID), new OctetString(snmpAlarmNmsModel.getiHeartBeatPeriod() / TEN / TEN / TEN + "")));
		logger.debug("[websvrfm-s]SnmpMgrController :alarmHeartBeat method of SnmpMgrController was end.");
	}

    /**
     * query the system parameter
     * @param index the index
     * @param oid the oid
     * @param result the result
     * @return true if the variable bindings of the result were rebuilt
     */
    public boolean getSysParam(int index, String oid, PDU result) {
        logger.debug("[websvrfm-s]SnmpMgrController :getSysParam method of SnmpMgrController is starting.");
        // NFKC folds compatibility characters, such as full-width digits, into their plain forms,
        // so the equality and prefix tests below compare against the plain SnmpConstant OIDs.
        oid = Normalizer.normalize(oid, Normalizer.Form.NFKC);
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :getSysParam method oid is " + oid));
        boolean isReset = false;
        String productName = ProductUtils.getInstance().getTitle();
        // A missing or empty title falls back to a fixed default. The contact string is the title
        // with three fixed words removed and then trimmed.
        productName = (null != productName) && (!"".equals(productName)) ? productName : "ACME SEQ Analyst";
		String sysobjectid = "C30";
        String syscontact = productName.replaceAll("ACME", "").replaceAll("Analyst", "").replaceAll("NetProbe", "").trim();
		String sysname = productName;
		String sysdescr = productName;

        // Each scalar is answered for both its own OID and the matching GETNEXT constant. The
        // binding is always written under the scalar OID, so a GETNEXT reply names the object it
        // returns.
        if (SnmpConstant.SYSDESCR.equals(oid) || SnmpConstant.SYSDESCRGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSDESCR), new OctetString(sysdescr)));
        } else if (SnmpConstant.SYSOBJECTID.equals(oid) || SnmpConstant.SYSOBJECTIDGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSOBJECTID), new OctetString(sysobjectid)));
        } else if (SnmpConstant.SYSUPTIME.equals(oid) || SnmpConstant.SYSUPTIMEGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSUPTIME), new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / TEN)));
        } else if (SnmpConstant.SYSCONTACT.equals(oid) || SnmpConstant.SYSCONTACTGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSCONTACT), new OctetString(syscontact)));
        } else if (SnmpConstant.SYSNAME.equals(oid) || SnmpConstant.SYSNAMEGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSNAME), new OctetString(sysname)));
        } else if (SnmpConstant.SYSLOCATION.equals(oid) || SnmpConstant.SYSLOCATIONGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSLOCATION), new OctetString("")));
        } else if (SnmpConstant.SYSSERVICES.equals(oid) || SnmpConstant.SYSSERVICESGETNEXT.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSSERVICES), new OctetString("")));
        } else if (SnmpConstant.SYSORENTRY.equals(oid)) {
            result.set(index, new VariableBinding(new OID(SnmpConstant.SYSORENTRY), new OctetString("")));
        } else if (oid.startsWith(SnmpConstant.IFDESCR)) {
            // Table prefixes rebuild the whole PDU: its bindings are cleared and response() adds
            // entries from a freshly built interface or address map, which is why isReset becomes
            // true.
            result.getVariableBindings().clear();
            response(result, oid, SnmpConstant.IFDESCR, getIfDescrMap());
            isReset = true;
        } else if (oid.startsWith(SnmpConstant.IPADENTADDR)) {
            result.getVariableBindings().clear();
            response(result, oid, SnmpConstant.IPADENTADDR, getIpAdEntAddrMap());
            isReset = true;
        } else if (SnmpConstant.SC_SUBSCRIBE_VERSION_OID.equals(oid) || SnmpConstant.SC_SUBSCRIBE_VERSION_OID_NEXT.equals(oid)) {
			// Both version OIDs re-read mainframe_en_US.js. A missing file or missing key gives an
			// empty string rather than an error.
			Map<String, String> map = getVesionInfo();
			if (map.isEmpty()) {
				result.set(index, new VariableBinding(new OID(SnmpConstant.SC_SUBSCRIBE_VERSION_OID), new OctetString("")));
			} else {
				if (map.containsKey(SnmpConstant.VESION)) {
					result.set(index, new VariableBinding(new OID(SnmpConstant.SC_SUBSCRIBE_VERSION_OID), new OctetString(map.get(SnmpConstant.VESION))));
				} else {
					result.set(index, new VariableBinding(new OID(SnmpConstant.SC_SUBSCRIBE_VERSION_OID), new OctetString("")));
				}
			}
        } else if (SnmpConstant.SC_SUBSCRIBE_INTERVICE_OID.equals(oid) || SnmpConstant.SC_SUBSCRIBE_INTERVICE_OID_NEXT.equals(oid)) {
			Map<String, String> map = getVesionInfo();
			if (map.isEmpty()) {
				result.set(index, new VariableBinding(new OID(SnmpConstant.SC_SUBSCRIBE_INTERVICE_OID), new OctetString("")));
			} else {
				if (map.containsKey(SnmpConstant.VESIONIN)) {
					result.set(index, new VariableBinding(new OID(SnmpConstant.SC_SUBSCRIBE_INTERVICE_OID), new OctetString(map.get(SnmpConstant.VESIONIN))));
				} else {
					result.set(index, new VariableBinding(new OID(SnmpConstant.SC_SUBSCRIBE_INTERVICE_OID), new OctetString("")));
				}
			}
        } else if (SnmpConstant.SC_LICENSE_OID.equals(oid) || SnmpConstant.SC_LICENSE_OID_NEXT.equals(oid)) {
        	// When the title from mainframe_en_US.js equals the default title, the reply carries
        	// error status 2 and error index 1 and no binding. Otherwise the license count comes
        	// from the hardware service, which is asked with the title only when it equals one
        	// other fixed title and with an empty name in every other case.
        	int number = 2;
        	String nameInfo = getProductName();
        	if ("ACME SEQ Analyst".equals(nameInfo)) {
        		number = 2;
                result.setErrorStatus(number);
                result.setErrorIndex(1);
            } else {
                String name = "";
        		if ("ACME NetProbe9000".equals(nameInfo)) {
        			name = nameInfo;
        		}
        		number = getLicenseNumber(name);
                result.setErrorStatus(0);
                result.set(index, new VariableBinding(new OID(SnmpConstant.SC_LICENSE_OID), new OctetString(number + "")));
			}
        } else {
            // An unknown OID leaves the binding at index as it arrived and returns false.
            logger.error("[websvrfm-s]getSysParam method of SnmpMgrController no oid is matter, oid = " + oid);
        }
        logger.debug("[websvrfm-s]SnmpMgrController :getSysParam method of SnmpMgrController was end.");

        return isReset;
    }

    /**
     * Fills the cleared PDU according to its own type. GETNEXT takes the first entry for the table
     * root, or the entry after an exact key match. GET takes the first entry for the root, or the
     * exact key's value. When nothing matches, getVariable yields null and addVariable adds
     * nothing, so the PDU goes back with no bindings. Other PDU types are left empty.
     */
    private void response(PDU result, String oid, String poid, Map<String, Object> map) {
        OID key;
        Variable value;
        switch (result.getType()) {
        case PDU.GETNEXT:
            Map.Entry<String, Object> entry = null;
            if (poid.equals(oid)) {
                entry = this.getFirstEntry(map);
            } else {
                entry = this.getNextEntry(map, oid);
            }
            key = (null == entry) ? new OID(oid) : new OID(entry.getKey());
            value = this.getVariable(entry);
            this.addVariable(result, key, value);
            break;
        case PDU.GET:
            if (poid.equals(oid)) {
                entry = this.getFirstEntry(map);
                key = (null == entry) ? new OID(oid) : new OID(entry.getKey());
                value = this.getVariable(entry);
                this.addVariable(result, key, value);
            } else {
                key = new OID(oid);
                value = this.getVariable(map.get(oid));
                this.addVariable(result, key, value);
            }
            break;
        case PDU.GETBULK:
            // GETBULK takes a run of entries from getRangeEntry. When none qualify, the request
            // OID is paired with a null value, which addVariable skips.
            List<Map.Entry<String, Object>> entries = this.getRangeEntry(map, result.getNonRepeaters(), result.getMaxRepetitions(), oid, poid);
            if (entries.isEmpty()) {
                OID tmpKey = new OID(oid);
                Variable tmpValue = this.getVariable(null);
                this.addVariable(result, tmpKey, tmpValue);
            } else {
                for (Map.Entry<String, Object> tmpEntry : entries) {
                    OID tmpKey = new OID(tmpEntry.getKey());
                    Variable tmpValue = this.getVariable(tmpEntry);
                    this.addVariable(result, tmpKey, tmpValue);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * add the variable to PDU
     * @param pdu the PDU
     * @param oid the OID
     * @param variable the variable
     */
    public void addVariable(PDU pdu, OID oid, Variable variable) {
        // Bindings with a null OID or a null variable are dropped without error; response() relies
        // on this to return an empty PDU past the end of a table.
        if ((null != oid) && (null != variable)) {
            pdu.add(new VariableBinding(oid, variable));
        }
    }

    /**
     * get the variable
     * @param obj the object
     * @return the variable
     */
    public Variable getVariable(Object obj) {
        // Accepts either a raw value or a Map.Entry, whose value is unwrapped. An InetAddress
        // becomes an SNMP IpAddress and anything else becomes the OctetString of its
        // String.valueOf text, so the String values of the interface and address maps become
        // OctetStrings.
        if (null == obj) {
            return null;
        }

        if (obj instanceof Map.Entry<?, ?>) {
            obj = ((Map.Entry<?, ?>) obj).getValue();
        }
        if (null == obj) {
            return null;
        }

        if (obj instanceof InetAddress) {
            return new IpAddress((InetAddress) obj);
        } else {
            return new OctetString(String.valueOf(obj));
        }
    }

    /**
     * get the first entry of map
     * @param map the map
     * @return the first entry
     */
    public Map.Entry<String, Object> getFirstEntry(Map<String, Object> map) {
        // On the TreeMaps built here this is the entry with the lowest key under
        // CommonOidComparator. An empty map returns null.
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        Map.Entry<String, Object> entry = null;
        if (iterator.hasNext()) {
            entry = iterator.next();
            return entry;
        }
        return null;
    }

    /**
     * get the next entry
     * @param map the map
     * @param key the key
     * @return the next entry
     */
    public Map.Entry<String, Object> getNextEntry(Map<String, Object> map, String key) {
        // Walks in map order and returns the entry right after an exact key match. A key that is
        // absent, or is the last key, returns null, which ends a GETNEXT walk.
        boolean find = false;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (find) {
                return entry;
            }
            if (entry.getKey().equals(key)) {
                find = true;
            }
        }
        return null;
    }

    /**
     * get the list of entry base on range
     * @param map the map
     * @param nonRepeaters the count of nonRepeaters
     * @param maxRepetitions the count of maxRepetitions
     * @param oid the oid
     * @param poid the poid, parent lsit
     * @return the list of entry
     */
    public List<Map.Entry<String, Object>> getRangeEntry(Map<String, Object> map, int nonRepeaters, int maxRepetitions, String oid, String poid) {
        // Collection starts after the entry whose key equals oid, or at the first entry when oid
        // is the table root poid. Without non-repeaters it takes up to maxRepetitions entries: for
        // keys a, b, c, d, e and maxRepetitions 3, starting at b gives c, d, e and starting at the
        // root gives a, b, c. With nonRepeaters above 0, the first collected entry meets count 0
        // below nonRepeaters, so exactly that one entry is returned.
        List<Map.Entry<String, Object>> result = new ArrayList<Map.Entry<String, Object>>();
        int count = 0;
        boolean find = poid.equals(oid) ? true : false;

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (find) {
                if (nonRepeaters > 0) {
                    if (count < nonRepeaters) {
                        result.add(entry);
                        break;
                    } else {
                        if (count >= maxRepetitions) {
                            break;
                        }
                        result.add(entry);
                    }
                } else {
                    if (count >= maxRepetitions) {
                        break;
                    }
                    result.add(entry);
                }
            }

            if (oid.equals(entry.getKey())) {
                find = true;
                // count is reset at the matching key and then counts the entries taken after it;
                // before the match it only rises while find is still false.
                count = 0;
            } else {
                count++;
            }
        }
        return result;
    }

    /**
     * get the map of interface
     * @return the map of interface
     */
    public Map<String, Object> getIfDescrMap() {
        // Keys are IFDESCR plus "." plus the interface index, and each value is the interface
        // name. The map is sorted by CommonOidComparator, so GETNEXT and GETBULK walk it in that
        // order. A SocketException returns whatever was collected before it.
        Map<String, Object> ifMap = new TreeMap<String, Object>(new CommonOidComparator());
        NetworkInterface intf = null;
        Enumeration<NetworkInterface> intfs;
        try {
            intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                intf = intfs.nextElement();
                ifMap.put(SnmpConstant.IFDESCR + "." + intf.getIndex(), intf.getName());
            }
        } catch (SocketException e) {
            logger.error("[websvrfm-s]getIfDescrMap error : " + SafeText.safeExceptionLog(e));
        }

        return ifMap;
    }

    /**
     * get the map of ipAdEntAddrs
     * @return the map of ipAdEntAddrs
     */
    public Map<String, Object> getIpAdEntAddrMap() {
        // Only IPv4 addresses are listed. Each key is IPADENTADDR plus "." plus the dotted address
        // and each value is the same address text, so an address present on several interfaces
        // appears once.
        Map<String, Object> ipMap = new TreeMap<String, Object>(new CommonOidComparator());
        NetworkInterface intf = null;
        Enumeration<NetworkInterface> intfs;
        try {
            intfs = NetworkInterface.getNetworkInterfaces();
            InetAddress addr = null;
            Enumeration<InetAddress> addrs = null;
            while (intfs.hasMoreElements()) {
                intf = intfs.nextElement();
                addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    addr = addrs.nextElement();
                    if (addr instanceof Inet4Address) {
                        ipMap.put(SnmpConstant.IPADENTADDR + "." + addr.getHostAddress(), addr.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            logger.error("[websvrfm-s]getIpAdEntAddrMap error : " + SafeText.safeExceptionLog(e));
        }

        return ipMap;
    }

    /**
     * Retrieves the number of licenses from the probe
     *
     * @param name probe name
     */
    private int getLicenseNumber(String name) {
        // Asks the hardware service for the probe count under the given name. A
        // RestClientException or a null response returns 0; otherwise the service's result is
        // returned as the count.
        String url = WebappManager.getInstance().getUrl("hardware", "/hwm/server/getProbeNumber");
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController SYNAlarm :get alarm status send request to URL=" + url));
        BasicRequest request = new BasicRequest();
        request.put("name", name);
        BasicResponse response = null;

        try {
            response = (BasicResponse) restTemplate.postForObject(url, request, BasicResponse.class);
        } catch (RestClientException e) {
            logger.error("[websvrfm-s]getLicenseNumber response error : " + SafeText.safeExceptionLog(e));
        }

        if (null != response) {
            return response.getResult();
        }
        return 0;
    }

    /**
     * @param param
     *            ip/snmpVersion/alarmFlag
     * @return the configured nms with that ip, or a default "Unknown" nms
     */
    private SnmpAlarmNmsModel checkNms(String param) {
		// Never returns null. Blank input, or input without '/', gives a model named "Unknown"
		// with heartbeat period 0. For "x/2", the first part x becomes the name and is compared
		// exactly, untrimmed, with each stored IP. The first stored model with that IP is returned
		// as the DAO loaded it.
		logger.debug("[websvrfm-s]checkNms method of SnmpMgrController is starting......");
		SnmpAlarmNmsModel snmpAlarmNmsModel = new SnmpAlarmNmsModel();
		snmpAlarmNmsModel.setiNmsName("Unknown");
		snmpAlarmNmsModel.setiHeartBeatPeriod(0);
		if ((null == param) || (param.isEmpty())) {
			logger.error("[websvrfm-s]param is null !");
			return snmpAlarmNmsModel;
		}

		String[] paramArray = param.split("[/]");
		if (paramArray.length < 2) {
			logger.error("[websvrfm-s]param is error !");
			return snmpAlarmNmsModel;
		}
		snmpAlarmNmsModel.setiNmsName(paramArray[0].trim());
        List<SnmpAlarmNmsModel> snmpAlarmNmsModelListTemp = this.snmpMgrDao.querySnmpAlarmNmsModelFromTbl();
		for (SnmpAlarmNmsModel snmpAlarmNmsModelTemp : snmpAlarmNmsModelListTemp) {
            if (paramArray[0].equals(snmpAlarmNmsModelTemp.getIp())) {
				return snmpAlarmNmsModelTemp;
			}
		}
		logger.debug("[websvrfm-s]checkNms method of SnmpMgrController was end......");
		return snmpAlarmNmsModel;
	}

	/**
	 * save alarm alarmRreportFilter
	 * 
	 * @param request
	 *            request
	 * @return the result
	 */
	@RequestMapping(value = "/saveAlarmRreportFilter")
	@ResponseBody
	public BasicResponse saveAlarmRreportFilter(@RequestBody BasicRequest request) {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:saveAlarmRreportFilter");
		BasicResponse response = new BasicResponse();
        // The insert path is taken only while the table is empty; otherwise the stored filter is
        // updated. In either case a row count other than 1 is reported as FAILURE.
        Map<String, String> requestMap = request.getParams();
        AlarmRreportFilter alarmRreportFilter = paramToObj(requestMap);
		List<AlarmRreportFilter> alarmRreportFilterList = null;
		alarmRreportFilterList = this.snmpMgrDao.queryAlarmRreportFilterFromTbl();
		int count = 0;
		
		if (alarmRreportFilterList.size() == 0) {
			count = this.snmpMgrDao.addAlarmRreportFilter(alarmRreportFilter);
		} else {
			count = this.snmpMgrDao.updateAlarmRreportFilter(alarmRreportFilter);
		}
		if (1 != count) {
			logger.error(SafeText.safeLog("[websvrfm-s]insert or update alarmRreportFilter Failure,count=" + count));
			response.setResult(SnmpConstant.FAILURE);
			response.setResultDesc("saveAlarmRreportFilter failure!");
			return response;
		}
		response.setResult(SnmpConstant.SUCCESS);
		response.setResultDesc("saveAlarmRreportFilter successful!");
		return response;
	}

	/**
	 * Every flag key read here must be present and numeric, or Integer.parseInt throws
	 * NumberFormatException. The acknowledge, unacknowledge and change flags are not taken from
	 * the request and stay as a new AlarmRreportFilter holds them. applicationName is stored as
	 * the '0'/'1' filter string that sendNMPS reads.
	 */
	private AlarmRreportFilter paramToObj(Map<String, String> requestMap) {
		AlarmRreportFilter alarmRreportFilter = new AlarmRreportFilter();

		alarmRreportFilter.setbCritical(Integer.parseInt(requestMap.get("critical")));
		alarmRreportFilter.setbMajor(Integer.parseInt(requestMap.get("major")));
		alarmRreportFilter.setbMinor(Integer.parseInt(requestMap.get("minor")));
		alarmRreportFilter.setbWarning(Integer.parseInt(requestMap.get("warning")));
		alarmRreportFilter.setbEvent(Integer.parseInt(requestMap.get("event")));
		alarmRreportFilter.setbFault(Integer.parseInt(requestMap.get("fault")));
		alarmRreportFilter.setbRecover(Integer.parseInt(requestMap.get("recover")));
		alarmRreportFilter.setVbNeApplFilter(requestMap.get("applicationName"));
		return alarmRreportFilter;
	}

	/**
	 * query alarmRreportFilter information
	 * 
	 * @return the information of alarmRreportFilter
	 */

	@RequestMapping(value = "/queryAlarmRreportFilter")
	@ResponseBody
	public MapListResponse queryAlarmRreportFilter() {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:queryAlarmRreportFilter");
		MapListResponse respMap = new MapListResponse();
		List<AlarmRreportFilter> alarmRreportFilterList = this.snmpMgrDao.queryAlarmRreportFilterFromTbl();
		if (null == alarmRreportFilterList) {
			logger.error("[websvrfm-s]SnmpMgrController:enter method:queryAlarmRreportFilter: the result is null.");
			respMap.setResult(SnmpConstant.FAILURE);
			respMap.setResultDesc("queryAlarmRreportFilter failed.");
			return respMap;
		}
		respMap.setResult(SnmpConstant.SUCCESS);
		respMap.setResultDesc("queryAlarmRreportFilter success.");

		AlarmRreportFilter alarmRreportFilter = null;
		// Each stored filter becomes one item, keyed with the same names saveAlarmRreportFilter
		// reads and with the flags rendered as decimal strings.
		for (Iterator<AlarmRreportFilter> it = alarmRreportFilterList.iterator(); it.hasNext();) {
			alarmRreportFilter = it.next();
			Item item = new Item();
			item.put("critical", alarmRreportFilter.getbCritical() + "");
			item.put("major", alarmRreportFilter.getbMajor() + "");
			item.put("minor", alarmRreportFilter.getbMinor() + "");
			item.put("warning", alarmRreportFilter.getbWarning() + "");
			item.put("event", alarmRreportFilter.getbEvent() + "");
			item.put("fault", alarmRreportFilter.getbFault() + "");
			item.put("recover", alarmRreportFilter.getbRecover() + "");
			item.put("applicationName", alarmRreportFilter.getVbNeApplFilter());
			respMap.addItem(item);
		}
		logger.debug("[websvrfm-s]SnmpMgrController:queryAlarmRreportFilter: get alarmRreportFilter base info success.");
		return respMap;
	}

	/**
	 * query AlarmFieldOidModel
	 * 
	 * @return the information of AlarmFieldOidModel
	 */
	@RequestMapping(value = "/queryAlarmFieldOidModel")
	@ResponseBody
	public MapListResponse queryAlarmFieldOidModel() {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:queryAlarmFieldOidModel");
		MapListResponse respMap = new MapListResponse();
		List<AlarmFieldOidModel> alarmFieldOidModelList = this.snmpMgrDao.queryAlarmFieldOidModelList();
		if (null == alarmFieldOidModelList) {
			logger.error("[websvrfm-s]SnmpMgrController:enter method:queryAlarmFieldOidModel: the result is null.");
			respMap.setResult(SnmpConstant.FAILURE);
			respMap.setResultDesc("queryAlarmFieldOidModel failed.");
			return respMap;
		}
		respMap.setResult(SnmpConstant.SUCCESS);
		respMap.setResultDesc("queryAlarmFieldOidModel success.");

		AlarmFieldOidModel alarmFieldOidModel = null;
		// Each model becomes an item holding a single pair: the field name and its flag as a
		// decimal string.
		for (Iterator<AlarmFieldOidModel> it = alarmFieldOidModelList.iterator(); it.hasNext();) {
			alarmFieldOidModel = it.next();
			Item item = new Item();
			item.put(alarmFieldOidModel.getSvAlarmFieldName(), alarmFieldOidModel.getSvAlarmFieldFlg() + "");
			respMap.addItem(item);
		}
		logger.debug("[websvrfm-s]SnmpMgrController:queryAlarmFieldOidModel: get alarmFieldOidModel base info success.");
		return respMap;
	}

	/**
	 * update AlarmFieldOidModel
	 * 
	 * @param request
	 *            request
	 * @return the result
	 */
	@RequestMapping(value = "/updateAlarmFieldOidModel")
	@ResponseBody
	public BasicResponse updateAlarmFieldOidModel(@RequestBody BasicRequest request) {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:updateAlarmFieldOidModel");
		BasicResponse response = new BasicResponse();
        Map<String, String> requestMap = request.getParams();
		List<AlarmFieldOidModel> alarmFieldOidModelList = paramToObjList(requestMap);
		int count = 0;
		// The 20 fields are updated in the order paramToObjList builds them. The first update that
		// touches no row stops the loop and reports FAILURE, and the earlier updates stay in
		// place.
		for (int i = 0; i < alarmFieldOidModelList.size(); i++) {
			count = this.snmpMgrDao.updateAlarmFieldOidModel(alarmFieldOidModelList.get(i));
			if (1 > count) {
				logger.error(SafeText.safeLog("[websvrfm-s]insert updateAlarmFieldOidModel Failure,count=" + count));
				response.setResult(SnmpConstant.FAILURE);
				response.setResultDesc("updateAlarmFieldOidModel failure!");
				return response;
			}
		}
		response.setResult(SnmpConstant.SUCCESS);
		response.setResultDesc("updateAlarmFieldOidModel successful!");
		return response;
	}

	/**
	 * Builds exactly 20 models, one per fixed alarm field name, each with its flag parsed from the
	 * request key of the same name. Any missing or non-numeric key throws NumberFormatException
	 * before anything is written.
	 */
	private List<AlarmFieldOidModel> paramToObjList(Map<String, String> requestMap) {
		List<AlarmFieldOidModel> alarmFieldOidModelList = new ArrayList<AlarmFieldOidModel>();

		AlarmFieldOidModel alarmFieldOidModel1 = new AlarmFieldOidModel();
		alarmFieldOidModel1.setSvAlarmFieldName("serialNo");
		alarmFieldOidModel1.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("serialNo")));
		alarmFieldOidModelList.add(alarmFieldOidModel1);

		AlarmFieldOidModel alarmFieldOidModel2 = new AlarmFieldOidModel();
		alarmFieldOidModel2.setSvAlarmFieldName("severity");
		alarmFieldOidModel2.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("severity")));
		alarmFieldOidModelList.add(alarmFieldOidModel2);

		AlarmFieldOidModel alarmFieldOidModel3 = new AlarmFieldOidModel();
		alarmFieldOidModel3.setSvAlarmFieldName("count");
		alarmFieldOidModel3.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("count")));
		alarmFieldOidModelList.add(alarmFieldOidModel3);

		AlarmFieldOidModel alarmFieldOidModel4 = new AlarmFieldOidModel();
		alarmFieldOidModel4.setSvAlarmFieldName("alarmSubType");
		alarmFieldOidModel4.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("alarmSubType")));
		alarmFieldOidModelList.add(alarmFieldOidModel4);

		AlarmFieldOidModel alarmFieldOidModel5 = new AlarmFieldOidModel();
		alarmFieldOidModel5.setSvAlarmFieldName("alarmType");
		alarmFieldOidModel5.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("alarmType")));
		alarmFieldOidModelList.add(alarmFieldOidModel5);

		AlarmFieldOidModel alarmFieldOidModel6 = new AlarmFieldOidModel();
		alarmFieldOidModel6.setSvAlarmFieldName("alarmID");
		alarmFieldOidModel6.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("alarmID")));
		alarmFieldOidModelList.add(alarmFieldOidModel6);

		AlarmFieldOidModel alarmFieldOidModel7 = new AlarmFieldOidModel();
		alarmFieldOidModel7.setSvAlarmFieldName("alarmName");
		alarmFieldOidModel7.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("alarmName")));
		alarmFieldOidModelList.add(alarmFieldOidModel7);

		AlarmFieldOidModel alarmFieldOidModel8 = new AlarmFieldOidModel();
		alarmFieldOidModel8.setSvAlarmFieldName("totalUsers");
		alarmFieldOidModel8.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("totalUsers")));
		alarmFieldOidModelList.add(alarmFieldOidModel8);

		AlarmFieldOidModel alarmFieldOidModel9 = new AlarmFieldOidModel();
		alarmFieldOidModel9.setSvAlarmFieldName("effectUsers");
		alarmFieldOidModel9.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("effectUsers")));
		alarmFieldOidModelList.add(alarmFieldOidModel9);

		AlarmFieldOidModel alarmFieldOidModel10 = new AlarmFieldOidModel();
		alarmFieldOidModel10.setSvAlarmFieldName("firstOccurence");
		alarmFieldOidModel10.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("firstOccurence")));
		alarmFieldOidModelList.add(alarmFieldOidModel10);

		AlarmFieldOidModel alarmFieldOidModel11 = new AlarmFieldOidModel();
		alarmFieldOidModel11.setSvAlarmFieldName("lastUpdated");
		alarmFieldOidModel11.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("lastUpdated")));
		alarmFieldOidModelList.add(alarmFieldOidModel11);

		AlarmFieldOidModel alarmFieldOidModel12 = new AlarmFieldOidModel();
		alarmFieldOidModel12.setSvAlarmFieldName("locationInformation");
		alarmFieldOidModel12.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("locationInformation")));
		alarmFieldOidModelList.add(alarmFieldOidModel12);

		AlarmFieldOidModel alarmFieldOidModel13 = new AlarmFieldOidModel();
		alarmFieldOidModel13.setSvAlarmFieldName("clearedTime");
		alarmFieldOidModel13.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("clearedTime")));
		alarmFieldOidModelList.add(alarmFieldOidModel13);

		AlarmFieldOidModel alarmFieldOidModel14 = new AlarmFieldOidModel();
		alarmFieldOidModel14.setSvAlarmFieldName("clearedType");
		alarmFieldOidModel14.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("clearedType")));
		alarmFieldOidModelList.add(alarmFieldOidModel14);

		AlarmFieldOidModel alarmFieldOidModel15 = new AlarmFieldOidModel();
		alarmFieldOidModel15.setSvAlarmFieldName("confirmedTime");
		alarmFieldOidModel15.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("confirmedTime")));
		alarmFieldOidModelList.add(alarmFieldOidModel15);

		AlarmFieldOidModel alarmFieldOidModel16 = new AlarmFieldOidModel();
		alarmFieldOidModel16.setSvAlarmFieldName("userIdentity");
		alarmFieldOidModel16.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("userIdentity")));
		alarmFieldOidModelList.add(alarmFieldOidModel16);

		AlarmFieldOidModel alarmFieldOidModel17 = new AlarmFieldOidModel();
		alarmFieldOidModel17.setSvAlarmFieldName("category");
		alarmFieldOidModel17.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("category")));
		alarmFieldOidModelList.add(alarmFieldOidModel17);

		AlarmFieldOidModel alarmFieldOidModel18 = new AlarmFieldOidModel();
		alarmFieldOidModel18.setSvAlarmFieldName("object");
		alarmFieldOidModel18.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("object")));
		alarmFieldOidModelList.add(alarmFieldOidModel18);

		AlarmFieldOidModel alarmFieldOidModel19 = new AlarmFieldOidModel();
		alarmFieldOidModel19.setSvAlarmFieldName("demarcationInfo");
		alarmFieldOidModel19.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("demarcationInfo")));
		alarmFieldOidModelList.add(alarmFieldOidModel19);

		AlarmFieldOidModel alarmFieldOidModel20 = new AlarmFieldOidModel();
		alarmFieldOidModel20.setSvAlarmFieldName("handlingSuggestion");
		alarmFieldOidModel20.setSvAlarmFieldFlg(Integer.parseInt(requestMap.get("handlingSuggestion")));
		alarmFieldOidModelList.add(alarmFieldOidModel20);

		return alarmFieldOidModelList;
	}

	/**
	 * save alarm SnmpAlarmNmsModel
	 * 
	 * @param request
	 *            request
	 * @return the result
	 */
	@RequestMapping(value = "/saveSnmpAlarmNmsModel")
	@ResponseBody
	public BasicResponse saveSnmpAlarmNmsModel(@RequestBody BasicRequest request) {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:saveSnmpAlarmNmsModel");
		BasicResponse response = new BasicResponse();
		// A missing body or missing params returns null instead of a BasicResponse.
		if ((null == request) || (null == request.getParams())) {
			return null;
		}
		Map<String, String> requestMap = request.getParams();
		// An ip key that is present but blank is replaced with SnmpConstant's default IP and port
		// before parsing. A request with no ip key at all keeps ip null.
		if (requestMap.containsKey("ip") && ((null == requestMap.get("ip") || "".equals(requestMap.get("ip"))))) {
			requestMap.put("ip", SnmpConstant.I_DEFAULT_IP);
			requestMap.put("prot2", SnmpConstant.I_DEFAULT_PORT);
		}

		SnmpAlarmNmsModel snmpAlarmNmsModel = paramToSnmpAlarmNmsModelObj(requestMap);
        List<SnmpAlarmNmsModel> snmpAlarmNmsModelForNameList = this.snmpMgrDao.querySnmpAlarmNmsModelList(snmpAlarmNmsModel);

		int count = 0;
		int value = snmpAlarmNmsModel.getiReserved5();
		// hasM2000 is filled lazily. While it is empty, iReserved5 is set to 1 only for the query
		// that finds a flagged NMS, and the caller's value is restored afterwards. When such an
		// NMS is stored, its name is cached under SV_NMS_NAME.
		if (hasM2000.size() <= 0) {
			snmpAlarmNmsModel.setiReserved5(1);
		    List<SnmpAlarmNmsModel> snmpM2000ModelForNameList = this.snmpMgrDao.querySnmpM2000List(snmpAlarmNmsModel);
            if (null != snmpM2000ModelForNameList && 0 < snmpM2000ModelForNameList.size()) {
                hasM2000.put(SnmpConstant.SV_NMS_NAME, snmpM2000ModelForNameList.get(0).getiNmsName());
			}
		}
		snmpAlarmNmsModel.setiReserved5(value);

		// iReserved7 is forced to 0 unless iReserved6 is 1, the same iReserved6 value that
		// subscribeRead requires before it sets iReserved7 to 1.
		if (!(1 == snmpAlarmNmsModel.getiReserved6())) {
			snmpAlarmNmsModel.setiReserved7(0);
		}

        // Non-empty secrets are encrypted with PasswordUtil.encryptByAes before storage; empty or
        // null ones are written unchanged.
        if ((null != snmpAlarmNmsModel.getReadCommunity()) && (!"".equals(snmpAlarmNmsModel.getReadCommunity()))) {
            snmpAlarmNmsModel.setReadCommunity(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getReadCommunity()));
        }
        if ((null != snmpAlarmNmsModel.getWriteCommunity()) && (!"".equals(snmpAlarmNmsModel.getWriteCommunity()))) {
            snmpAlarmNmsModel.setWriteCommunity(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getWriteCommunity()));
        }
        if ((null != snmpAlarmNmsModel.getSvAuthPassWord()) && (!"".equals(snmpAlarmNmsModel.getSvAuthPassWord()))) {
            snmpAlarmNmsModel.setSvAuthPassWord(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getSvAuthPassWord()));
        }
        if ((null != snmpAlarmNmsModel.getSvPrivPassWord()) && (!"".equals(snmpAlarmNmsModel.getSvPrivPassWord()))) {
            snmpAlarmNmsModel.setSvPrivPassWord(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getSvPrivPassWord()));
        }
        /* update the data */
		count = updateOrInsertSnmpModel(snmpAlarmNmsModelForNameList, snmpAlarmNmsModel);
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController:saveSnmpAlarmNmsModel count:" + count));

		// Brings the cache in line with this save. The cached name is dropped when that NMS is
		// saved with iReserved5 other than 1. This NMS's name is cached when it is flagged and no
		// name was cached yet. This runs before the save count is checked.
		if (hasM2000.containsKey(SnmpConstant.SV_NMS_NAME)) {
			String svnms = hasM2000.get(SnmpConstant.SV_NMS_NAME);
			if (svnms.equals(snmpAlarmNmsModel.getiNmsName()) && (1 != snmpAlarmNmsModel.getiReserved5())) {
				hasM2000.remove(SnmpConstant.SV_NMS_NAME);
			}
		} else {
			if (1 == snmpAlarmNmsModel.getiReserved5()) {
				hasM2000.put(SnmpConstant.SV_NMS_NAME, snmpAlarmNmsModel.getiNmsName());
			}
		}

		if (1 != count) {
			logger.error(SafeText.safeLog("[websvrfm-s]insert or update snmpAlarmNmsModel Failure,count=" + count));
			// CONST_NNINE, which updateOrInsertSnmpModel returns when it refuses a second flagged
			// NMS, is passed to the caller unchanged. Other failures report FAILURE.
			if (SnmpConstant.CONST_NNINE == count) {

				response.setResult(count);
			} else {
				response.setResult(SnmpConstant.FAILURE);
			}
			response.setResultDesc("saveSnmpAlarmNmsModel failure!");
			return response;
		}

		// The reload runs on a new thread, so the HTTP reply does not wait for the clients to be
		// stopped and rebuilt. loadData must finish before startHeart, which reads both of the
		// lists loadData rebuilds.
		new Thread(new Runnable() {
            @Override
			public void run() {
				try {
					loadData();
                    startHeart();
				} catch (Exception e) {
					logger.error("[websvrfm-s]SnmpMgrController.saveSnmpAlarmNmsModel thread run error : " + SafeText.safeExceptionLog(e));
				}
			}
		}).start();

		response.setResult(SnmpConstant.SUCCESS);
		response.setResultDesc("updateAlarmFieldOidModel successful!");
		logger.debug("[websvrfm-s]SnmpMgrController:saveSnmpAlarmNmsModel end");
		return response;
	}

	/**
	 * update or insert
	 * 
	 * @param snmpAlarmNmsModelForNameList
	 *            snmpAlarmNmsModelForNameList
	 * @return the result
	 */
    private int updateOrInsertSnmpModel(List<SnmpAlarmNmsModel> snmpAlarmNmsModelForNameList, SnmpAlarmNmsModel snmpAlarmNmsModel) {
		int count = 0;
        // The update path is taken when a row with this name exists, or when this NMS is flagged
        // (iReserved5 == 1) and a flagged name is cached. Otherwise, including when the list is
        // null, a new row is inserted.
        if ((null != snmpAlarmNmsModelForNameList) && ((snmpAlarmNmsModelForNameList.size() != 0) || ((snmpAlarmNmsModel.getiReserved5() == 1) && (hasM2000.size() > 0)))) {
            // Only one flagged NMS is accepted. Saving a flagged NMS under a name other than the
            // cached one returns CONST_NNINE without writing anything.
            if ((1 == snmpAlarmNmsModel.getiReserved5()) && (0 < hasM2000.size()) && !hasM2000.get(SnmpConstant.SV_NMS_NAME).equals(snmpAlarmNmsModel.getiNmsName())) {
                count = SnmpConstant.CONST_NNINE;
            } else {
				// When a flagged NMS is saved with iReserved6 == 2 and its stored row has
				// iReserved7 == 1, the stored ip, port, iReserved6 and iReserved7 replace the
				// submitted ones. This keeps the values subscribeRead wrote.
				if (1 == snmpAlarmNmsModel.getiReserved5()) {
					SnmpAlarmNmsModel temp = snmpAlarmNmsModelForNameList.get(0);
					if (2 == snmpAlarmNmsModel.getiReserved6()) {
						if (1 == temp.getiReserved7()) {
							snmpAlarmNmsModel.setIp(temp.getIp());
							snmpAlarmNmsModel.setiPort2(temp.getiPort2());
							snmpAlarmNmsModel.setiReserved6(temp.getiReserved6());
							snmpAlarmNmsModel.setiReserved7(temp.getiReserved7());
						}
					}
				}
                count = this.snmpMgrDao.updateSnmpAlarmNmsModel(snmpAlarmNmsModel);
            }
		} else {
            count = this.snmpMgrDao.addSnmpAlarmNmsModel(snmpAlarmNmsModel);
		}

		return count;
	}

    /**
     * load the nm system
     */
    public void loadData() {
        logger.debug("[websvrfm-s]loadData...");
        // Every existing client is stopped before both lists are cleared and refilled from the
        // table.
        for (int i = 0; i < this.nmsList.size(); i++) {
            this.nmsList.get(i).stop();
        }

        this.snmpAlarmNmsModelList.clear();
        this.nmsList.clear();
        this.snmpAlarmNmsModelList.addAll(this.snmpMgrDao.querySnmpAlarmNmsModelFromTbl());

		String ip = "";
		String port = "";
		String localIp = "";
		String localPort = "";
		String readCommunity = "";
		String writeCommunity = "";
        for (int i = 0; i < this.snmpAlarmNmsModelList.size(); i++) {
            SnmpAlarmNmsModel snmpAlarmNmsModelnew = this.snmpAlarmNmsModelList.get(i);
			ip = snmpAlarmNmsModelnew.getIp();
			port = snmpAlarmNmsModelnew.getiPort2() + "";
			localIp = snmpAlarmNmsModelnew.getLocalIp();
			localPort = snmpAlarmNmsModelnew.getLocalPort2() + "";
			int iHeartBeatPeriod = snmpAlarmNmsModelnew.getiHeartBeatPeriod();
			int snmpVersion = snmpAlarmNmsModelnew.getiSnmpVersion();

			// Version 2 clients take the stored communities. Each client's SnmpCommandResponder
			// receives this controller, with true for v2 and false for v3.
			if (snmpVersion == 2) {
				readCommunity = snmpAlarmNmsModelnew.getReadCommunity();
				writeCommunity = snmpAlarmNmsModelnew.getWriteCommunity();
                logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController init begin  localPort:" + localPort + " localIp:" + localIp + " ip:" + ip + " port:"
						+ port + " iHeartBeatPeriod:" + iHeartBeatPeriod + " readCommunity:*****" + " writeCommunity:*****"));
				SnmpClient sc = new SnmpClient(ip, port, localIp, localPort, readCommunity, writeCommunity, new SnmpCommandResponder(this, true));

				// iReserved5 == 1 marks the client isM2000. That flag enables the category rewrite
				// in sendNMPS, the address condition in sendHeartbeat and retargeting in
				// updateM2000Ip.
				if (1 == snmpAlarmNmsModelnew.getiReserved5()) {
					sc.setIsM2000(true);
				} else {
					sc.setIsM2000(false);
				}
                this.nmsList.add(sc);

			} else if (snmpVersion == 3) {

                String localEngineId = snmpAlarmNmsModelnew.getStrReserved11();
				// A blank local engine id is passed on as null; a non-blank one is passed as
				// stored.
				if ((null != localEngineId) && ("".equals(localEngineId.trim()))) {
					localEngineId = null;
				}

				String user = snmpAlarmNmsModelnew.getSvV3User();
				String authPassword = snmpAlarmNmsModelnew.getSvAuthPassWord();
				String privPassword = snmpAlarmNmsModelnew.getSvPrivPassWord();
				String snmpSecurityLevel = snmpAlarmNmsModelnew.getiSecurityLevel() + "";
				String authProtocol = snmpAlarmNmsModelnew.getiAuthProtocol() + "";
				String privProtocol = snmpAlarmNmsModelnew.getiPrivProtocol() + "";

                logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController init begin " + " localPort = " + localPort + " localIp = " + localIp + " ip = " + ip
						+ " port = " + port + " iHeartBeatPeriod = " + iHeartBeatPeriod + " localEngineId = " + localEngineId + " user = " + user
						+ " authPassword = *****" + " privPassword = *****" + " snmpSecurityLevel = " + snmpSecurityLevel + " authProtocol = " + authProtocol
						+ " privProtocol = " + privProtocol));

				try {
					SnmpClientV3 sc = new SnmpClientV3(ip, port, localIp, localPort, localEngineId, user, authPassword, privPassword, snmpSecurityLevel,
							authProtocol, privProtocol, new SnmpCommandResponder(this, false));
					if (1 == snmpAlarmNmsModelnew.getiReserved5()) {
						sc.setIsM2000(true);
					} else {
						sc.setIsM2000(false);
					}
                    this.nmsList.add(sc);
				} catch (Exception e) {
					logger.error("[websvrfm-s]SnmpClientV3 init error : " + SafeText.safeExceptionLog(e));
					// an NMS without a client leaves the list, which stays in step with nmsList
					this.snmpAlarmNmsModelList.remove(i--);
				}
			} else {
				// Rows whose version is neither 2 nor 3 get no client. i-- makes the loop visit
				// the row that shifts into slot i.
				logger.error("[websvrfm-s]SnmpMgrController snmpVersion is null.....");
				this.snmpAlarmNmsModelList.remove(i--);
			}
		}
	}

	/**
	 * Parses a save request. Port, local port, version, heartbeat period and nmsType must be
	 * numeric, or NumberFormatException escapes. nmsAlarm defaults to 2 when blank or non-numeric.
	 * Version 2 takes community, falling back to readCommunity when blank, plus writeCommunity.
	 * Version 3 takes the engine id, user, passwords and protocol codes.
	 */
	private SnmpAlarmNmsModel paramToSnmpAlarmNmsModelObj(Map<String, String> requestMap) {
		SnmpAlarmNmsModel snmpAlarmNmsModel = new SnmpAlarmNmsModel();
		snmpAlarmNmsModel.setiNmsName(requestMap.get("nmsName"));
		snmpAlarmNmsModel.setIp(requestMap.get("ip"));
		snmpAlarmNmsModel.setiPort2(Integer.parseInt(requestMap.get("prot2")));
		snmpAlarmNmsModel.setLocalIp(requestMap.get("localIp"));
		snmpAlarmNmsModel.setLocalPort2(Integer.parseInt(requestMap.get("localPort2")));
		snmpAlarmNmsModel.setiSnmpVersion(Integer.parseInt(requestMap.get("snmpVersion")));
		snmpAlarmNmsModel.setiHeartBeatPeriod(Integer.parseInt(requestMap.get("heartBeatPeriod")));
		snmpAlarmNmsModel.setiReserved5(Integer.parseInt(requestMap.get("nmsType")));
		String temp = requestMap.get("nmsAlarm");
		Integer intValue = 2;
		if (null != temp && !"".equals(temp.trim())) {
			try {
				intValue = Integer.parseInt(temp.trim());
			} catch (NumberFormatException e) {
				logger.error("[websvrfm-s]insert or update paramToSnmpAlarmNmsModelObj temp is not int : " + SafeText.safeExceptionLog(e));
			}
		}
        snmpAlarmNmsModel.setiReserved6(intValue);
		logger.debug("[websvrfm-s]SnmpMgrController paramToSnmpAlarmNmsModelObj setiReserved5:" + snmpAlarmNmsModel.getiReserved5());

		if (Integer.parseInt(requestMap.get("snmpVersion")) == 2) {
			snmpAlarmNmsModel.setReadCommunity(requestMap.get("community"));
			if (null == snmpAlarmNmsModel.getReadCommunity() || "".equals(snmpAlarmNmsModel.getReadCommunity().trim())) {
				snmpAlarmNmsModel.setReadCommunity(requestMap.get("readCommunity"));
			}
			snmpAlarmNmsModel.setWriteCommunity(requestMap.get("writeCommunity"));
		}

		String sreadCommunityCheck = requestMap.get("readCommunityCheck");
		String swriteCommunityCheck = requestMap.get("writeCommunityCheck");
		// Both check flags default to 1 when blank. A non-numeric read flag also leaves the write
		// flag at 1, because the shared catch skips the second parse.
		int ireadCommunityCheck = 1;
		int iwriteCommunityCheck = 1;
		try {
			if (null != sreadCommunityCheck && !"".equals(sreadCommunityCheck.trim())) {
				ireadCommunityCheck = Integer.parseInt(sreadCommunityCheck);
			}
			if (null != swriteCommunityCheck && !"".equals(swriteCommunityCheck.trim())) {
				iwriteCommunityCheck = Integer.parseInt(swriteCommunityCheck);
			}
		} catch (NumberFormatException e) {
            logger.error("[websvrfm-p]validateNmsParams | sreadCommunityCheck = (" + sreadCommunityCheck + ")," + "swriteCommunityCheck = (" + swriteCommunityCheck + "),");
		}
		snmpAlarmNmsModel.setiReserved8(ireadCommunityCheck);
		snmpAlarmNmsModel.setiReserved9(iwriteCommunityCheck);

		if (Integer.parseInt(requestMap.get("snmpVersion")) == 3) {
			logger.debug("[websvrfm-s]insert or update paramToSnmpAlarmNmsModelObj  v3.......");
			// A non-numeric security level or protocol code is caught and logged. Fields set
			// before the failing parse keep their values and the later ones stay unset.
			try {
				snmpAlarmNmsModel.setStrReserved11(requestMap.get("localEngineId"));
				snmpAlarmNmsModel.setSvV3User(requestMap.get("v3User"));
				snmpAlarmNmsModel.setSvAuthPassWord(requestMap.get("authPassword"));
				snmpAlarmNmsModel.setSvPrivPassWord(requestMap.get("privPassword"));
				snmpAlarmNmsModel.setiSecurityLevel(Integer.parseInt(requestMap.get("snmpSecurityLevel")));
				snmpAlarmNmsModel.setiAuthProtocol(Integer.parseInt(requestMap.get("authProtocol")));
				snmpAlarmNmsModel.setiPrivProtocol(Integer.parseInt(requestMap.get("privProtocol")));

			} catch (NumberFormatException e) {
				logger.error("[websvrfm-s]SnmpMgrController insert or update error v3 : " + SafeText.safeExceptionLog(e));
			}
		}

		return snmpAlarmNmsModel;
	}

	/**
	 * query alarm SnmpAlarmNmsModel
	 * 
	 * @return the result
	 */
	@RequestMapping(value = "/querySnmpAlarmNmsModel")
	@ResponseBody
	public MapListResponse querySnmpAlarmNmsModel() {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:querySnmpAlarmNmsModel");
		MapListResponse respMap = new MapListResponse();
        List<SnmpAlarmNmsModel> snmpAlarmNmsModelListAll = this.snmpMgrDao.querySnmpAlarmNmsModelFromTbl();
		if (null == snmpAlarmNmsModelListAll) {
			logger.error("[websvrfm-s]SnmpMgrController:enter method:querySnmpAlarmNmsModel: the result is null.");
			respMap.setResult(SnmpConstant.FAILURE);
			respMap.setResultDesc("querySnmpAlarmNmsModel failed.");
			return respMap;
		}
		respMap.setResult(SnmpConstant.SUCCESS);
		respMap.setResultDesc("querySnmpAlarmNmsModel success.");

		SnmpAlarmNmsModel snmpAlarmNmsModel = null;
        // Each row becomes one item keyed like the save request. The read community is sent under
        // both community and readCommunity, and the v3 fields are added only for version 3 rows.
        for (Iterator<SnmpAlarmNmsModel> it = snmpAlarmNmsModelListAll.iterator(); it.hasNext();) {
			snmpAlarmNmsModel = it.next();
			Item item = new Item();
			item.put("nmsName", snmpAlarmNmsModel.getiNmsName());
			item.put("ip", snmpAlarmNmsModel.getIp());
			item.put("prot2", snmpAlarmNmsModel.getiPort2() + "");
			item.put("localIp", snmpAlarmNmsModel.getLocalIp());
			item.put("localPort2", snmpAlarmNmsModel.getLocalPort2() + "");
			item.put("snmpVersion", snmpAlarmNmsModel.getiSnmpVersion() + "");
			item.put("heartBeatPeriod", snmpAlarmNmsModel.getiHeartBeatPeriod() + "");
			item.put("nmsType", snmpAlarmNmsModel.getiReserved5() + "");
			item.put("nmsAlarm", snmpAlarmNmsModel.getiReserved6() + "");
			item.put("nmsAlarmState", snmpAlarmNmsModel.getiReserved7() + "");
			item.put("community", snmpAlarmNmsModel.getReadCommunity());
			item.put("readCommunity", snmpAlarmNmsModel.getReadCommunity());
			item.put("writeCommunity", snmpAlarmNmsModel.getWriteCommunity());
			item.put("readCommunityCheck", snmpAlarmNmsModel.getiReserved8() + "");
			item.put("writeCommunityCheck", snmpAlarmNmsModel.getiReserved9() + "");

			if (snmpAlarmNmsModel.getiSnmpVersion() == 3) {
				item.put("localEngineId", snmpAlarmNmsModel.getStrReserved11());
				item.put("v3User", snmpAlarmNmsModel.getSvV3User());
				item.put("authPassword", snmpAlarmNmsModel.getSvAuthPassWord() + "");
				item.put("privPassword", snmpAlarmNmsModel.getSvPrivPassWord() + "");
				item.put("snmpSecurityLevel", snmpAlarmNmsModel.getiSecurityLevel() + "");
				item.put("authProtocol", snmpAlarmNmsModel.getiAuthProtocol() + "");
				item.put("privProtocol", snmpAlarmNmsModel.getiPrivProtocol() + "");
			}

			respMap.addItem(item);
		}
		logger.debug("[websvrfm-s]SnmpMgrController:querySnmpAlarmNmsModel: get snmpAlarmNmsModel base info success.");
		return respMap;
	}

	/**
	 * delete snmp alarm NmsModel
	 * 
	 * @param request
	 *            request
	 * @return the result
	 */
	@RequestMapping(value = "/deleteSnmpAlarmNmsModel")
	@ResponseBody
	public BasicResponse deleteSnmpAlarmNmsModel(@RequestBody BasicRequest request) {
		logger.debug("[websvrfm-s]SnmpMgrController:enter method:deleteSnmpAlarmNmsModel");
		BasicResponse response = new BasicResponse();
        Map<String, String> requestMap = request.getParams();

		String nmsName = requestMap.get("nmsName");
		int count = 0;
		// A blank name deletes nothing and reports FAILURE, as does a delete that touches anything
		// other than exactly one row.
		if (nmsName != null && !nmsName.isEmpty()) {
            count = this.snmpMgrDao.deleteSnmpAlarmNmsModel(nmsName);
		}
		if (1 != count) {
			logger.error(SafeText.safeLog("[websvrfm-s]delete snmpAlarmNmsModel Failure,count=" + count));
			response.setResult(SnmpConstant.FAILURE);
			response.setResultDesc("deleteSnmpAlarmNmsModel failure!");
			return response;
		}
		// The cached flagged name is dropped when that NMS is deleted, so another NMS can then be
		// saved as flagged.
		if (hasM2000.containsKey(SnmpConstant.SV_NMS_NAME)) {
			if (nmsName.equals(hasM2000.get(SnmpConstant.SV_NMS_NAME))) {
				hasM2000.remove(SnmpConstant.SV_NMS_NAME);
			}
		}
		// Same background reload as after a save: clients are rebuilt first, then heartbeats
		// start.
		new Thread(new Runnable() {
            @Override
			public void run() {
				try {
					loadData();
                    startHeart();
				} catch (Exception e) {
					logger.error("[websvrfm-s]SnmpMgrController.deleteSnmpAlarmNmsModel thread run error : " + SafeText.safeExceptionLog(e));
				}
			}
		}).start();
		response.setResult(SnmpConstant.SUCCESS);
		response.setResultDesc("deleteSnmpAlarmNmsModel successful!");
		return response;
	}

	/**
	 * read or subscribe alarm SnmpMgrController
	 * 
	 * @param map
	 *            the client list
	 * @param result
	 *            the pdu request
	 * @param oid
	 *            the oid
	 */

	public synchronized void subscribeRead(Map<String, String> map, PDU result, String oid) {
		logger.debug("[websvrfm-s]enter subscribeRead!");

		// Runs synchronized on the controller, so concurrent subscriptions update the row and the
		// flagged clients one at a time. Every rejection writes "1" into the last binding, under
		// oid, and sets error status TEN. Success writes "0" with status 0.
		if ((null == map) || (map.size() < 1) || (!map.containsKey(SnmpConstant.SV_NMS_NAME)) || (!map.containsKey(SnmpConstant.IP))) {

			logger.error("[websvrfm-s]error map is null or haven't nmsName or ip");
			result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
			result.setErrorStatus(TEN);
			return;
		}

		if ((!map.containsKey(SnmpConstant.I_PORT2)) || (!map.containsKey(SnmpConstant.I_SNMP_VERSION)) || (!map.containsKey(SnmpConstant.SV_READ)) || (!map.containsKey(SnmpConstant.I_RESERVED7))) {
			logger.error("[websvrfm-s]haven't port2,iSnmpVersion,name or iReserved7");
			result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
			result.setErrorStatus(TEN);
			return;
		}

		SnmpAlarmNmsModel snmpAlarmNmsModel = new SnmpAlarmNmsModel();
		snmpAlarmNmsModel.setiNmsName(map.get(SnmpConstant.SV_NMS_NAME));
        List<SnmpAlarmNmsModel> snmpAlarmNmsModelForNameList = this.snmpMgrDao.querySnmpAlarmNmsModelList(snmpAlarmNmsModel);
		int countResult = 0;

        // The NMS is looked up by name only. The permission and credential checks that follow use
        // the stored row, not the caller's map.
        if (snmpAlarmNmsModelForNameList.isEmpty()) {
            logger.error("[websvrfm-s]snmpAlarmNmsModelForNameList is null");
            result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
            result.setErrorStatus(TEN);
            return;
        }

		snmpAlarmNmsModel = snmpAlarmNmsModelForNameList.get(0);
		if (null == snmpAlarmNmsModel) {
			logger.error("[websvrfm-s]snmpAlarmNmsModel is null!");
			result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
			result.setErrorStatus(TEN);
			return;
		}

		// Only rows with iReserved6 == 1 accept subscriptions; saveSnmpAlarmNmsModel stores 2 when
		// nmsAlarm is blank.
		if ((1 != snmpAlarmNmsModel.getiReserved6())) {
			/* Can't proceed with this Trap as current configuration doesn't permit getting alarm */
			logger.error("[websvrfm-s]cann't to get alarm!");
			result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
			result.setErrorStatus(TEN);
			return;
		}
		String snmpVersion = map.get(SnmpConstant.I_SNMP_VERSION);
		// The request version is compared as text with the stored number, so "2" matches version 2
		// but " 2" does not.
		if (snmpVersion.equals(String.valueOf(snmpAlarmNmsModel.getiSnmpVersion()))) {
			/* v2 matches a community, v3 matches the user */
			int iSnmpVer = snmpAlarmNmsModel.getiSnmpVersion();
			String userOrCommunity = map.get(SnmpConstant.SV_READ);

			// && binds tighter than ||, so this reads as (v2 and the value matches the read or
			// write community) or (v3 and the value matches the user). A wrong credential, or a
			// version other than 2 or 3, falls to the "Unknown version number" branch.
			if ((iSnmpVer == 2) && ((userOrCommunity.equals(snmpAlarmNmsModel.getReadCommunity())) || (userOrCommunity.equals(snmpAlarmNmsModel.getWriteCommunity())))
					|| (iSnmpVer == 3) && (userOrCommunity.equals(snmpAlarmNmsModel.getSvV3User()))) {
				int reserved7 = 0;
				try {
					reserved7 = Integer.parseInt(map.get(SnmpConstant.I_RESERVED7));
				} catch (Exception e) {
					logger.error("[websvrfm-s]subscribeRead reserved7 is not int : " + SafeText.safeExceptionLog(e));
				}
				// I_RESERVED7 value 4 subscribes: the caller's ip and port become the trap target
				// and iReserved7 becomes 1. A second subscribe while it is already 1 replies "1"
				// without setting an error status. Any other value, including a non-numeric one
				// read as 0, unsubscribes: the default ip and port are restored and iReserved7 is
				// cleared.
				if (4 == reserved7) {
					if (1 == snmpAlarmNmsModel.getiReserved7()) {
						logger.error("[websvrfm-s]already have read!");
						result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
						return;
					}
					snmpAlarmNmsModel.setIp(map.get(SnmpConstant.IP));
					int port2 = 0;
					try {
						// A non-numeric port is logged and stored as 0.
						port2 = Integer.parseInt(map.get(SnmpConstant.I_PORT2));
					} catch (Exception e) {
						logger.error("[websvrfm-s]subscribeRead reserved7 is not int : " + SafeText.safeExceptionLog(e));
					}
					snmpAlarmNmsModel.setiPort2(port2);
					snmpAlarmNmsModel.setiReserved7(1);

				} else {
					snmpAlarmNmsModel.setIp(SnmpConstant.I_DEFAULT_IP);
					int port2 = 0;
					try {
						port2 = Integer.parseInt(SnmpConstant.I_DEFAULT_PORT);
					} catch (NumberFormatException e) {
						logger.error("[websvrfm-s]subscribeRead reserved7 is not int : " + SafeText.safeExceptionLog(e));
					}
					snmpAlarmNmsModel.setiPort2(port2);
					snmpAlarmNmsModel.setiReserved7(0);
				}

                // the DAO handed the secrets out decrypted: they are stored encrypted again
                snmpAlarmNmsModel.setReadCommunity(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getReadCommunity()));
                snmpAlarmNmsModel.setWriteCommunity(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getWriteCommunity()));
                snmpAlarmNmsModel.setSvAuthPassWord(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getSvAuthPassWord()));
                snmpAlarmNmsModel.setSvPrivPassWord(PasswordUtil.encryptByAes(snmpAlarmNmsModel.getSvPrivPassWord()));
                countResult = this.snmpMgrDao.updateSnmpAlarmNmsModel(snmpAlarmNmsModel);
				// Flagged clients are retargeted to the row's new ip and port whatever row count
				// the update returned.
				updateM2000Ip(snmpAlarmNmsModel.getIp(), snmpAlarmNmsModel.getiPort2());
				if (1 != countResult) {
					result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
					result.setErrorStatus(TEN);
                    logger.error(SafeText.safeLog("[websvrfm-s]update snmpAlarmNmsModel Failure,count=" + countResult));
				} else {
					result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("0")));
					result.setErrorStatus(0);
					logger.info("[websvrfm-s]subscribeRead successful");
				}
			} else {
				logger.error("[websvrfm-s]Unknown version number!");
				result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
				result.setErrorStatus(TEN);
				return;
			}
		} else {
			logger.error("[websvrfm-s]the version is not equal");
			result.set(result.size() - 1, new VariableBinding(new OID(oid), new OctetString("1")));
			result.setErrorStatus(TEN);
			return;
		}
		logger.debug("[websvrfm-s]subscribeRead end!");
	}

	/**
	 * update ip and port
	 * 
	 * @param ip
	 *            the ip
	 * @param port
	 *            the port
	 * @return the result
	 */
	private synchronized boolean updateM2000Ip(String ip, int port) {
        // Retargets every client flagged isM2000, not only one tied to this row, and skips null
        // entries. The returned value is always false.
        for (int i = 0; i < this.nmsList.size(); i++) {
            SnmpClient sc = this.nmsList.get(i);
			if (null != sc && sc.isM2000()) {
				sc.setTargetAddress(ip, port);
			}
		}
		logger.debug(SafeText.safeLog("[websvrfm-s]updateM2000Ip ip:" + SafeText.safeLog(ip) + "port :" + port));

		return false;
	}

	/**
	 * The Nms obtains the alarm status based on the serial number of the alarm
	 * 
	 * @param serial
	 *            the seril no
	 * @param result
	 *            the result
	 * @param oid
	 *            the oid
	 */
	public void getAlarmStatusBySerilNO(int index, String serial, String oid, PDU result) {
		logger.debug("[websvrfm-s]enter getAlarmStatusBySerilNO to check the status of alarm!");
		String url = WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/queryAlarmLog" );
        logger.debug("[websvrfm-s]SnmpMgrController :get alarm status send request to URL=" + SafeText.safeLog(url));

		Map<String, String> params = new HashMap<String, String>();
		// Looks up the alarm log by serial number with a page of at most 5; only the first item's
		// cleared type is used.
		params.put(SnmpConstant.STR_ISERIALNO, serial);
		params.put(SnmpConstant.START, "0");
		params.put(SnmpConstant.LIMIT, "5");

		BasicRequest request = new BasicRequest();
		request.setParams(params);
		MapListResponse response = restTemplate.postForObject(url, request, MapListResponse.class);
		Collection<Item> items = response.getItems();
		Item item = null;
		String isClearTyple = "";
		int isClear = -1;
        /*There should be only one list.*/
		if (null != items && items.size() > 0) {
			Iterator<Item> itemIterator = items.iterator();
			item = itemIterator.next();
			isClearTyple = item.get(SnmpConstant.STR_ICLEAREDTYPE);
		}

        // isClear stays -1 when no item comes back, or when the value is blank or non-numeric.
        if (StringUtils.isNotBlank(isClearTyple)) {
			try {
				isClear = Integer.parseInt(isClearTyple);
			} catch (Exception e) {
				logger.error("[websvrfm-s]SnmpMgrController isClear is not int : " + SafeText.safeExceptionLog(e));
			}
		}
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController :get alarm status information isClear:" + isClear));
		// Cleared type 0 answers with the serial itself, and 1 or 2 with an empty string. Any
		// other value, -1 included, becomes the PDU error status and the binding gets an empty
		// value.
		if (0 == isClear) {

			result.setErrorStatus(0);
			result.set(index, new VariableBinding(new OID(oid), new OctetString(serial)));

		} else if ((1 == isClear) || (2 == isClear)) {

			result.setErrorStatus(0);
			result.set(index, new VariableBinding(new OID(oid), new OctetString("")));

		} else {
			result.setErrorStatus(isClear);
			result.set(index, new VariableBinding(new OID(oid), new OctetString("")));
		}
        logger.debug("[websvrfm-s]SnmpMgrController getAlarmStatusBySerilNO end!");
	}

    /**
     * the process of synchronize alarm
     * @param mapSyn the map of synchronize
     * @param result the result
     * @param isExt the flag of extend
     */
    public void synAlarm(Map<String, String> mapSyn, PDU result, boolean isExt) {
        logger.debug("[websvrfm-s]enter SYNAlarm to syn alarm!");
        // isExt selects the extended key and parameter set. When the OID value stored under that
        // key equals the key constant itself, the walk starts over: offset and totalCount reset
        // and the first page is loaded.
        String serialNoOID = !isExt ? mapSyn.get(SnmpConstant.SYN_SERIAL_NO) : mapSyn.get(SnmpConstant.SYN_EXT_SERIAL_NO);
        boolean isFirstTime = !isExt ? SnmpConstant.SYN_SERIAL_NO.equals(serialNoOID) : SnmpConstant.SYN_EXT_SERIAL_NO.equals(serialNoOID);
        if (isFirstTime) {
            this.offset = 0;
            this.totalCount = 0;
            this.setSynInfoToMap();
        }
        logger.debug(
                "[websvrfm-s]synAlarm isFirstTime = " + isFirstTime + ", alarmUnclearInfo.isEmpty() = " + this.alarmUnclearInfo.isEmpty() + ", totalCount = "
                        + this.totalCount);
        // When the buffer is empty, the next page of 500 is fetched unless a positive
        // AlarmSynThreshold has already been reached; a threshold of 0 means no limit. With
        // threshold 0, the first 500 calls drain offset 0 and the 501st loads offset 500. A fresh
        // start whose first page was empty moves straight on to offset 500.
        if (this.alarmUnclearInfo.isEmpty()) {
            // fetch the next page of uncleared alarms unless the threshold is reached
            if ((0 == SnmpConfigUtil.getInstance().getAlarmSynThreshold())
                    || (this.totalCount < SnmpConfigUtil.getInstance().getAlarmSynThreshold())) {
                this.offset += 500;
                this.setSynInfoToMap();
            }

        }

        // The parameter list fixes both which columns are reported and the order in which they are
        // written into the result.
        String[] params = (!isExt) ? SnmpConstant.SYN_PARAMS.toArray(new String[SnmpConstant.SYN_PARAMS.size()]) : SnmpConstant.SYN_EXT_PARAMS.toArray(new String[SnmpConstant.SYN_EXT_PARAMS.size()]);

        // Each call consumes one alarm from the head of the buffer, so successive requests step
        // through the uncleared alarms one row at a time. With nothing left, setResultValue writes
        // the shifted key set.
        if (!this.alarmUnclearInfo.isEmpty()) {
            Item alarm = this.alarmUnclearInfo.get(0);
            String serilNo = alarm.get(SnmpConstant.STR_ISERIALNO);
            this.setResultValue(serilNo, result, alarm, params);
            this.alarmUnclearInfo.remove(0);
        } else {
            this.setResultValue(null, result, null, params);
        }
        logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController SYNAlarm : send request  alarmUnclearInfo=" + this.alarmUnclearInfo.size()));

        logger.debug("[websvrfm-s]SnmpMgrController SYNAlarm end!");
    }

    /**
     * Builds one key and one value per parameter. For an alarm with a numeric non-zero serial, key
     * i is params[i] + "." + serial and value i is the alarm field that SYN_PARAM_MAP names for
     * params[i]; a missing field becomes Null. With no alarm the keys shift by one, so params [A,
     * B, C] give [B, C, SYN_OTHER], each with an empty string. A serial of 0, or a non-numeric
     * one, leaves keys and values empty.
     */
    private void setResultValue(String serilNo, PDU result, Item alarm, String[] params) {
        logger.debug("[websvrfm-s]enter setResultValue!");
        String[] keys = new String[params.length];
        Arrays.fill(keys, "");
        String[] values = new String[params.length];
        Arrays.fill(values, "");
        if (StringUtils.isNotBlank(serilNo) && (null != alarm)) {
            int serilNoValue = 0;
            try {
                serilNoValue = Integer.parseInt(serilNo);
            } catch (NumberFormatException e) {
                logger.error("[websvrfm-s]setResultValue serilNoValue is not int : " + SafeText.safeExceptionLog(e));
            }
            if (0 != serilNoValue) {
                for (int i = 0; i < params.length; i++) {
                    keys[i] = params[i] + "." + serilNo;
                    values[i] = alarm.get(SnmpConstant.SYN_PARAM_MAP.get(params[i]));
                }
            }
        } else {
            for (int i = 0; i < params.length - 1; i++) {
                keys[i] = params[i + 1];
            }
            keys[params.length - 1] = SnmpConstant.SYN_OTHER;
        }
        // A request of fewer columns (a walk sends one) gets only the columns it asked for.
        for (int i = 0; i < params.length && i < result.size(); i++) {
            result.set(i, new VariableBinding(new OID(keys[i]), null == values[i] ? new Null() : new OctetString(values[i])));
        }
        logger.debug("[websvrfm-s]SnmpMgrController setResultValue end!");
    }

    /**
     * Replaces the buffer with one page of uncleared alarms (cleared type "0"), 500 per page,
     * starting at offset. totalCount counts every alarm buffered since the last reset, and with a
     * positive threshold buffering stops once it reaches that value: a threshold of 1200 yields
     * pages of 500, 500 and 200.
     */
    private void setSynInfoToMap() {
        logger.debug("[websvrfm-s]SnmpMgrController.setSynInfoToMap begin : offset = " + this.offset + ", totalCount = " + this.totalCount);
        this.alarmUnclearInfo.clear();
        String url = WebappManager.getInstance().getUrl("portal", "/fm-p/alarm/queryAlarmLog" );
        logger.debug("[websvrfm-s]SnmpMgrController SYNAlarm : get alarm status send request to URL=" + SafeText.safeLog(url));

        Map<String, String> params = new HashMap<String, String>();
        // The end time is recomputed for every page, so each page covers alarms generated up to
        // the moment of its own request.
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        params.put(SnmpConstant.DTGENTIMEEND, endTime);
        params.put(SnmpConstant.STR_ICLEAREDTYPE, "0");
        params.put(SnmpConstant.START, this.offset + "");
        params.put(SnmpConstant.LIMIT, "500");

        BasicRequest request = new BasicRequest();
        request.setParams(params);
        MapListResponse response = restTemplate.postForObject(url, request, MapListResponse.class);
        Collection<Item> items = response.getItems();
        Item item = null;
        if ((null != items) && items.size() > 0) {
            Iterator<Item> itemIterator = items.iterator();
            logger.debug(SafeText.safeLog("[websvrfm-s]SnmpMgrController SYNAlarm : ItemIterator=" + itemIterator + ", items.size = " + items.size()));

            while (itemIterator.hasNext()) {
                item = itemIterator.next();
                if (null != item) {
                    if ((SnmpConfigUtil.getInstance().getAlarmSynThreshold() > 0)
                            && (this.totalCount >= SnmpConfigUtil.getInstance().getAlarmSynThreshold())) {
                        break;
                    }
                    this.alarmUnclearInfo.add(item);
                    this.totalCount++;
                }
            }
        }
        logger.debug("[websvrfm-s]SnmpMgrController.setSynInfoToMap end : offset = " + this.offset + ", totalCount = " + this.totalCount);
    }
}
