/*
 * Declares data access for SNMP alarm configuration (alarm fields, their OID mappings, NMS model
 * records and report filters), with reads returning lists or a string lookup table and writes
 * returning an int.
 */
package com.welrivex.fm.snmp.snmpmgr.dao;

import com.welrivex.fm.snmp.model.AlarmField;
import com.welrivex.fm.snmp.model.AlarmFieldOidModel;
import com.welrivex.fm.snmp.model.AlarmRreportFilter;
import com.welrivex.fm.snmp.model.SnmpAlarmNmsModel;

import java.util.Hashtable;
import java.util.List;

public interface ISnmpMgrDao {

	/**
	 * Takes an AlarmField as the query argument rather than a key.
	 */
	List<AlarmField> queryAlarmFieldFromTbl(AlarmField oid_model);
	List <SnmpAlarmNmsModel> querySnmpAlarmNmsModelFromTbl();
	List <AlarmFieldOidModel> queryAlarmFieldOidModelList();
	Hashtable<String,  String > queryAlarmFieldOidModelFromTbl(); // 获取m2000字段及报文字段对应关系表
	List<AlarmRreportFilter> queryAlarmRreportFilterFromTbl();
	int updateAlarmFieldOidModel(AlarmFieldOidModel aom);
	int addSnmpAlarmNmsModel (SnmpAlarmNmsModel sanm);
	List <SnmpAlarmNmsModel> querySnmpAlarmNmsModelList(SnmpAlarmNmsModel sanm);
	List<SnmpAlarmNmsModel> querySnmpM2000List(SnmpAlarmNmsModel snmpAlarmNmsModel);
	int updateSnmpAlarmNmsModel(SnmpAlarmNmsModel sanm);
	int addAlarmRreportFilter(AlarmRreportFilter arf);
	int updateAlarmRreportFilter(AlarmRreportFilter arf);
	/**
	 * Deletes by string id alone, whereas the add and update methods take a whole model.
	 */
	int deleteSnmpAlarmNmsModel(String id);
}
