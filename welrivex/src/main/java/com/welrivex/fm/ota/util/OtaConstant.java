/*
 * Holds the SQL that reads every row of DMC settings from pms.tbl_dmc_conf_info, plus upper-case
 * key names for each selected column except id.
 */
package com.welrivex.fm.ota.util;

public class OtaConstant {
    
    
    /**
     * 查询 DMC配置信息 SQL
     */
    public static final String QUERY_DMC_CONF_INFO = "SELECT id, dmc_url, client_name, client_pwd, servicetype, serviceidentity FROM pms.tbl_dmc_conf_info ";
    public static final String CLIENT_NAME = "CLIENT_NAME";
    public static final String DMC_URL = "DMC_URL";
    public static final String CLIENT_PWD = "CLIENT_PWD";
    public static final String SERVICETYPE = "SERVICETYPE";
    public static final String SERVICEIDENTITY = "SERVICEIDENTITY";
}
