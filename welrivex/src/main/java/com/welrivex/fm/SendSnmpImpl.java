/*
 * Passes alarm models and count queries straight to the static SendSnmp methods, logging each
 * alarm first; sendSnmp returns 0 whatever SendSnmp does.
 */
package com.welrivex.fm;

import com.welrivex.extern.fm.ISendSnmp;
import com.welrivex.fm.snmp.SendSnmp;

import org.apache.log4j.Logger;

public class SendSnmpImpl implements ISendSnmp {
    private static final Logger logger = Logger.getLogger(SendSnmp.class);

    @Override
    public int sendSnmp(com.welrivex.extern.fm.AlarmModel alarmModel) {
        logger.debug("[websvrfm-i]++++++ alarmModel = " + alarmModel);

        SendSnmp.sendSnmp(alarmModel);

        return 0;
    }

    @Override
    public int getCount() {
        return SendSnmp.getCount();
    }
}
