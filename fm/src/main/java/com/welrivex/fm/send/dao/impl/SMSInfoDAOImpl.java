/*
 * Maps SMS gateway configuration operations onto BasicDAOImpl's hooks through a shared typeIndex:
 * 0 insert, 1 update, 2 remove, 3 lookup by opid, 4 list all, 5 batch remove over comma-separated
 * opids. checkParam, setSql and setParam must agree on each index. setResult rebuilds an
 * SMSInfoModel from one row. seachBySqlForSIM builds a filtered query from the non-empty model
 * fields and hands the SQL and values to the inherited seachBySql. The class-level @Transactional
 * runs everything on ecmPlaTransactionManager with rollback on any Exception.
 */
package com.welrivex.fm.send.dao.impl;

import com.welrivex.fm.send.dao.ISMSInfoDAO;
import com.welrivex.fm.send.dao.basic.BasicDAOImpl;
import com.welrivex.fm.send.model.SMSInfoModel;
import com.welrivex.fm.send.utils.SendConstant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 短信接口配置信息DAO实现
 */
@Transactional(value = "ecmPlaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class SMSInfoDAOImpl extends BasicDAOImpl<SMSInfoModel> implements ISMSInfoDAO {
    private static final Logger logger = Logger.getLogger(SMSInfoDAOImpl.class);

    /**
     * 验证参数
     * 
     * @param smsInfoModel
     * @param typeIndex
     * @return true or false
     */
    @Override
    protected boolean checkParam(SMSInfoModel smsInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]checkParam method of SMSInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Starts true, so an index with no case is reported like a missing field.
        boolean result = true;
        switch (typeIndex) {
        // Insert needs the gateway URL, client name, password, channel and opid all non-empty. A
        // null field throws NullPointerException from isEmpty instead of counting as empty.
        case 0:
            // 插入参数验证
            result = smsInfoModel.getSmsgwUrl().isEmpty() || smsInfoModel.getClientName().isEmpty() ||
                    smsInfoModel.getClientPwd().isEmpty() || smsInfoModel.getClientChannel().isEmpty() ||
                    smsInfoModel.getOpid().isEmpty();
            // 为空时返回true, 不为空返回false
            break;
        case 1:
        case 2:
        case 3:
        // These indexes check only opid, though update still binds all five fields in setParam, so
        // blank gateway or client values pass this check.
        case 5:
            // 更新删除查询参数验证
            result = smsInfoModel.getOpid().isEmpty();
            break;
        case 4:
            // 查询所有参数验证
            result = false;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]checkParam method of SMSInfoDAOImpl was end......result = " + result);

        return result;
    }

    /**
     * 设置sql
     * 
     * @param typeIndex
     * @return sql
     */
    @Override
    protected String setSql(int typeIndex) {
        logger.debug("[websvrfm-s]setSql method of SMSInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Stays the empty string for any index without a case.
        String sql = "";
        switch (typeIndex) {
        case 0:
            // 插入语句
            sql = SendConstant.SMS_ADD;
            break;
        case 1:
            // 更新语句
            sql = SendConstant.SMS_MOD;
            break;
        case 2:
            // 删除语句
            sql = SendConstant.SMS_RMV;
            break;
        case 3:
            // 通过ID查找
            sql = SendConstant.SMS_SEACH;
            break;
        case 4:
            // 查找所有
            sql = SendConstant.SMS_SEACH_LIST;
            break;
        case 5:
            // 批量删除
            sql = SendConstant.SMS_RMV_BATCH;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setSql method of SMSInfoDAOImpl was end......sql = " + sql);

        return sql;
    }

    /**
     * 设置参数
     * 
     * @param smsInfoModel
     * @param typeIndex
     * @return 参数列表
     */
    @Override
    protected Object[] setParam(SMSInfoModel smsInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]setParam method of SMSInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Stays null for index 4 and for unknown indexes, since listing everything binds nothing.
        Object[] resultObjects = null;
        switch (typeIndex) {
        case 0:
        case 1:
            // 插入；更新传入参数
            resultObjects = new Object[] {
                    smsInfoModel.getSmsgwUrl(),
                    smsInfoModel.getClientName(),
                    smsInfoModel.getClientPwd(),
                    smsInfoModel.getClientChannel(),
                    smsInfoModel.getOpid()
            };
            break;
        case 2:
        case 3:
            // 删除、查询
            resultObjects = new Object[] {
                    smsInfoModel.getOpid()
            };
            break;
        case 5:
            // 批量删除：按逗号拆分OPID
            resultObjects = smsInfoModel.getOpid().split("[,]");
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setParam method of SMSInfoDAOImpl was end......");

        return resultObjects;
    }

    /**
     * 设置结果
     * 
     * @param result
     * @return smsInfoModel
     * @throws SQLException throws
     */
    @Override
    protected SMSInfoModel setResult(ResultSet result) throws SQLException {
        logger.debug("[websvrfm-s]setResult method of SMSInfoDAOImpl is starting......");
        SMSInfoModel smsInfoModel = new SMSInfoModel();
        // Column labels use underscores, unlike the model's property names. A SQL NULL in any
        // column comes back from getString as null and makes trim throw NullPointerException.
        smsInfoModel.setRecid(result.getString("recid").trim());
        smsInfoModel.setSmsgwUrl(result.getString("smsgw_url").trim());
        smsInfoModel.setClientName(result.getString("client_name").trim());
        smsInfoModel.setClientPwd(result.getString("client_pwd").trim());
        smsInfoModel.setClientChannel(result.getString("client_channel").trim());
        smsInfoModel.setOpid(result.getString("opid").trim());
        logger.debug("[websvrfm-s]setResult method of SMSInfoDAOImpl was end......");

        return smsInfoModel;
    }

    /**
     * 查询短信接口
     * 
     * @param smsInfoModel
     * @return smsInfoModel
     */
    @Override
    public SMSInfoModel seachBySqlForSIM(SMSInfoModel smsInfoModel) {
        logger.debug("[websvrfm-s]seachBySqlForSIM method of SMSInfoDAOImpl is starting......");

        // 入参为空，直接返回
        if (smsInfoModel == null) {
            logger.error("[websvrfm-s]this method param is null ! ");
            return null;
        }

        // 动态sql语句拼接
        StringBuffer sqlBuffer = new StringBuffer(SendConstant.SMS_SEACH_BY_SQL);
        List<Object> objectList = new ArrayList<Object>();

        // Each non-empty field appends one 'and column = ? ' fragment and adds its value right
        // after, so placeholders and values stay paired. That pairing makes the fragment order
        // here independent of setParam's order. With only client_name 'c1' and opid '5' filled,
        // the text grows by 'and client_name = ? and opid = ? ' and the values are ['c1', '5'].
        // With all fields empty, the base statement runs unchanged.
        if (!smsInfoModel.getRecid().isEmpty()) {
            sqlBuffer.append("and recid = ? ");
            objectList.add(smsInfoModel.getRecid());
        }

        if (!smsInfoModel.getClientName().isEmpty()) {
            sqlBuffer.append("and client_name = ? ");
            objectList.add(smsInfoModel.getClientName());
        }

        if (!smsInfoModel.getClientPwd().isEmpty()) {
            sqlBuffer.append("and client_pwd = ? ");
            objectList.add(smsInfoModel.getClientPwd());
        }

        if (!smsInfoModel.getSmsgwUrl().isEmpty()) {
            sqlBuffer.append("and smsgw_url = ? ");
            objectList.add(smsInfoModel.getSmsgwUrl());
        }

        if (!smsInfoModel.getClientChannel().isEmpty()) {
            sqlBuffer.append("and client_channel = ? ");
            objectList.add(smsInfoModel.getClientChannel());
        }

        if (!smsInfoModel.getOpid().isEmpty()) {
            sqlBuffer.append("and opid = ? ");
            objectList.add(smsInfoModel.getOpid());
        }

        // 执行查询条件的列表
        smsInfoModel = seachBySql(smsInfoModel, sqlBuffer.toString(), objectList.toArray());
        logger.debug("[websvrfm-s]seachBySqlForSIM method of SMSInfoDAOImpl was end......");

        return smsInfoModel;
    }
}
