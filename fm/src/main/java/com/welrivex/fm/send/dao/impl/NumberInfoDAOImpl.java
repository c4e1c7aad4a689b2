/*
 * Maps number-record operations onto BasicDAOImpl's hooks through a shared typeIndex, and adds
 * seachBySqlForNIM, a filtered lookup whose conditions come from whichever model fields are
 * filled. Indexes 0 to 5 each get a validation rule in checkParam and a statement in setSql.
 * setParam binds values for every index except 4, which gets null. setResult turns a row into a
 * NumberInfoModel. The dynamic lookup passes its own SQL text and values to the inherited
 * seachBySql instead of going through setSql. The class-level @Transactional puts all methods on
 * ecmPlaTransactionManager, rolling back on any Exception.
 */
package com.welrivex.fm.send.dao.impl;

import com.welrivex.fm.send.dao.INumberInfoDAO;
import com.welrivex.fm.send.dao.basic.BasicDAOImpl;
import com.welrivex.fm.send.model.NumberInfoModel;
import com.welrivex.fm.send.utils.SendConstant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 号码信息DAO实现
 */
@Transactional(value = "ecmPlaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NumberInfoDAOImpl extends BasicDAOImpl<NumberInfoModel> implements INumberInfoDAO {
    private static final Logger logger = Logger.getLogger(NumberInfoDAOImpl.class);

    /**
     * 验证参数
     * 
     * @param numberInfoModel
     * @param typeIndex
     * @return true or false
     */
    @Override
    protected boolean checkParam(NumberInfoModel numberInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]checkParam method of NumberInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Starts true, so an index without a case is reported like missing input.
        boolean result = true;
        switch (typeIndex) {
        case 0:
        // Insert and update require task, alarmId and opid. phoneNum and emailAddr may be empty,
        // yet setParam still binds both. A null required field throws NullPointerException from
        // isEmpty.
        case 1:
            // 插入更新参数验证
            result = numberInfoModel.getTask().isEmpty() || numberInfoModel.getAlarmId().isEmpty() ||
                    numberInfoModel.getOpid().isEmpty();
            // 为空时返回true, 不为空返回false
            break;
        case 2:
        case 3:
        // Remove, lookup and batch remove only need a non-empty opid; for index 5 that is the
        // whole comma-separated string before splitting.
        case 5:
            // 删除查询参数验证
            result = numberInfoModel.getOpid().isEmpty();
            break;
        case 4:
            result = false;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]checkParam method of NumberInfoDAOImpl was end......result = " + result);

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
        logger.debug("[websvrfm-s]setSql method of NumberInfoDAOImpl is starting......typeIndex = " + typeIndex);
        String sql = "";
        switch (typeIndex) {
        case 0:
            sql = SendConstant.NUM_ADD;
            break;
        case 1:
            sql = SendConstant.NUM_MOD;
            break;
        case 2:
            sql = SendConstant.NUM_RMV;
            break;
        case 3:
            sql = SendConstant.NUM_SEACH;
            break;
        case 4:
            sql = SendConstant.NUM_SEACH_LIST;
            break;
        case 5:
            sql = SendConstant.NUM_RMV_BATCH;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setSql method of NumberInfoDAOImpl was end......sql = " + sql);

        return sql;
    }

    /**
     * 设置参数
     * 
     * @param numInfoModel
     * @param typeIndex
     * @return 参数列表
     */
    @Override
    protected Object[] setParam(NumberInfoModel numInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]setParam method of NumberInfoDAOImpl is starting......typeIndex = " + typeIndex);
        Object[] resultObjects = null;
        switch (typeIndex) {
        case 0:
        case 1:
            // Insert and update share this positional array of five values ending in opid; recid
            // is never bound.
            resultObjects = new Object[] {
                    numInfoModel.getTask(),
                    numInfoModel.getAlarmId(),
                    numInfoModel.getPhoneNum(),
                    numInfoModel.getEmailAddr(),
                    numInfoModel.getOpid()
            };
            break;
        case 2:
        case 3:
            resultObjects = new Object[] {
                    numInfoModel.getOpid()
            };
            break;
        case 5:
            // Splits the opid list on commas, so '4,5' becomes two values. Trailing empty pieces
            // are dropped, so '4,5,' also gives two.
            resultObjects = numInfoModel.getOpid().split("[,]");
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setParam method of NumberInfoDAOImpl was end......");

        return resultObjects;
    }

    /**
     * 设置结果
     * 
     * @param result
     * @return numberInfoModel
     * @throws SQLException throws
     */
    @Override
    protected NumberInfoModel setResult(ResultSet result) throws SQLException {
        logger.debug("[websvrfm-s]setResult method of NumberInfoDAOImpl is starting......");
        // A SQL NULL in any column comes back from getString as null and makes trim throw
        // NullPointerException. Every column, including phoneNum and emailAddr, therefore needs a
        // non-NULL value to be read.
        NumberInfoModel emailNumberInfoModel = new NumberInfoModel();
        emailNumberInfoModel.setRecid(result.getString("recid").trim());
        emailNumberInfoModel.setTask(result.getString("task").trim());
        emailNumberInfoModel.setAlarmId(result.getString("alarmId").trim());
        emailNumberInfoModel.setPhoneNum(result.getString("phoneNum").trim());
        emailNumberInfoModel.setEmailAddr(result.getString("emailAddr").trim());
        emailNumberInfoModel.setOpid(result.getString("opid").trim());
        logger.debug("[websvrfm-s]setResult method of NumberInfoDAOImpl was end......");

        return emailNumberInfoModel;
    }

    /**
     * 按条件查询号码信息
     * 
     * @param numberInfoModel
     * @return numberInfoModel
     */
    @Override
    public NumberInfoModel seachBySqlForNIM(NumberInfoModel numberInfoModel) {
        logger.debug("[websvrfm-s]seachBySqlForNIM method of NumberInfoDAOImpl is starting......");

        // 入参为空，直接返回
        if (numberInfoModel == null) {
            logger.error("[websvrfm-s]this method param is null ! ");
            return null;
        }

        // 动态sql语句拼接
        StringBuffer sqlBuffer = new StringBuffer(SendConstant.NUM_SEACH_BY_SQL);
        List<Object> objectList = new ArrayList<Object>();

        // Each non-empty field appends one 'and column = ? ' fragment and adds its value to
        // objectList in the same step, keeping placeholders and values in matching order. For
        // example, with only alarmId 'A1' and opid '9' filled, the text grows by 'and alarmId = ?
        // and opid = ? ' and the values are ['A1', '9']. With every field empty, the base
        // statement runs with no values. A null field throws NullPointerException here.
        if (!numberInfoModel.getRecid().isEmpty()) {
            sqlBuffer.append("and recid = ? ");
            objectList.add(numberInfoModel.getRecid());
        }

        if (!numberInfoModel.getTask().isEmpty()) {
            sqlBuffer.append("and task = ? ");
            objectList.add(numberInfoModel.getTask());
        }

        if (!numberInfoModel.getAlarmId().isEmpty()) {
            sqlBuffer.append("and alarmId = ? ");
            objectList.add(numberInfoModel.getAlarmId());
        }

        if (!numberInfoModel.getPhoneNum().isEmpty()) {
            sqlBuffer.append("and phoneNum = ? ");
            objectList.add(numberInfoModel.getPhoneNum());
        }

        if (!numberInfoModel.getEmailAddr().isEmpty()) {
            sqlBuffer.append("and emailaddr = ? ");
            objectList.add(numberInfoModel.getEmailAddr());
        }

        if (!numberInfoModel.getOpid().isEmpty()) {
            sqlBuffer.append("and opid = ? ");
            objectList.add(numberInfoModel.getOpid());
        }

        // 执行查询条件的列表
        numberInfoModel = seachBySql(numberInfoModel, sqlBuffer.toString(), objectList.toArray());
        logger.debug("[websvrfm-s]seachBySqlForNIM method of NumberInfoDAOImpl was end......");

        return numberInfoModel;
    }
}
