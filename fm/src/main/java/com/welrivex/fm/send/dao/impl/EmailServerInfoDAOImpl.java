/*
 * Maps mail-server configuration operations onto BasicDAOImpl's hooks in the same pattern as the
 * mail-account DAO, with one extra index: 5, a batch case whose opid carries several
 * comma-separated values. checkParam, setSql and setParam each switch on the same typeIndex, so a
 * new index needs a case in all three. setResult rebuilds an EmailServerInfoModel from one row.
 * The class-level @Transactional runs the methods on ecmPlaTransactionManager, joining any
 * existing transaction and rolling back on any Exception.
 */
package com.welrivex.fm.send.dao.impl;

import com.welrivex.fm.send.dao.IEmailServerInfoDAO;
import com.welrivex.fm.send.dao.basic.BasicDAOImpl;
import com.welrivex.fm.send.model.EmailServerInfoModel;
import com.welrivex.fm.send.utils.SendConstant;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 邮件服务器配置信息DAO实现
 */
@Transactional(value = "ecmPlaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class EmailServerInfoDAOImpl extends BasicDAOImpl<EmailServerInfoModel> implements IEmailServerInfoDAO {
    private static final Logger logger = Logger.getLogger(EmailServerInfoDAOImpl.class);

    /**
     * 验证参数
     * 
     * @param emailServerInfoModel
     * @param typeIndex
     * @return true or false
     */
    @Override
    protected boolean checkParam(EmailServerInfoModel emailServerInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]checkParam method of EmailServerInfoDAOImpl is starting......typeIndex = " + typeIndex);
        // Starts true, so an index with no case, such as 6 or a negative one, is reported like a
        // missing field.
        boolean result = true;
        switch (typeIndex) {
        // Insert needs emailsp, prot, serviceaddr and opid all non-empty. One empty string makes
        // the result true, while a null field throws NullPointerException.
        case 0:
            // 插入参数验证
            result = emailServerInfoModel.getEmailsp().isEmpty() || emailServerInfoModel.getProt().isEmpty() ||
                    emailServerInfoModel.getServiceaddr().isEmpty() || emailServerInfoModel.getOpid().isEmpty();
            // 为空时返回true, 不为空返回false
            break;
        case 1:
        case 2:
        case 3:
        // Batch index 5 is checked like a single opid, so only an empty string fails. A lone ','
        // passes here even though splitting it in setParam yields zero values.
        case 5:
            // 更新删除查询参数验证
            result = emailServerInfoModel.getOpid().isEmpty();
            break;
        case 4:
            // 查询所有参数验证
            result = false;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]checkParam method of EmailServerInfoDAOImpl was end......result = " + result);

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
        logger.debug("[websvrfm-s]setSql method of EmailServerInfoDAOImpl is starting......typeIndex = " + typeIndex);
        String sql = "";
        switch (typeIndex) {
        case 0:
            sql = SendConstant.EMAIL_SERVER_ADD;
            break;
        case 1:
            sql = SendConstant.EMAIL_SERVER_MOD;
            break;
        case 2:
            sql = SendConstant.EMAIL_SERVER_RMV;
            break;
        case 3:
            // The lookup statement is written inline. Its single placeholder is filled by the
            // one-element opid array that setParam builds for index 3. Its column list matches the
            // labels setResult reads, which JDBC compares case-insensitively.
            sql = "SELECT RECID, EMAILSP, PROT, SERVICEADDR, OPID FROM TBL_EMAIL_SERVER_CONF_INFO WHERE OPID = ?";
            break;
        case 4:
            sql = SendConstant.EMAIL_SERVER_SEACH_LIST;
            break;
        case 5:
            sql = SendConstant.EMAIL_SERVER_RMV_BATCH;
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setSql method of EmailServerInfoDAOImpl was end......sql = " + sql);

        return sql;
    }

    /**
     * 设置参数
     * 
     * @param emailServerInfoModel
     * @param typeIndex
     * @return 参数列表
     */
    @Override
    protected Object[] setParam(EmailServerInfoModel emailServerInfoModel, int typeIndex) {
        logger.debug("[websvrfm-s]setParam method of EmailServerInfoDAOImpl is starting......typeIndex = " + typeIndex);
        Object[] resultObjects = null;
        switch (typeIndex) {
        case 0:
        case 1:
            resultObjects = new Object[] {
                    emailServerInfoModel.getEmailsp(),
                    emailServerInfoModel.getProt(),
                    emailServerInfoModel.getServiceaddr(),
                    emailServerInfoModel.getOpid()
            };
            break;
        case 2:
        case 3:
            resultObjects = new Object[] {
                    emailServerInfoModel.getOpid()
            };
            break;
        case 5:
            // 批量删除：按逗号拆分OPID
            resultObjects = emailServerInfoModel.getOpid().split("[,]");
            break;
        default:
            break;
        }
        logger.debug("[websvrfm-s]setParam method of EmailServerInfoDAOImpl was end......");

        return resultObjects;
    }

    /**
     * 设置结果
     * 
     * @param result
     * @return emailServerInfoModel
     * @throws SQLException throws
     */
    @Override
    protected EmailServerInfoModel setResult(ResultSet result) throws SQLException {
        logger.debug("[websvrfm-s]setResult method of EmailServerInfoDAOImpl is starting......");
        // Each column is trimmed, so a SQL NULL value, returned by getString as null, raises
        // NullPointerException rather than yielding an empty field.
        EmailServerInfoModel emailServerInfoModel = new EmailServerInfoModel();
        emailServerInfoModel.setRecid(result.getString("recid").trim());
        emailServerInfoModel.setEmailsp(result.getString("emailsp").trim());
        emailServerInfoModel.setProt(result.getString("prot").trim());
        emailServerInfoModel.setServiceaddr(result.getString("serviceaddr").trim());
        emailServerInfoModel.setOpid(result.getString("opid").trim());
        logger.debug("[websvrfm-s]setResult method of EmailServerInfoDAOImpl was end......");

        return emailServerInfoModel;
    }
}
