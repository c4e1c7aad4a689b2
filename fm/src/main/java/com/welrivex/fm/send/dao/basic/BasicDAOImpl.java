/*
 * Generic Spring JDBC base for DAOs: each public operation maps an operation constant to an index
 * from 0 to 5, rejects a null model, asks the subclass through checkParam whether required fields
 * are missing, then takes the SQL from setSql and the bind values from setParam and runs them
 * through SimpleJdbcTemplate. Writes return SendConstant.SUCCESS only when at least one row is
 * affected, and FAILURE otherwise. Lookups map rows through setResult and return the first row or
 * null. A DataAccessException is logged and turned into FAILURE or null instead of being thrown.
 * The resolved model class appears only in log text.
 */
package com.welrivex.fm.send.dao.basic;

import com.welrivex.fm.send.utils.SendConstant;
import com.welrivex.fm.util.SafeText;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * 基础数据接口实现类
 * @param <T>
 */
public abstract class BasicDAOImpl<T> extends SimpleJdbcDaoSupport implements
		IBasicDAO<T> {
	
	private static final Logger logger = Logger.getLogger(BasicDAOImpl.class);
	
	/**
	 * Shared by every subclass; the index is the only thing checkParam, setSql and setParam
	 * receive to tell operations apart, so subclass branches must use these numbers, for example
	 * ADD as 0 and RMV_BATCH as 5.
	 */
	private static Map<String, Integer> typeIndexMap = null;
	
	static {
		
		typeIndexMap = new HashMap<String, Integer>();
		typeIndexMap.put(SendConstant.ADD, 0);
		typeIndexMap.put(SendConstant.MOD, 1);
		typeIndexMap.put(SendConstant.RMV, 2);
		typeIndexMap.put(SendConstant.SEACH, 3);
		typeIndexMap.put(SendConstant.SEACH_LIST, 4);
		typeIndexMap.put(SendConstant.RMV_BATCH, 5);
		
	}
	
	private Class<T> classType;
	
	/**
	 * Resolves T from the type argument of the runtime class's direct superclass, so a subclass
	 * declared as extending BasicDAOImpl<SMSInfoModel> gets SMSInfoModel; a subclass whose direct
	 * superclass is not parameterized makes the cast throw ClassCastException.
	 */
	public BasicDAOImpl() {
		
		ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
		if (null != type) {
			
			Type[] args = type.getActualTypeArguments();
			
			// If no type argument is found, classType stays null and log messages print "null".
			if (null != args && args.length > 0) {
				
				classType = (Class<T>) args[0];
				
			}
		}
	}
	
	/**
	 * 检验参数方法
	 * @param t
	 * @param typeIndex
	 * @return
	 */
	protected abstract boolean checkParam(T t, int typeIndex);
	
	/**
	 * 获取sql语句方法
	 * @param typeIndex
	 * @return
	 */
	protected abstract String setSql(int typeIndex);
	
	/**
	 * 设置参数方法
	 * @param t
	 * @param typeIndex
	 * @return
	 */
	protected abstract Object[] setParam(T t, int typeIndex);
	
	/**
	 * 返回结果集方法
	 * @param result
	 * @return
	 * @throws SQLException
	 */
	protected abstract T setResult(ResultSet result) throws SQLException;
	
	@Override
	public int add(T t) {
		
		logger.debug("[websvrfm-s]add method of " + classType + " is starting......");
		// Resolved before the null check, so it is computed even when the method then returns
		// FAILURE.
		int typeIndex = getTypeIndex(SendConstant.ADD);
		
		//检验参数是否为空
		if (t == null) {
			logger.error("[websvrfm-s]this param is null !");
			return SendConstant.FAILURE;
		}
		
		logger.debug("[websvrfm-s]this param : " + t.toString());
		// checkParam follows an inverted convention: true means a required field is missing, so
		// the write is abandoned before any SQL is built.
		if (checkParam(t, typeIndex)) {
			logger.error("[websvrfm-s]this " + classType + " need param is null !");
			return SendConstant.FAILURE;
		}
		
		//获取sql语句
		String sql = setSql(typeIndex);
		// The values must be in the same order as the ? placeholders in the statement from setSql
		// for the same index.
		Object[] paramObjects = setParam(t, typeIndex);
		
		int count = 0;
		try {
			
			logger.debug("[websvrfm-s]add " + classType + " start");
			// update returns the affected row count, so a statement that matches no rows gives 0
			// and ends in FAILURE below rather than an exception.
			count = this.getSimpleJdbcTemplate().update(sql, paramObjects);
			logger.debug("[websvrfm-s]add " + classType + " end" + " return result:" + count);
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]sql=" + sql);
			logger.error("[websvrfm-s]add method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			return SendConstant.FAILURE;
			
		}
		
		logger.debug("[websvrfm-s]add method of " + classType + " was end......");
		
		// One or more affected rows counts as success; 0 is treated the same as a null model or a
		// failed check.
		if (0 < count) {
			return SendConstant.SUCCESS;
		}
		
		return SendConstant.FAILURE;
	}
	
	@Override
	public int mod(T t) {
		
		logger.debug("[websvrfm-s]mod method of " + classType + " is starting......");
		// Index 1 selects the update statement and its parameters in the subclass hooks.
		int typeIndex = getTypeIndex(SendConstant.MOD);
		
		//检验参数是否为空
		if (t == null) {
			logger.error("[websvrfm-s]this param is null !");
			return SendConstant.FAILURE;
		}
		logger.debug("[websvrfm-s]this param : " + t.toString());
		if (checkParam(t, typeIndex)) {
			logger.error("[websvrfm-s]this " + classType + " need param is null !");
			return SendConstant.FAILURE;
		}
		
		//获取sql语句
		String sql = setSql(typeIndex);
		Object[] paramObjects = setParam(t, typeIndex);
		
		int count = 0;
		try {
			
			logger.debug("[websvrfm-s]mod " + classType + " start");
			// An update whose WHERE clause matches no row returns 0 and therefore FAILURE.
			count = this.getSimpleJdbcTemplate().update(sql, paramObjects);
			logger.debug("[websvrfm-s]mod " + classType + " end" + " return result:" + count);
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]mod method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			logger.error("[websvrfm-s]sql=" + sql);
			return SendConstant.FAILURE;
			
		}
		
		logger.debug("[websvrfm-s]mod method of " + classType + " was end......");
		
		if (0 < count) {
			return SendConstant.SUCCESS;
		}
		
		return SendConstant.FAILURE;
	}
	
	@Override
	public int rmv(T t) {
		
		logger.debug("[websvrfm-s]rmv method of " + classType + " is starting......");
		// Index 2 selects the single-row delete in the subclass hooks.
		int typeIndex = getTypeIndex(SendConstant.RMV);
		
		//检验参数是否为空
		if (t == null) {
			
			logger.error("[websvrfm-s]this param is null !");
			return SendConstant.FAILURE;
			
		}
		
		logger.debug("[websvrfm-s]this param : " + t.toString());
		if (checkParam(t, typeIndex)) {
			
			logger.error("[websvrfm-s]this " + classType + " need param is null !");
			return SendConstant.FAILURE;
			
		}
		
		//获取sql语句
		String sql = setSql(typeIndex);
		Object[] paramObjects = setParam(t, typeIndex);
		
		int count = 0;
		try {
			
			logger.debug("[websvrfm-s]rmv " + classType + " start");
			count = this.getSimpleJdbcTemplate().update(sql, paramObjects);
			logger.debug("[websvrfm-s]rmv " + classType + " end" + " return result:" + count);
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]rmv method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			logger.error("[websvrfm-s]sql=" + sql);
			return SendConstant.FAILURE;
			
		}
		
		logger.debug("[websvrfm-s]rmv method of " + classType + " was end......");
		
		if (0 < count) {
			return SendConstant.SUCCESS;
		}
		
		return SendConstant.FAILURE;
	}
	
	@Override
	public int rmvBatch(T t) {
		
		logger.debug("[websvrfm-s]rmvBatch method of " + classType + " is starting......");
		int typeIndex = getTypeIndex(SendConstant.RMV_BATCH);
		
		//检验参数是否为空
		if (t == null) {
			
			logger.error("[websvrfm-s]this param is null !");
			return SendConstant.FAILURE;
			
		}
		
		logger.debug("[websvrfm-s]this param : " + t.toString());
		if (checkParam(t, typeIndex)) {
			
			logger.error("[websvrfm-s]this " + classType + " need param is null !");
			return SendConstant.FAILURE;
			
		}
		
		//获取sql语句
		String sql = setSql(typeIndex);
		// The length of this array decides how many placeholders the IN-style list below receives.
		Object[] paramObjects = setParam(t, typeIndex);
		
		//拼接sql
		String[] sqlArrayTemp = sql.split("[?]");
		StringBuffer sqlBuffer = new StringBuffer(sqlArrayTemp[0]);
		// With zero parameters no placeholder is written, so the list becomes "()".
		for (int count = 0; count < paramObjects.length; count++) {
			
			sqlBuffer.append("?");
			if (count != paramObjects.length - 1) {
				
				sqlBuffer.append(",");
				
			}
		}
		// Only the text between the first and second ? is added back, so any later placeholder and
		// the text after it are not part of the executed statement.
		sqlBuffer.append(sqlArrayTemp[1]);
		
		int count = 0;
		try {
			
			logger.debug("[websvrfm-s]rmvBatch " + classType + " start");
			// Each value in the array binds to one generated placeholder in order, and the result
			// is the total number of rows deleted.
			count = this.getSimpleJdbcTemplate().update(sqlBuffer.toString(), paramObjects);
			logger.debug("[websvrfm-s]rmvBatch " + classType + " end" + " return result:" + count);
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]rmvBatch method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			logger.error("[websvrfm-s]sql=" + sqlBuffer.toString());
			return SendConstant.FAILURE;
			
		}
		
		logger.debug("[websvrfm-s]rmvBatch method of " + classType + " was end......");
		
		if (0 < count) {
			return SendConstant.SUCCESS;
		}
		
		return SendConstant.FAILURE;
	}
	
	/**
	 * Runs the index 3 query and returns only the first mapped row. Null is returned for a null
	 * model, a failed check, a database error or no matching rows, so callers receive the same
	 * null for each of these cases.
	 */
	@Override
	public T seach(T t) {
		
		logger.debug("[websvrfm-s]seach method of " + classType + " is starting......");
		int typeIndex = getTypeIndex(SendConstant.SEACH);
		
		//检验参数是否为空
		if (t == null) {
			
			logger.error("[websvrfm-s]this param is null !");
			return null;
			
		}
		
		logger.debug("[websvrfm-s]this param : " + t.toString());
		if (checkParam(t, typeIndex)) {
			
			logger.error("[websvrfm-s]this " + classType + " need param is null !");
			return null;
			
		}
		
		List<T> list = null;
		
		//获取sql语句
		String sql = setSql(typeIndex);
		Object[] paramObjects = setParam(t, typeIndex);
		
		//获取结果集映射
		RowMapper<T> rm = getAllRowMapper();
		
		try {
			
			logger.debug("[websvrfm-s]seach " + classType + " start");
			list = this.getSimpleJdbcTemplate().query(sql, rm, paramObjects);
			logger.debug("[websvrfm-s]seach " + classType + " end");
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]seach method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			logger.error("[websvrfm-s]sql=" + sql);
			return null;
			
		}
		
		logger.debug("[websvrfm-s]seach method of " + classType + " was end......");
		
		// Rows after the first are mapped by setResult but discarded.
		if (null != list && 0 < list.size()) {
			
			return list.get(0);
			
		}
		
		return null;
	}
	
	/**
	 * The caller supplies the SQL and its bind values; the model is only null-checked and logged,
	 * and neither checkParam nor setParam runs, so t does not affect the query.
	 */
	@Override
	public T seachBySql(T t, String sql, Object[] paramObjects){
		
		logger.debug("[websvrfm-s]seach method of " + classType + " is starting......");
		
		//检验参数是否为空
		if (t == null) {
			
			logger.error("[websvrfm-s]this param is null !");
			return null;
			
		}
		
		logger.debug("[websvrfm-s]this param : " + t.toString());
		
		List<T> list = null;
		
		//获取结果集映射
		RowMapper<T> rm = getAllRowMapper();
		
		try {
			
			logger.debug("[websvrfm-s]seach " + classType + " start");
			list = this.getSimpleJdbcTemplate().query(sql, rm, paramObjects);
			logger.debug("[websvrfm-s]seach " + classType + " end");
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]seach method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			logger.error("[websvrfm-s]sql=" + sql);
			return null;
			
		}
		
		logger.debug("[websvrfm-s]seach method of " + classType + " was end......");
		
		if (null != list && 0 < list.size()) {
			
			return list.get(0);
			
		}
		
		return null;
	}
	
	/**
	 * No null check or checkParam runs here: t, even when null, goes straight to setParam with
	 * index 4, so the subclass must handle whatever callers pass.
	 */
	@Override
	public List<T> seachList(T t) {
		
		logger.debug("[websvrfm-s]seachList method of " + classType + " is starting......");
		int typeIndex = getTypeIndex(SendConstant.SEACH_LIST);
		
		List<T> smsInfoModelList = null;
		
		//获取sql语句
		String sql = setSql(typeIndex);
		Object[] paramObjects = setParam(t, typeIndex);
		
		//获取结果集映射
		RowMapper<T> rm = getAllRowMapper();
		
		try {
			
			logger.debug("[websvrfm-s]seachList " + classType + " start");
			// No matching rows yields an empty list, while a database error returns null below, so
			// callers can tell the two apart.
			smsInfoModelList = this.getSimpleJdbcTemplate().query(sql, rm, paramObjects);
			logger.debug("[websvrfm-s]seachList " + classType + " end");
			
		} catch (DataAccessException e) {
			
			logger.error("[websvrfm-s]seachList method of " + classType + " has DataAccessException : " + SafeText.safeExceptionLog(e));
			logger.error("[websvrfm-s]sql=" + sql);
			return null;
			
		}
		
		logger.debug("[websvrfm-s]seachList method of " + classType + " was end......");
		return smsInfoModelList;
	}
	
	/**
	 * A new mapper is built on every call and sends each row to the subclass's setResult; the row
	 * number is not used.
	 */
	private RowMapper<T> getAllRowMapper() {
		
		logger.debug("[websvrfm-s]getAllRowMapper method of " + classType + " is starting......");
		RowMapper<T> rm = new RowMapper<T>() {
			
			@Override
			public T mapRow(ResultSet result, int rowNum) throws SQLException {
				
				if (null == result) {
					
					return null;
					
				}
				// setResult must read only the current row, because the template advances the
				// cursor between calls.
				T t = setResult(result);
				return t;
				
			}
		};
		logger.debug("[websvrfm-s]getAllRowMapper method of " + classType + " was end......");
		
		return rm;
		
	}
	
	/**
	 * Unboxes the mapped Integer, so a key missing from typeIndexMap would throw
	 * NullPointerException; only the six registered constants are passed in.
	 */
	private int getTypeIndex(String type) {
		return typeIndexMap.get(type);
	}
	
}
