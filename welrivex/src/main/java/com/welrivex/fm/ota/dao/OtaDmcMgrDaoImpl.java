/*
 * Reads DMC connection settings from the database through Spring's SimpleJdbcTemplate, running the
 * query text held in OtaConstant and turning each row into a DmcConfInfo with MyRowMapper. A
 * DataAccessException is logged and swallowed, so the caller receives null on failure and a
 * possibly empty list on success.
 */
package com.welrivex.fm.ota.dao;

import com.welrivex.fm.ota.model.DmcConfInfo;
import com.welrivex.fm.ota.util.OtaConstant;
import com.welrivex.fm.util.SafeText;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/*
 * manager OTA(DMC) to store information in tbl_dmc_conf_info.
 */
public class OtaDmcMgrDaoImpl extends SimpleJdbcDaoSupport implements IOtaDmcMgrDao {

	private static final Logger logger = Logger.getLogger(OtaDmcMgrDaoImpl.class);
	
	/*
	 * RowMapper for DmcConfInfo.
	 */
	static class MyRowMapper implements RowMapper<DmcConfInfo> {

		@Override
		public DmcConfInfo mapRow(ResultSet res, int rowNum) throws SQLException {
			DmcConfInfo dmcConfInfo = new DmcConfInfo();
			dmcConfInfo.setDmcUrl(res.getString(OtaConstant.DMC_URL));
			dmcConfInfo.setClientName(res.getString(OtaConstant.CLIENT_NAME));
			dmcConfInfo.setClientPwd(res.getString(OtaConstant.CLIENT_PWD));
			// getInt returns 0 for a SQL NULL, so a missing service type cannot be told apart from
			// a stored 0.
			dmcConfInfo.setServiceType(res.getInt(OtaConstant.SERVICETYPE));
			dmcConfInfo.setServiceIdentity(res.getString(OtaConstant.SERVICEIDENTITY));
			return dmcConfInfo;
		}	
	}
	
	@Override
	public List<DmcConfInfo> queryDmcConfInfoFromTbl() {
		logger.debug("[websvrfm-i]OtaDmcMgrDaoImpl:queryDmcConfInfoFromTbl start...");
		RowMapper<DmcConfInfo> rowMapper = new MyRowMapper();
		// Left null if the query throws; OtaClient checks for both null and an empty list.
		List<DmcConfInfo> dmcConfInfoList = null;
		try {
			dmcConfInfoList = getSimpleJdbcTemplate().query(OtaConstant.QUERY_DMC_CONF_INFO, rowMapper);
		} catch (DataAccessException e) {
			// SafeText formats the exception for the log line; nothing is rethrown.
			logger.error("[websvrfm-i]OtaDmcMgrDaoImpl:queryDmcConfInfoFromTbl failed : "
					+ SafeText.safeExceptionLog(e));
		}
		return dmcConfInfoList;
	}
}
