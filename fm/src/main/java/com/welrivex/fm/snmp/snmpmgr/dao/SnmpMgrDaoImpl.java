/*
 * Reads and writes SNMP northbound settings, alarm report filters and alarm field name/OID data
 * through Spring's SimpleJdbcTemplate, with all SQL and column names taken from SnmpConstant.
 * Query methods turn rows into model objects via the nested RowMapper classes. Every NMS query
 * then sends its rows through decryptByAesSnmp, so callers receive decrypted community strings and
 * v3 passwords. Most methods log a DataAccessException and return null (lists) or 0 (writes),
 * though NMS queries return an empty list and queryAlarmFieldOidModelFromTbl rethrows. Writes bind
 * bean getters to named SQL parameters through BeanPropertySqlParameterSource.
 */
package com.welrivex.fm.snmp.snmpmgr.dao;

import com.welrivex.fm.snmp.model.AlarmField;
import com.welrivex.fm.snmp.model.AlarmFieldOidModel;
import com.welrivex.fm.snmp.model.AlarmRreportFilter;
import com.welrivex.fm.snmp.model.SnmpAlarmNmsModel;
import com.welrivex.fm.util.DecryptUtil;
import com.welrivex.fm.util.SafeText;
import com.welrivex.fm.util.SnmpConstant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class SnmpMgrDaoImpl extends SimpleJdbcDaoSupport implements
		ISnmpMgrDao {
	private static final Logger logger = Logger.getLogger(SnmpMgrDaoImpl.class);

	/**
	 * Fills only the config name and serial number of each AlarmField, so every other property
	 * keeps its default value.
	 */
	static class MyRowMapper implements RowMapper<AlarmField> {
		
		public AlarmField mapRow(ResultSet res, int rowNum)
				throws SQLException {
			AlarmField alarmField = new AlarmField();
			alarmField.setSvConfigName(res.getString(SnmpConstant.SV_CONFIG_NAME));
			alarmField.setSerialNo(res.getString(SnmpConstant.SERIALNO));
			return alarmField;
		}
	}
	
	/**
	 * Copies one NMS row column by column; the community and password columns stay in stored form
	 * until decryptByAesSnmp runs. Per JDBC, getInt yields 0 for a SQL NULL, so missing ports,
	 * version or protocol values come out as 0.
	 */
	static class MyRowMapper2 implements RowMapper<SnmpAlarmNmsModel> {

		
		public SnmpAlarmNmsModel mapRow(ResultSet res, int rowNum)
				throws SQLException {
			SnmpAlarmNmsModel snmpAlarmNmsModel = new SnmpAlarmNmsModel();
			snmpAlarmNmsModel.setiNmsName(res.getString(SnmpConstant.SV_NMS_NAME));
			snmpAlarmNmsModel.setIp(res.getString(SnmpConstant.IP));
			snmpAlarmNmsModel.setiPort2(res.getInt(SnmpConstant.I_PORT2));
			snmpAlarmNmsModel.setLocalIp(res.getString(SnmpConstant.LOCAL_IP));
			snmpAlarmNmsModel.setLocalPort2(res.getInt(SnmpConstant.LOCAL_PORT2));
			snmpAlarmNmsModel.setiSnmpVersion(res.getInt(SnmpConstant.I_SNMP_VERSION));
			snmpAlarmNmsModel.setiHeartBeatPeriod(res.getInt(SnmpConstant.I_HEART_BEAT_PERIOD));
			snmpAlarmNmsModel.setReadCommunity(res.getString(SnmpConstant.SV_READ));
			snmpAlarmNmsModel.setWriteCommunity(res.getString(SnmpConstant.SV_WRITE));
			snmpAlarmNmsModel.setStrReserved11(res.getString(SnmpConstant.SV_RESERVED11));
			snmpAlarmNmsModel.setSvV3User(res.getString(SnmpConstant.SV_V3_USER));
			snmpAlarmNmsModel.setSvAuthPassWord(res.getString(SnmpConstant.SV_AUTH_PWD));
			snmpAlarmNmsModel.setSvPrivPassWord(res.getString(SnmpConstant.SV_PRIV_PWD));
			snmpAlarmNmsModel.setiSecurityLevel(res.getInt(SnmpConstant.I_SECURITY_LEVEL));
			snmpAlarmNmsModel.setiAuthProtocol(res.getInt(SnmpConstant.I_AUTH_PROTOCOL));
			snmpAlarmNmsModel.setiPrivProtocol(res.getInt(SnmpConstant.I_PRIV_PROTOCOL));
			snmpAlarmNmsModel.setiReserved5(res.getInt(SnmpConstant.I_RESERVED5));
			snmpAlarmNmsModel.setiReserved6(res.getInt(SnmpConstant.I_RESERVED6));
			snmpAlarmNmsModel.setiReserved7(res.getInt(SnmpConstant.I_RESERVED7));
			snmpAlarmNmsModel.setiReserved8(res.getInt(SnmpConstant.I_RESERVED8));
			snmpAlarmNmsModel.setiReserved9(res.getInt(SnmpConstant.I_RESERVED9));
			return snmpAlarmNmsModel;
		}
	}
	
	/**
	 * Reads each filter flag as an int column; only the NE application filter is read as text.
	 */
	static class MyRowMapper3 implements RowMapper<AlarmRreportFilter> {

		
		public AlarmRreportFilter mapRow(ResultSet res, int rowNum)
				throws SQLException {
			AlarmRreportFilter alarmRreportFilter = new AlarmRreportFilter();
			alarmRreportFilter.setbCritical(res.getInt(SnmpConstant.B_CRITICAL));
			alarmRreportFilter.setbMajor(res.getInt(SnmpConstant.B_MAJOR));
			alarmRreportFilter.setbMinor(res.getInt(SnmpConstant.B_MINOR));
			alarmRreportFilter.setbWarning(res.getInt(SnmpConstant.B_WARNING));
			alarmRreportFilter.setbEvent(res.getInt(SnmpConstant.B_EVENT));
			alarmRreportFilter.setbFault(res.getInt(SnmpConstant.B_FAULT));
			alarmRreportFilter.setbRecover(res.getInt(SnmpConstant.B_RECOVER));
			alarmRreportFilter.setbAcknowledge(res.getInt(SnmpConstant.B_ACKNOWLEDGE));
			alarmRreportFilter.setbUnacknowledge(res.getInt(SnmpConstant.B_UNACKNOWLEDGE));
			alarmRreportFilter.setbChange(res.getInt(SnmpConstant.B_CHANGE));
			alarmRreportFilter.setVbNeApplFilter(res.getString(SnmpConstant.VB_NE_APPL_FILTER));
			return alarmRreportFilter;
		}
	}
	
	/**
	 * Reads only the field name and flag; the OID column is read only by
	 * queryAlarmFieldOidModelFromTbl.
	 */
	static class MyRowMapper4 implements RowMapper<AlarmFieldOidModel> {

		
		public AlarmFieldOidModel mapRow(ResultSet res, int rowNum)
				throws SQLException {
			AlarmFieldOidModel alarmFieldOidModel = new AlarmFieldOidModel();
			alarmFieldOidModel.setSvAlarmFieldName(res.getString(SnmpConstant.SV_ALARM_FIELD_NAME));
			alarmFieldOidModel.setSvAlarmFieldFlg(res.getInt(SnmpConstant.SV_ALARM_FIELD_FLG));
			return alarmFieldOidModel;
		}
	}
	
	/**
	 * Binds the serial number as the single positional parameter. Returns null when the query
	 * fails and an empty list when no row matches. A null argument throws NullPointerException,
	 * which the DataAccessException catch does not handle.
	 */
	public List<AlarmField> queryAlarmFieldFromTbl(AlarmField alarmField) {
		logger.debug("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldFromTbl start...");
		String sql = SnmpConstant.QUERY_ALARM_FIELD;

		RowMapper<AlarmField> rowMapper = new MyRowMapper();
		List<AlarmField> alarmFieldList = null;
		try{
			alarmFieldList = getSimpleJdbcTemplate().query(sql, rowMapper,
					new Object[] { alarmField.getSerialNo() });
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldFromTbl failed : " + SafeText.safeExceptionLog(e));
		}
		return alarmFieldList;
	}

	/**
	 * Loads every NMS row with no parameters. If the query fails the list stays null, and
	 * decryptByAesSnmp turns that into an empty list, so callers cannot tell a failure from an
	 * empty table.
	 */
	public List<SnmpAlarmNmsModel> querySnmpAlarmNmsModelFromTbl() {
		logger.debug("[websvrfm-s]SnmpMgrDaoImpl:querySnmpAlarmNmsModelFromTbl start...");
		String sql = SnmpConstant.QUERY_SNMP_ALARM_NMS;

		RowMapper<SnmpAlarmNmsModel> rowMapper = new MyRowMapper2();
		List<SnmpAlarmNmsModel> snmpAlarmNmsModelList = null;
		try{
			snmpAlarmNmsModelList =getSimpleJdbcTemplate().query(sql, rowMapper, new Object[] {});
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]SnmpMgrDaoImpl:querySnmpAlarmNmsModelFromTbl failed : " + SafeText.safeExceptionLog(e));
		}
		List<SnmpAlarmNmsModel> snmpAlarmNmsModelLists =decryptByAesSnmp(snmpAlarmNmsModelList);
		return snmpAlarmNmsModelLists;
	}
	
	/**
	 * Decrypts the read community, write community, auth password and priv password of each model
	 * in place, keeps row order and collects the same objects into a new list. A
	 * NumberFormatException from DecryptUtil is logged and leaves that one field in stored form
	 * while the other fields are still tried. Any other exception from DecryptUtil is not caught
	 * here.
	 */
	private List<SnmpAlarmNmsModel> decryptByAesSnmp(List<SnmpAlarmNmsModel> snmpAlarmNmsModelList)
	{
		
		List<SnmpAlarmNmsModel>  snmpAlarmNmsModelLists=new ArrayList<SnmpAlarmNmsModel>();
		// the query may have failed and left no list
		if(null==snmpAlarmNmsModelList)
		{
			return snmpAlarmNmsModelLists;
		}
		for(SnmpAlarmNmsModel snmpAlarmNmsModel:snmpAlarmNmsModelList)
		{
			// Both null and empty values skip decryption, so a row with an empty read community
			// keeps "" rather than passing it to decryptByAes.
			if(null!=snmpAlarmNmsModel.getReadCommunity()&&!"".equals(snmpAlarmNmsModel.getReadCommunity()))
			{
				try{
					snmpAlarmNmsModel.setReadCommunity(DecryptUtil.decryptByAes(snmpAlarmNmsModel.getReadCommunity()));
				}catch(NumberFormatException e)
				{
					logger.error("[websvrfm-s]NumberFormatException : ReadCommunity");
				}
				
			}
			if(null!=snmpAlarmNmsModel.getWriteCommunity()&&!"".equals(snmpAlarmNmsModel.getWriteCommunity())){
				try{
					snmpAlarmNmsModel.setWriteCommunity(DecryptUtil.decryptByAes(snmpAlarmNmsModel.getWriteCommunity()));
				}catch(NumberFormatException e)
				{
					logger.error("[websvrfm-s]NumberFormatException : WriteCommunity");
				}
				
			}
			if(null!=snmpAlarmNmsModel.getSvAuthPassWord()&&!"".equals(snmpAlarmNmsModel.getSvAuthPassWord())){
				try{
					snmpAlarmNmsModel.setSvAuthPassWord(DecryptUtil.decryptByAes(snmpAlarmNmsModel.getSvAuthPassWord()));
				}catch(NumberFormatException e)
				{
					logger.error("[websvrfm-s]NumberFormatException : SvAuthPwd");
				}
				
			}
			if(null!=snmpAlarmNmsModel.getSvPrivPassWord()&&!"".equals(snmpAlarmNmsModel.getSvPrivPassWord())){
				try{
					snmpAlarmNmsModel.setSvPrivPassWord(DecryptUtil.decryptByAes(snmpAlarmNmsModel.getSvPrivPassWord()));
				}catch(NumberFormatException e)
				{
					logger.error("[websvrfm-s]NumberFormatException : SvPrivPwd");
				}
				
			}
			snmpAlarmNmsModelLists.add(snmpAlarmNmsModel);
		}
		
		return snmpAlarmNmsModelLists;
			
		
	}

	/**
	 * Returns every filter row, or null if the query fails.
	 */
	public List<AlarmRreportFilter> queryAlarmRreportFilterFromTbl() {
		logger.debug("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmRreportFilterFromTbl start...");
		String sql = SnmpConstant.QUERY_ALARM_REPORT_FILTER;

		RowMapper<AlarmRreportFilter> rowMapper = new MyRowMapper3();
		List<AlarmRreportFilter> alarmRreportFilterList = null;
		try{
			alarmRreportFilterList = getSimpleJdbcTemplate().query(sql, rowMapper,
				new Object[] {});
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmRreportFilterFromTbl failed : " + SafeText.safeExceptionLog(e));
		}
		return alarmRreportFilterList;
	}

	/**
	 * Builds a name-to-OID map from all rows in a single mapRow call. queryForObject calls the
	 * mapper on the first row, and the mapper then drains the cursor with rs.next(). Spring's
	 * extractor therefore sees exactly one result and the single-result check passes. With no rows
	 * the mapper never runs, and Spring throws EmptyResultDataAccessException.
	 */
	public Hashtable<String, String> queryAlarmFieldOidModelFromTbl() {
		logger.debug("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldOidModelFromTbl start...");

		String sql = SnmpConstant.QUERY_ALARM_FIELD_OID;
		try {
			Hashtable<String, String> hashInfos = getSimpleJdbcTemplate()
					.queryForObject(sql,
							new RowMapper<Hashtable<String, String>>() {
								public Hashtable<String, String> mapRow(
										ResultSet rs, int rowNum)
										throws SQLException {
									// Capacity 500 only presizes the table. Hashtable rejects null
									// keys and values, so a row with a null name or OID throws
									// NullPointerException from put.
									Hashtable<String, String> hashtable = new Hashtable<String, String>(
											500);
									do {
										// Per JDBC, getRow returns 0 when no current row is known.
										// In that case the loop stops and whatever map has been
										// built so far is returned.
										if (0 == rs.getRow()) {
											logger.error("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldOidModelFromTbl: there is no value.");
											break;
										}

										String svAlarmFieldName = rs
												.getString(SnmpConstant.SV_ALARM_FIELD_NAME);
										String svAlarmFieldOid = rs
												.getString(SnmpConstant.SV_ALARM_FIELD_OID);
										// A name that appears on several rows keeps the OID of the
										// last one read; for example, rows (A,1) then (A,2) leave
										// A mapped to 2.
										hashtable.put(svAlarmFieldName, svAlarmFieldOid);

									} while (rs.next());
									return hashtable;
								}
							}, new Object[] {});
			return hashInfos;
		} catch (EmptyResultDataAccessException e) {
			logger.error("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldOidModelFromTbl: there is no modules.");
			// An empty table gives null, not an empty map, so callers must check for null.
			return null;
		} catch (DataAccessException e) {
			logger.error("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldOidModelFromTbl: DataAccessException : "
				+ SafeText.safeExceptionLog(e));
			// Unlike the other methods here, any other database failure is logged and then
			// rethrown to the caller.
			throw e;
		}
	}

	/**
	 * Each named parameter in the insert SQL is resolved by the bean property of the same name, so
	 * every placeholder must match a getter on SnmpAlarmNmsModel. Values are bound as the bean
	 * holds them. Returns the affected row count, or 0 when the statement fails.
	 */
	public int addSnmpAlarmNmsModel(SnmpAlarmNmsModel snmpAlarmNmsModel) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:addSnmpAlarmNmsModel,snmpAlarmNmsModel="
				+ snmpAlarmNmsModel));
		int count = 0;
		try{
			SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(snmpAlarmNmsModel);
			count = getSimpleJdbcTemplate()
					.update(SnmpConstant.ADD_SNMP_ALARM_NMS,
							parameterSource);
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]addSnmpAlarmNmsModel error : " + SafeText.safeExceptionLog(e));
		}
		return count;
	}
	
	/**
	 * Binds the filter's bean properties to the insert's named parameters and returns the inserted
	 * row count, or 0 on failure.
	 */
	public int addAlarmRreportFilter(AlarmRreportFilter alarmRreportFilter) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:addAlarmRreportFilter,alarmRreportFilter="
				+ alarmRreportFilter));
		int count = 0;
		try{
			SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(alarmRreportFilter);
			count = getSimpleJdbcTemplate()
					.update(SnmpConstant.ADD_ALARM_REPORT_FILTER,
							parameterSource);
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]addAlarmRreportFilter error : " + SafeText.safeExceptionLog(e));
		}
		return count;
	}
	
	/**
	 * A return of 0 covers both a statement that matched no row and one that failed, since the
	 * failure is only logged.
	 */
	public int updateAlarmRreportFilter(AlarmRreportFilter alarmRreportFilter) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:updateAlarmRreportFilter,alarmRreportFilter="
				+ alarmRreportFilter));
		int count = 0;
		try{
			SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(alarmRreportFilter);
			count = getSimpleJdbcTemplate()
					.update(SnmpConstant.UPDATE_ALARM_REPORT_FILTER,parameterSource);
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]updateAlarmRreportFilter error : " + SafeText.safeExceptionLog(e));
		}
		return count;
	}
	
	/**
	 * Binds the model's properties to the named parameters of the OID update. Returns rows
	 * changed, or 0 on failure or when nothing matched.
	 */
	public int updateAlarmFieldOidModel(AlarmFieldOidModel alarmFieldOidModel){
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:updateAlarmFieldOidModel ,alarmFieldOidModel = "
				+ alarmFieldOidModel));
		int count = 0;
		try{
			SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(alarmFieldOidModel);
			count = getSimpleJdbcTemplate()
					.update(SnmpConstant.UPDATE_ALARM_FIELD_OID,parameterSource);
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]updateAlarmFieldOidModel error : " + SafeText.safeExceptionLog(e));
		}
		return count;
	}
	/**
	 * Selects NMS rows by name as one positional parameter, then decrypts them like
	 * querySnmpAlarmNmsModelFromTbl. A null argument throws NullPointerException before the query
	 * runs, while a failed query yields an empty list.
	 */
	public List<SnmpAlarmNmsModel> querySnmpAlarmNmsModelList(SnmpAlarmNmsModel snmpAlarmNmsModel) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:querySnmpAlarmNmsModelList ,snmpAlarmNmsModel = "
				+ snmpAlarmNmsModel));
		String nmsName = snmpAlarmNmsModel.getiNmsName();
		List<SnmpAlarmNmsModel> snmpAlarmNmsModelList = null;
		try{
			RowMapper<SnmpAlarmNmsModel> rowMapper = new MyRowMapper2();
			snmpAlarmNmsModelList =getSimpleJdbcTemplate().query(
				SnmpConstant.QUERY_SNMP_ALARM_NMS_FOR_NAME,
				rowMapper, new Object[] { nmsName });
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]querySnmpAlarmNmsModelList error : " + SafeText.safeExceptionLog(e));
		}
		List<SnmpAlarmNmsModel> snmpAlarmNmsModelLists =decryptByAesSnmp(snmpAlarmNmsModelList);
		return snmpAlarmNmsModelLists;
	}
	
	/**
	 * Selects NMS rows whose filter value equals the argument's iReserved5, an int that is 0 when
	 * unset, and decrypts them before returning. A failed query yields an empty list.
	 */
	public List<SnmpAlarmNmsModel> querySnmpM2000List(SnmpAlarmNmsModel snmpAlarmNmsModel) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter querySnmpM2000List ,snmpAlarmNmsModel = "
				+ snmpAlarmNmsModel));
		int iReserved5 = snmpAlarmNmsModel.getiReserved5();
		List<SnmpAlarmNmsModel> snmpAlarmNmsModelList = null;
		try{
			RowMapper<SnmpAlarmNmsModel> rowMapper = new MyRowMapper2();
			snmpAlarmNmsModelList =getSimpleJdbcTemplate().query(
				SnmpConstant.QUERY_SNMP_M2000,
				rowMapper, new Object[] { iReserved5 });
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]querySnmpM2000List error : " + SafeText.safeExceptionLog(e));
		}
		List<SnmpAlarmNmsModel> snmpAlarmNmsModelLists =decryptByAesSnmp(snmpAlarmNmsModelList);
		return snmpAlarmNmsModelLists;
	}
	
	/**
	 * Updates the NMS row from the bean's properties via named parameters. Returns rows changed,
	 * or 0 when the update fails or matches nothing.
	 */
	public int updateSnmpAlarmNmsModel(SnmpAlarmNmsModel snmpAlarmNmsModel) {
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method:updateSnmpAlarmNmsModel ,snmpAlarmNmsModel = "
				+ snmpAlarmNmsModel));
		int count = 0;
		try{
			SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(snmpAlarmNmsModel);
			count = getSimpleJdbcTemplate()
					.update(SnmpConstant.UPDATE_SNMP_ALARM_NMS,
							parameterSource);
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]updateSnmpAlarmNmsModel error : " + SafeText.safeExceptionLog(e));
		}
		return count;
	}
	
	/**
	 * Returns name and flag for every alarm field row through MyRowMapper4, or null if the query
	 * fails.
	 */
	public List<AlarmFieldOidModel> queryAlarmFieldOidModelList() {
		logger.debug("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldOidModelList start...");

		String sql = SnmpConstant.QUERY_ALL_ALARM_FIELD_OID;

		RowMapper<AlarmFieldOidModel> rowMapper = new MyRowMapper4();
		List<AlarmFieldOidModel> alarmFieldOidModelList = null;
		try{
			alarmFieldOidModelList = getSimpleJdbcTemplate().query(sql, rowMapper,new Object[] {});
		}catch( DataAccessException e){
			logger.error("[websvrfm-s]SnmpMgrDaoImpl:queryAlarmFieldOidModelList failed : " + SafeText.safeExceptionLog(e));
		}
		return alarmFieldOidModelList;
	}
	
	/**
	 * Deletes NMS rows by name as one positional parameter and returns the number removed. The
	 * result is 0 both when no row matches and when the delete fails.
	 */
	public int deleteSnmpAlarmNmsModel(String nmsName) {
		
		logger.debug(SafeText.safeLog("[websvrfm-s]enter method" + "\uff1adeleteSnmpAlarmNmsModel,nmsName="
				+ nmsName));
		int count = 0;
		
		try{
			count = getSimpleJdbcTemplate().update(
				SnmpConstant.DELETE_SNMP_ALARM_NMS_FOR_NAME,
				new Object[]{nmsName});
		}catch(DataAccessException e){
			logger.error("[websvrfm-s]deleteSnmpAlarmNmsModel error : "+SafeText.safeExceptionLog(e));
		}
		return count;
	}
}
