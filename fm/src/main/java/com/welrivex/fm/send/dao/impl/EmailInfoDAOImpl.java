/*
 * Maps operations on mail-account configuration rows onto the hooks inherited from BasicDAOImpl.
 * An integer typeIndex chooses the validation rule in checkParam, the statement in setSql and the
 * bind values in setParam. The index runs 0 insert, 1 update, 2 remove, 3 lookup by opid, 4 list
 * all, so the three switches must agree on every index. setResult rebuilds an EmailInfoModel from
 * one result-set row. The class-level @Transactional runs the methods on ecmPlaTransactionManager,
 * joining any existing transaction and rolling back on any Exception.
 */
package com.welrivex.fm.send.dao.impl;

import com.welrivex.fm.send.dao.IEmailInfoDAO;
import com.welrivex.fm.send.dao.basic.BasicDAOImpl;
import com.welrivex.fm.send.model.EmailInfoModel;
import com.welrivex.fm.send.utils.SendConstant;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 邮箱配置信息DAO实现
 */
@Transactional(value = "ecmPlaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class EmailInfoDAOImpl extends BasicDAOImpl<EmailInfoModel> implements IEmailInfoDAO {
    private static final Logger logger = Logger.getLogger(EmailInfoDAOImpl.class);

    /**
     * 验证参数
     * 
     * @param emailInfoModel
     * @param typeIndex
     * @return true or false
     */
    @Override
    protected boolean checkParam(EmailInfoModel emailInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]checkParam method of EmailInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Starts as true, so an index with no case, such as 5, reports the same result as a model
        // with a missing field.
        boolean result = true;
        switch (typeIndex) {
        case 0:
            // 插入参数验证
            boolean resultOne = emailInfoModel.getName().isEmpty() || emailInfoModel.getAccount().isEmpty()
                    || emailInfoModel.getPassword().isEmpty();
            // Insert needs all six fields, checked in two halves, and one empty string makes the
            // result true. A field that is null rather than empty throws NullPointerException from
            // isEmpty instead of being reported.
            boolean resultTwo = emailInfoModel.getEmailAddr().isEmpty() || emailInfoModel.getSmtpaddr().isEmpty()
                    || emailInfoModel.getOpid().isEmpty();
            result = resultOne || resultTwo;
            // 为空时返回true, 不为空返回false
            break;
        // Update, remove and lookup only require opid, yet update still binds all six fields in
        // setParam, so an update with a blank name or password passes this check.
        case 1:
        case 2:
        case 3:
            // 更新删除查询参数验证
            result = emailInfoModel.getOpid().isEmpty();
            break;
        // Listing everything takes no input from the model, so it always passes.
        case 4:
            // 查询所有参数验证
            result = false;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]checkParam method of EmailInfoDAOImpl was end......result = " + result);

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
        logger.debug("[websvrfm-s]setSql method of EmailInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Stays the empty string for any index without a case, such as 5.
        String sql = "";
        switch (typeIndex) {
        case 0:
            sql = SendConstant.EMAIL_ADD;
            break;
        case 1:
            sql = SendConstant.EMAIL_MOD;
            break;
        case 2:
            sql = SendConstant.EMAIL_RMV;
            break;
        case 3:
            sql = SendConstant.EMAIL_SEACH;
            break;
        case 4:
            sql = SendConstant.EMAIL_SEACH_LIST;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setSql method of EmailInfoDAOImpl was end......sql = " + sql);

        return sql;
    }

    /**
     * 设置参数
     * 
     * @param emailInfoModel
     * @param typeIndex
     * @return 参数列表
     */
    @Override
    protected Object[] setParam(EmailInfoModel emailInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]setParam method of EmailInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Stays null for index 4 and for any unknown index; only 0 to 3 bind values.
        Object[] resultObjects = null;
        switch (typeIndex) {
        case 0:
        case 1:
            // Insert and update share one positional array with opid last. Reordering it changes
            // which value fills each placeholder of both statements.
            resultObjects = new Object[] {
                    emailInfoModel.getName(),
                    emailInfoModel.getAccount(),
                    emailInfoModel.getPassword(),
                    emailInfoModel.getEmailAddr(),
                    emailInfoModel.getSmtpaddr(),
                    emailInfoModel.getOpid()
            };
            break;
        case 2:
        case 3:
            resultObjects = new Object[] {
                    emailInfoModel.getOpid()
            };
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setParam method of EmailInfoDAOImpl was end......");

        return resultObjects;
    }

    /**
     * 设置结果
     * 
     * @param result
     * @return emailInfoModel
     * @throws SQLException
     */
    @Override
    protected EmailInfoModel setResult(ResultSet result)
            throws SQLException {
        logger.debug("[websvrfm-s]setResult method of EmailInfoDAOImpl is starting......");
        // Builds a fresh model for each row and trims each column. A SQL NULL column comes back
        // from getString as null, so trim throws NullPointerException here. recid is read back but
        // never bound by setParam.
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        emailInfoModel.setRecid(result.getString("recid").trim());
        emailInfoModel.setAccount(result.getString("account").trim());
        emailInfoModel.setName(result.getString("name").trim());
        emailInfoModel.setPassword(result.getString("password").trim());
        emailInfoModel.setEmailAddr(result.getString("emailaddr").trim());
        emailInfoModel.setSmtpaddr(result.getString("smtpaddr").trim());
        emailInfoModel.setOpid(result.getString("opid").trim());
        logger.debug("[websvrfm-s]setResult method of EmailInfoDAOImpl was end......");

        return emailInfoModel;
    }
}
