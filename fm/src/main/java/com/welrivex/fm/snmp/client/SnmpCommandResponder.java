/*
 * Answers incoming SNMP requests for an SNMP manager controller. processPdu can check the
 * community string against the controller's NMS list, and records a login for the peer when user
 * locking is on. It then dispatches on the PDU type: the GET, GETNEXT, SET and GETBULK handlers
 * match the request's OIDs and pass the same PDU, with binding indexes, to the controller. Unless
 * a handler returns false or the PDU is a trap, that same PDU object is retyped as RESPONSE and
 * sent back through returnPDUMessage. The only state kept across calls is the lastTime map, which
 * throttles repeated GETBULK requests for each peer and OID.
 */
package com.welrivex.fm.snmp.client;

import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.fm.snmp.SessionManager;
import com.welrivex.fm.snmp.SnmpConfigUtil;
import com.welrivex.fm.snmp.SnmpUtil;
import com.welrivex.fm.snmp.controller.SnmpMgrController;
import com.welrivex.fm.util.SafeText;
import com.welrivex.fm.util.SnmpConstant;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpCommandResponder implements CommandResponder {

    private static final Logger logger = Logger.getLogger(SnmpCommandResponder.class);

    // 定义时间 为 1s
    private static final long TIME_SPAN = 1000;

    /**
     * Highest number of entries allowed in lastTime; once getBulkInfo finds more than this, it
     * clears the whole map.
     */
    private static final long MAX_SIZE = 50 * 1000;
    
    private SnmpMgrController snmpMgrController = null;
    
    /**
     * Turns on the community check in processPdu, together with the global isCommunityCheck
     * setting. It is set only by the two-argument constructor and stays false otherwise.
     */
    private boolean useCommunityNotUsername = false;
    
    // ip+oid:上次getbulk请求的时间戳，用于防频繁请求
    private Map<String,Long> lastTime = new HashMap<String,Long>();
    
    /**
     * With this constructor useCommunityNotUsername stays false, so processPdu never validates
     * community names.
     */
    public SnmpCommandResponder(final SnmpMgrController snmpMgrController) {
        this.snmpMgrController = snmpMgrController;
    }
    
    public SnmpCommandResponder(final SnmpMgrController snmpMgrController, 
                                final boolean useCommunityNotUsername) {
        this.snmpMgrController = snmpMgrController;
        this.useCommunityNotUsername = useCommunityNotUsername;
    }
    
    /**
     * Order matters here: a rejected community returns before the login is recorded and before any
     * handler runs. Every reply that goes out is the request PDU itself, changed in place.
     */
    @Override
    public void processPdu(final CommandResponderEvent event) {

        logger.debug("[websvrfm-s]ProcessPdu CommandResponderEvent = " + event);

        if (event == null) {
            
            logger.error("[websvrfm-s]event is null !");
            
            return;
        }
       
        // The security name bytes are decoded with the platform default charset before they are
        // compared with the configured communities.
        PDU result = event.getPDU();
        
        // 验证Community Name 是否有效
        if (SnmpConfigUtil.getInstance().isCommunityCheck() 
           && useCommunityNotUsername 
           && !validateCommunityName(result.getType(), 
                       new String(event.getSecurityName(), Charset.defaultCharset()),
                       snmpMgrController.getNmsList())) {
            
            logger.error("[websvrfm-s]Community name is invalid!");

            //trap消息在NMS列表中未找到记录，不应进行回复
            if (PDU.TRAP == result.getType() || PDU.V1TRAP == result.getType())
            {
                return;
            }
            // 其他消息直接返回原PDU作为响应
            result.setType(PDU.RESPONSE);
            // A request that fails the community check is echoed back as RESPONSE with its
            // bindings as received, without going through any handler.
            returnPDUMessage(result, event);
            return;
        }
        
        // Runs after community validation, so only a peer whose community is accepted is recorded
        // as logged in.
        if (SnmpConfigUtil.getInstance().isUserLockEnabled()) {
            
            String peerAddress = SnmpUtil.getPeerAddress(event.getPeerAddress());
            
            SessionManager.getInstance().loginSuccess(peerAddress);
        }
        logger.debug("[websvrfm-s]processPdu method of SnmpCommandResponder result.getType() = " + result.getType());
        // A handler that returns false suppresses the reply entirely; in this class only
        // getBulkInfo ever does. Traps of either version get no reply; any type not listed falls
        // to default and is answered as RESPONSE.
        switch (result.getType()) {
        case PDU.GET:
            if (!getInfo(result, event)) return;
            break;
            
        case PDU.GETNEXT:
            if (!getNextInfo(result, event)) return;
            break;
            
        case PDU.SET:
            if (!setInfo(result, event)) return;
            break;
            
        case PDU.GETBULK:
            if (!getBulkInfo(result, event)) {
                return;
            }
            break;
            
        case PDU.V1TRAP:
        case PDU.TRAP: 
        	
            // 收到trap消息，直接返回，不作处理
            return;
            
        default:
            break;
        }
        
        result.setType(PDU.RESPONSE);
        
        returnPDUMessage(result, event);
    }
    
    /**
     * Sends the response with the request's own message model, security settings, size limit and
     * state reference, so it matches the request being answered. A MessageException is only logged
     * and is not passed on to processPdu.
     */
    private void returnPDUMessage(final PDU result,
                                  final CommandResponderEvent event) {
        try {
            
            logger.debug("[websvrfm-s]processPdu method of SnmpCommandResponder event......" + result);           
            
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                                                           event.getSecurityModel(),
                                                           event.getSecurityName(), 
                                                           event.getSecurityLevel(),
                                                            result, 
                                                            event.getMaxSizeResponsePDU(),
                                                            event.getStateReference(), 
                                                            new StatusInformation());
            
            logger.debug("[websvrfm-s]processPdu method of SnmpCommandResponder was end......");
            
        } catch (MessageException e) {
            
            logger.error("[websvrfm-s]processPdu method of SnmpCommandResponder has MessageException : " + SafeText.safeExceptionLog(e));
            
        }
    }

    
    /**
     * 
     *      Description：判断oid所代表的节点是否在oidCst下
     */
    private boolean contains(final String oidStr, final String oidCst)
    {
        String oidCstWithDot = oidCst;
        if (!oidCst.endsWith("."))
        {
            oidCstWithDot = oidCst + ".";
        }
        return oidCst.equals(oidStr)
               || (oidStr.length() >= oidCstWithDot.length()
                   && oidCstWithDot.equals(oidStr.substring(0, oidCstWithDot.length())));
    }

    /**
     * Handles each binding in order: heartbeat OIDs, alarm-status OIDs under either check prefix,
     * and anything else as a system parameter. If getSysParam returns true, the method returns at
     * once and the remaining bindings are not processed. Exceptions from getSysParam are logged
     * and the loop goes on.
     */
    private boolean getInfo(final PDU result, final CommandResponderEvent event) {
        int count;

        for (count = 0; count < result.size(); count++) {

            VariableBinding variableBinding = result.get(count);

            OID oid = variableBinding.getOid();

            String oidStr = String.valueOf(oid);
            
            // heartbeat
            if (SnmpConstant.SC_HEART_BEAT_OID.equals(oidStr) 
                    || SnmpConstant.SC_HEART_BEAT_OID_NEXT.equals(oidStr)) {
                
                snmpMgrController.alarmHeartBeat(count,event.getPeerAddress().toString(),result);
                
            } else if (SnmpConstant.SC_CHECK_ALARM_OID.length() < oidStr.length() && contains(oidStr, SnmpConstant.SC_CHECK_ALARM_OID)) {
                
                String serialNo = oidStr.substring(SnmpConstant.SC_CHECK_ALARM_OID.length() + 1);
                
                snmpMgrController.getAlarmStatusBySerilNO(count,serialNo,oidStr,result);
                
            } else if (SnmpConstant.SC_CHECK_ALARM_OID_NEW.length() < oidStr.length() && contains(oidStr, SnmpConstant.SC_CHECK_ALARM_OID_NEW)) {
                
                String serialNo = oidStr.substring(SnmpConstant.SC_CHECK_ALARM_OID_NEW.length() + 1);
                
                snmpMgrController.getAlarmStatusBySerilNO(count,serialNo,oidStr,result);
                
            } else {
                
                try{
                
                    // get on leaf node
                    if (snmpMgrController.getSysParam(count,oidStr,result)) return true;
                } catch(Exception e) {
                            
                    logger.error("[websvrfm-s]GETNEXT  of SnmpCommandResponder has Exception : " + SafeText.safeExceptionLog(e));
                    
                }
                
            }

        }   
        
        return true;
    }
    
    /**
     * Maps each binding to the first sync parameter prefix that contains its OID and stores it in
     * mapSyn under that prefix. A later binding under the same prefix overwrites the earlier one.
     */
    private void initMapSyn(final Map<String, String> mapSyn, final PDU result, final String[] params) {
        
        VariableBinding variableBinding = null;
        
        OID oid = null;
        
        String oidStr = null;
        
        int count;
        int i;
        
        for (count = 0; count < result.size(); count++) {
            
            variableBinding = result.get(count);
            
            oid = variableBinding.getOid();
            
            oidStr = String.valueOf(oid);
            
            // params[0] is matched only against the first binding; at any other index, an OID
            // under params[0] is tested only against params[1] onward.
            if ((params[0].length() <= oidStr.length()) 
               && ((contains(oidStr, params[0])) && (0 == count))) {
                
                mapSyn.put(params[0], oidStr);
                
                continue;
            }

            for (i=1; i<params.length; i++) {

                if ((params[i].length() <= oidStr.length()) 
                   && (contains(oidStr, params[i]))) {
                    
                    mapSyn.put(params[i], oidStr);
                    
                break;
            }
            }
            
            // 未匹配到同步参数时，按系统参数处理
            if (i >= params.length && snmpMgrController.getSysParam(count, oidStr, result)) return;
            
        }
        
    }

    /**
     * Picks the extended parameter list when the first binding's OID lies under SYN_EXT_SERIAL_NO,
     * and the standard list otherwise. synAlarm is called only if at least one binding matched a
     * sync prefix. It always returns true, so a reply is always sent.
     */
    private boolean getNextInfo(final PDU result,
                                final CommandResponderEvent event) {
        
        final Map<String, String> mapSyn = new HashMap<String, String>();
        
        String oidStr = String.valueOf(result.get(0).getOid());
        boolean isExt = SnmpConstant.SYN_EXT_SERIAL_NO.length() <= oidStr.length() 
                        && contains(oidStr, SnmpConstant.SYN_EXT_SERIAL_NO);
        String[] params = (!isExt) 
                          ? SnmpConstant.SYN_PARAMS.toArray(new String[SnmpConstant.SYN_PARAMS.size()])
                          : SnmpConstant.SYN_EXT_PARAMS.toArray(new String[SnmpConstant.SYN_EXT_PARAMS.size()]);
        initMapSyn(mapSyn, result, params);
        
        if (0 < mapSyn.size()) {

            snmpMgrController.synAlarm(mapSyn, result, isExt);
            
        }
        
        return true;
        
    }
    
    /**
     * Alarm-affirm and alarm-cleanup OIDs are passed straight to the controller along with the
     * peer address. Subscription OIDs are gathered into one map, and subscribeRead is called once
     * after the loop if any binding was a subscription OID.
     */
    private boolean setInfo(final PDU result, final CommandResponderEvent event) {
        
        int count;
        
        Map<String, String> map = new HashMap<String, String>();
        
        boolean flag = false;
        
        int index;
        
        String temp;
        
        String tempType = null;
        String tempVariable = null;
        String tempId = null;

        String oidValue = null;
        
        for (count = 0; count < result.size(); count++) {

            VariableBinding variableBinding = result.get(count);

            OID oid = variableBinding.getOid();

            Variable variable = variableBinding.getVariable();

            // 告警确认
            if (SnmpConstant.SC_ALARM_AFFIRM_OID.equals(oid.toString()) 
                    || SnmpConstant.SC_ALARM_AFFIRM_OID_NEXT.equals(oid.toString())) {
                
                snmpMgrController.alarmAffirm(count,variable.toString(),event.getPeerAddress().toString(),result);
            
            }

            // 告警清除
            if (SnmpConstant.SC_ALARM_CLEANUP_OID.equals(oid.toString()) 
                        || SnmpConstant.SC_ALARM_CLEANUP_OID_NEXT.equals(oid.toString())) {
                
                snmpMgrController.alarmCleanup(count,variable.toString(),event.getPeerAddress().toString(),result);
                
            }

            // 订阅
            oidValue = oid.toString();

            // Subscription OID layout after the prefix: type digit, dot, name length, dot, then one
            // decimal char code per name char. For example prefix + "2.3.97.98.99" gives type 2,
            // length 3 and name "abc".
            if (StringUtils.isNotBlank(oidValue) 
               && SnmpConstant.SC_SUBSCRIBE_READ_OID.length() < oidValue.length()
               && contains(oidValue, SnmpConstant.SC_SUBSCRIBE_READ_OID)) {
                
                flag = true;
                
                // OID后缀依次为：类型、名称长度、名称字符
                index = SnmpConstant.SC_SUBSCRIBE_READ_OID.length() + 1;
                // The type is read as exactly one character, the name length up to the next dot.
                tempType = oidValue.substring(SnmpConstant.SC_SUBSCRIBE_READ_OID.length(), index);
                
                // A type character that is not a digit parses to -1 and falls to the default case,
                // so that binding adds nothing to the map.
                int type = parseIntOrDefault(tempType, -1);

                tempVariable = variable.toString();
                
                // The NMS name is decoded only while the map is still empty, which in practice
                // means from the first subscription binding. Once any entry is stored, later
                // bindings skip this block.
                if (map.size() < 1 && oidValue.length() > index + 2) {
                    
                    index = index + 1;
                    tempId = StringUtils.substringBefore(oidValue.substring(index), ".");
                    
                    int nameLen = parseIntOrDefault(tempId, -1);

                    index = index + 1;
                    temp = StringUtils.substringAfter(oidValue.substring(index), ".").replace('.', ',');
                    
                    String[] tempArray = temp.split(",");
                    
                    // The name is built only when the length parses and enough char codes follow.
                    // If any code is not a non-negative integer, no name is stored at all, rather
                    // than a partial one.
                    if (nameLen >= 0 && tempArray.length >= nameLen) {
                        
                        StringBuffer buffer = new StringBuffer();
                        boolean validName = true;
                        for (int i = 0; i < nameLen; i++) {
                            int tempValue = parseIntOrDefault(tempArray[i], -1);
                            if (tempValue < 0) {
                                validName = false;
                                break;
                            }
                            char ch = (char) tempValue;
                            buffer.append(ch);
                        }
                        
                        if (validName) {
                            
                            String nmsName = buffer.toString();
                            
                            map.put(SnmpConstant.SV_NMS_NAME, nmsName);
                            
                            logger.debug("[websvrfm-s]error map nmsName" + nmsName);
                        }
                    }
                    
                }
                
                // Types 2 to 6 each store the binding's value under their own key; a later binding
                // of the same type overwrites the earlier value.
                switch (type) {
                
                // IP 
                case 2:
                    
                    map.put(SnmpConstant.IP, tempVariable);
                    
                    logger.debug("[websvrfm-s]error map ip" + tempVariable);
                    
                    break;
                
                // IPort 
                case 3:
                    
                    map.put(SnmpConstant.I_PORT2, tempVariable);
                    
                    break;
                
                // Snmp Version 
                case 4:
                    
                    map.put(SnmpConstant.I_SNMP_VERSION, tempVariable);
                    
                    break;
                
                // Snmp Read 
                case 5:
                    
                    map.put(SnmpConstant.SV_READ, tempVariable);
                    
                    break;
                
                // Reserved7
                case 6:
                    
                    map.put(SnmpConstant.I_RESERVED7, tempVariable);
                    
                    break;
                
                default:
                    
                    break;
                
                }
                
            }
            
        }
        
        if (flag) {
            
            snmpMgrController.subscribeRead(map, result, oidValue);
            
        }
        
        return true;
        
    }
    
    /**
     * Turns text that is not a number into the caller's default. Here that default is always -1,
     * which the callers treat as invalid.
     */
    private static int parseIntOrDefault(final String text, final int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    
    private boolean getBulkInfo(final PDU result, final CommandResponderEvent event) {

        String peerAddress = String.valueOf(event.getPeerAddress());
        
        String oidStr = (result.size() > 0) 
                        ? String.valueOf(result.get(0).getOid()) 
                        : "";

        final String key = peerAddress + '[' + oidStr + ']';

        Long value = lastTime.get(key);

        final long currentTime = System.currentTimeMillis();

        // The timestamp is stored before the check, so a rejected request also restarts the
        // one-second window, and a peer repeating every 400 ms is rejected each time.
        lastTime.put(key, currentTime);
        
        // 1s以内的请求只发一次，防频繁攻击
        if (null != value && currentTime - value < TIME_SPAN) {
            
            logger.error("[websvrfm-s]Reject getbulk request : key=" + SafeText.safeLog(key));
                        
            return false; 
        }

        // Only OIDs that start with the interface-description or IP-address table prefixes are
        // filled in, and always with binding index 0. getSysParam's return value is not used here.
        if (oidStr.startsWith(SnmpConstant.IFDESCR) 
           || oidStr.startsWith(SnmpConstant.IPADENTADDR)) {
            
            snmpMgrController.getSysParam(0, oidStr, result);
            
        }
        
        // Clearing the map drops every timestamp, so straight after a clear the next request for
        // any key is accepted.
        if (lastTime.size() > MAX_SIZE) {
            
            logger.log(EcmLogLevel.NOTICE_LEVEL, "Size of last time exceed max value : " + lastTime.size());
            
            lastTime.clear();
        }

        return true;
    }
    
    /**
     *      Description：验证Community Name 是否有效
     */
    private boolean validateCommunityName(final int pduType, 
                                          final String communityName, 
                                          final List<SnmpClient> snmpClientList)
    {
        if (null == communityName)
        {
            logger.error("[websvrfm-s]CommunityName is null!");
            return false;
        }
        //根据不同的PDU类型，分别检查读community和写community
        switch (pduType)
        {
            //get/getnext/getbulk/trap
            case PDU.TRAP:
            case PDU.GET:
            case PDU.GETNEXT:
            case PDU.GETBULK:
                for (SnmpClient nms : snmpClientList)
                {
                    if (communityName.equals(nms.getReadCommunity()))
                    {
                        return true;
                    }
                }
                break;
            //set
            case PDU.SET:
                for (SnmpClient nms : snmpClientList)
                {
                    if (communityName.equals(nms.getWriteCommunity()))
                    {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
