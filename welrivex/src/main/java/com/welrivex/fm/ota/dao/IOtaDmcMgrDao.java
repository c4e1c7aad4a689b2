package com.welrivex.fm.ota.dao;

import com.welrivex.fm.ota.model.DmcConfInfo;

import java.util.List;

/*
 * OTA(DMC) to store information in tbl_dmc_conf_info.
 */
public interface IOtaDmcMgrDao {
	
	/**
	 * Gets dmc conf information from tables.
	 *
	 * @return list of dmc information
	 */
	public List<DmcConfInfo> queryDmcConfInfoFromTbl();
}
