/*
 * Spring MVC controller under /fm-s/emailInfo that manages stored SMTP account settings and sends
 * notification emails. The emailConfig endpoint validates a method name and a parameter map, then
 * maps the name to an index through a static table. methodCommand uses that index to dispatch to
 * add, modify, remove, single search or list search on IEmailInfoDAO. The emailSend endpoint
 * builds an EmailInfoModel holding the content and a NumberInfoModel recipient. sendEmail looks up
 * the address through INumberInfoDAO when none was given, and getInitMail builds a SendMail from
 * the first stored account on every send.
 */
package com.welrivex.fm.send.controller;

import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.send.dao.IEmailInfoDAO;
import com.welrivex.fm.send.dao.INumberInfoDAO;
import com.welrivex.fm.send.model.EmailInfoModel;
import com.welrivex.fm.send.model.NumberInfoModel;
import com.welrivex.fm.send.utils.SendConstant;
import com.welrivex.fm.send.utils.SendMail;
import com.welrivex.fm.util.DecryptUtil;
import com.welrivex.fm.util.SafeText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: EMAIL信息设置
 *
 */
@Controller
@RequestMapping("/fm-s/emailInfo")
public class EmailInfoController {

    private static final Logger logger = Logger.getLogger(EmailInfoController.class);
    // 方法映射表
    private static Map<String, Integer> methodIndexMap = null;
    
    // 用户信息数据库操作接口
    private IEmailInfoDAO emailInfoDAO = null;
    // 联系人信息数据库操作接口
    private INumberInfoDAO numberInfoDAO = null;

    /**
     * Filled once at class load and only read afterwards; the indices 0 to 4 must match the case
     * labels in methodCommand, so adding an operation means adding both an entry here and a case
     * there.
     */
    static
    {
        methodIndexMap = new HashMap<String, Integer>();
        methodIndexMap.put(SendConstant.ADD, 0);
        methodIndexMap.put(SendConstant.MOD, 1);
        methodIndexMap.put(SendConstant.RMV, 2);
        methodIndexMap.put(SendConstant.SEACH, 3);
        methodIndexMap.put(SendConstant.SEACH_LIST, 4);
      
    }
    
    /** 
     * 注入IEmailInfoDAO
     * */
    @Autowired
    public void setEmailInfoDAO(IEmailInfoDAO emailInfoDAO) {
        // Used by every configuration operation and by getInitMail.
        this.emailInfoDAO = emailInfoDAO;
    }
    
    /** 
     * 注入INumberInfoDAO
     * */
    @Autowired
    public void setNumberInfoDAO(INumberInfoDAO numberInfoDAO) {
        // Used only by sendEmail, to look up a recipient address when the request gives none.
        this.numberInfoDAO = numberInfoDAO;
    } 
   
    /** 
     * 初始化sendMail，
     * @return SendMail
     * */
    private SendMail getInitMail() {
        // Reads all stored accounts with a null filter and uses only the first row, so with
        // several rows the DAO's ordering decides which account sends. The stored password goes
        // through DecryptUtil.decryptByAes before use as the SMTP password. This runs once per
        // send, so edits made through emailConfig apply to the next email without a restart.
        logger.debug("[websvrfm-s]sendMailInit method of EmailInfoController is starting......");
        SendMail sendMail = new SendMail();
        List<EmailInfoModel> emailInfoModelList = this.emailInfoDAO.seachList(null);
        if (emailInfoModelList != null && emailInfoModelList.size() > 0) {
            EmailInfoModel emailInfoModel = emailInfoModelList.get(0);
            sendMail.setUserName(emailInfoModel.getAccount());
            sendMail.setMailFrom(emailInfoModel.getEmailAddr());
            // 解密
            sendMail.setPassword(DecryptUtil.decryptByAes(emailInfoModel.getPassword()));
            sendMail.setEmailServer(emailInfoModel.getSmtpaddr());
            sendMail.setSendName("admin");
            logger.debug("[websvrfm-s]sendMailInit method of EmailInfoController was end......");
            return sendMail;
        } else {
            // With no stored account every field is an empty string and the object is still
            // returned, so sendEmail goes on to attempt delivery rather than failing here.
            sendMail.setSendName("");
            sendMail.setMailFrom("");
            sendMail.setUserName("");
            sendMail.setPassword("");
            sendMail.setEmailServer("");
            logger.error("[websvrfm-s]SendMail is empty ! ");
            return sendMail;
        }
    } 
   
    /**
     * EMAIL信息设置，查询  添加  修改  删除
     * 
     * @param request
     * @return MapListResponse
     */
    @RequestMapping("/emailConfig")
    @ResponseBody
    public MapListResponse receiveEmailConfig(@RequestBody MapListRequest request) {
        // Checks run in order: method name, then parameter map, then table lookup, and each
        // failure returns FAILURE at once. Even the list search, which ignores its parameters,
        // needs a non-empty map to pass the second check. An unknown method name gets FAILURE
        // without a resultDesc, unlike the two checks before it.
        logger.debug("[websvrfm-s]receiveEmailConfig method of EmailInfoController is starting......");
        // 构造结果实体
        MapListResponse mapListResponse = new MapListResponse();
        // 获取method参数，判断方法名是否为空
        String method = request.get("method");
        if (method == null || method.isEmpty()) {
            logger.error("[websvrfm-s]this request method is empty !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request method is empty !");
            return mapListResponse;
        }
        Map<String, String> paramMap = request.getParams();
        // 判断参数列表是否为空
        if (paramMap == null || paramMap.isEmpty()) {
            logger.error("[websvrfm-s]this request paramMap is empty !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request paramMap is empty !");
            return mapListResponse;
        }
        // 打印参数列表
        SendConstant.printParams(paramMap);
        Integer methodIndex = methodIndexMap.get(method);
        if (methodIndex == null) {
            logger.error("[websvrfm-s]this request methodIndex is null !");
            mapListResponse.setResult(SendConstant.FAILURE);
            return mapListResponse;
        }
        // 请求方法解析
        mapListResponse = methodCommand(paramMap, methodIndex);
        logger.debug("[websvrfm-s]receiveEmailConfig method of EmailInfoController was end......");
        return mapListResponse;
    } 
    
    /** 
     * 请求方法解析
     * @return MapListResponse
     * @param Map<String, String> paramMap, Integer methodIndex
     * */
    private MapListResponse methodCommand(Map<String, String> paramMap, Integer methodIndex) {
        // The default branch is reached only if methodIndexMap gains an index with no case here;
        // each case's result replaces the empty response created above.
        logger.debug("[websvrfm-s]methodCommand method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        switch (methodIndex) {
            case 0:
                mapListResponse = emailAdd(paramMap);
                break;
            case 1:
                mapListResponse = emailMod(paramMap);
                break;
            case 2:
                mapListResponse = emailRmv(paramMap);
                break;
            case 3:
                mapListResponse = emailSeach(paramMap);
                break;
            case 4:
                mapListResponse = emailSeachList(paramMap);
                break;
            default:
                logger.error("[websvrfm-s]this request method is error !");
                mapListResponse.setResult(SendConstant.FAILURE);
                mapListResponse.setResultDesc("this request method is error !");
                return mapListResponse;
        }
        logger.debug("[websvrfm-s]methodCommand method of EmailInfoController was end......");
        return mapListResponse;
    } 
   
    /**
     * EMAIL信息设置，查询集合
     * @return MapListResponse
     * @param Map<String, String> paramMap
     * */
    private MapListResponse emailSeachList(Map<String, String> paramMap) {
        logger.debug("[websvrfm-s]emailSeachList method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        
        // Searches with an empty EmailInfoModel rather than null, and paramMap is not used. A null
        // list from the DAO gives FAILURE, while an empty list gives SUCCESS with no items.
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        List<EmailInfoModel> emailInfoModelList = emailInfoDAO.seachList(emailInfoModel);
        // 结果存ITEM
        if (emailInfoModelList != null) {
            mapListResponse.setResult(SendConstant.SUCCESS);
            List<Item> items = new ArrayList<Item>();
        
            for (EmailInfoModel emailInfoModelTemp : emailInfoModelList) {
                // 设置对象
                items.add(setItem(emailInfoModelTemp));
            }
            mapListResponse.setItems(items);
        } else {
            // 查询失败
            mapListResponse.setResult(SendConstant.FAILURE);
        }
        logger.debug("[websvrfm-s]emailSeachList method of EmailInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * EMAIL信息设置，查询
     * @return MapListResponse
     * @param Map<String, String> paramMap
     * */
    private MapListResponse emailSeach(Map<String, String> paramMap) {
        logger.debug("[websvrfm-s]emailSeach method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        // Looks up by opid alone, and a missing opid key passes null to the DAO; a null result is
        // reported as FAILURE with no items.
        emailInfoModel.setOpid(paramMap.get("opid"));
        emailInfoModel = emailInfoDAO.seach(emailInfoModel);
        // 结果存ITEM
        if (emailInfoModel != null) {
            mapListResponse.setResult(SendConstant.SUCCESS);
            List<Item> items = new ArrayList<Item>();
            // 设置对象
            items.add(setItem(emailInfoModel));
            
            mapListResponse.setItems(items);
        } else {
            mapListResponse.setResult(SendConstant.FAILURE);
            // 查询失败
        }
        logger.debug("[websvrfm-s]emailSeach method of EmailInfoController was end......");
        return mapListResponse;
    }
    
    /** 
     * 设置对象
     * @return Item
     * @param EmailInfoModel emailInfoModel
     * */
    private Item setItem(EmailInfoModel emailInfoModel) {
        logger.debug("[websvrfm-s]setItem method of EmailInfoController is starting......");
        // Copies seven model fields into an Item under lower-case keys; apart from recid these are
        // the same keys emailAdd and emailMod read from a request. The password is copied as
        // stored, not decrypted as in getInitMail.
        Item item = new Item();
        item.put("recid", emailInfoModel.getRecid());
        item.put("account", emailInfoModel.getAccount());
        item.put("name", emailInfoModel.getName());
        item.put("password", emailInfoModel.getPassword());
        item.put("emailaddr", emailInfoModel.getEmailAddr());
        item.put("smtpaddr", emailInfoModel.getSmtpaddr());
        item.put("opid", emailInfoModel.getOpid());
        logger.debug("[websvrfm-s]setItem method of EmailInfoController was end......");
        return item;
    }
    
    /**
     * EMAIL信息设置，删除
     * @return MapListResponse
     * @param Map<String, String> paramMap
     * */
    private MapListResponse emailRmv(Map<String, String> paramMap) {
        logger.debug("[websvrfm-s]emailRmv method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        // Removal is keyed on opid only, and the DAO's int return is sent to the client unchanged
        // as the result code, with no mapping to SendConstant values.
        emailInfoModel.setOpid(paramMap.get("opid"));
        int result = emailInfoDAO.rmv(emailInfoModel);
        mapListResponse.setResult(result);
        logger.debug("[websvrfm-s]emailRmv method of EmailInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * EMAIL信息设置，修改
     * @param Map<String, String> paramMap
     * @return MapListResponse
     * */
    private MapListResponse emailMod(Map<String, String> paramMap) {
        logger.debug("[websvrfm-s]emailMod method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        // All six fields are copied from the request, and any missing key arrives as null; opid
        // identifies the record, and the DAO's int return becomes the result code.
        emailInfoModel.setOpid(paramMap.get("opid"));
        emailInfoModel.setName(paramMap.get("name"));
        emailInfoModel.setAccount(paramMap.get("account"));
        emailInfoModel.setPassword(paramMap.get("password"));
        emailInfoModel.setEmailAddr(paramMap.get("emailaddr"));
        emailInfoModel.setSmtpaddr(paramMap.get("smtpaddr"));
        int result = emailInfoDAO.mod(emailInfoModel);
        mapListResponse.setResult(result);
        logger.debug("[websvrfm-s]emailMod method of EmailInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * EMAIL信息设置，添加
     * @param Map<String, String> paramMap
     * @return MapListResponse
     * */
    private MapListResponse emailAdd(Map<String, String> paramMap) {
        logger.debug("[websvrfm-s]emailAdd method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        // Reads the same six keys as emailMod with no validation here; missing or duplicate values
        // are left to the DAO, whose int return is sent back as the result.
        emailInfoModel.setName(paramMap.get("name"));
        emailInfoModel.setAccount(paramMap.get("account"));
        emailInfoModel.setPassword(paramMap.get("password"));
        emailInfoModel.setEmailAddr(paramMap.get("emailaddr"));
        emailInfoModel.setSmtpaddr(paramMap.get("smtpaddr"));
        emailInfoModel.setOpid(paramMap.get("opid"));
        int result = emailInfoDAO.add(emailInfoModel);
        mapListResponse.setResult(result);
        logger.debug("[websvrfm-s]emailAdd method of EmailInfoController was end......");
        return mapListResponse;
    } 
    
    /**
     * 接收发送EMAIL请求
     * 
     * @param request
     * @return MapListResponse
     */
    @RequestMapping("/emailSend")
    @ResponseBody
    public MapListResponse receiveEmailSend(@RequestBody MapListRequest request) {
        logger.debug("[websvrfm-s]receiveEmailSend method of EmailInfoController is starting......");
        MapListResponse mapListResponse = new MapListResponse();
        // Unlike emailConfig, no method name is read here; only a non-empty parameter map is
        // required.
        Map<String, String> paramMap = request.getParams();
        // 判断参数列表是否为空
        if (paramMap == null || paramMap.isEmpty()) {
            logger.error("[websvrfm-s]this request paramMap is empty !");
            mapListResponse.setResult(SendConstant.FAILURE);
            mapListResponse.setResultDesc("this request paramMap is empty !");
            return mapListResponse;
        }
       
        // 设置 model
        EmailInfoModel emailInfoModel = new EmailInfoModel();
        emailInfoModel.setContent(paramMap.get("content"));
        NumberInfoModel numberInfoModel = new NumberInfoModel();
        
        // task and alarmId are always copied, even when null, because they travel in the model
        // that sendEmail passes to seachBySqlForNIM when no address was given.
        numberInfoModel.setTask(paramMap.get("task"));
        numberInfoModel.setAlarmId(paramMap.get("alarmId"));
        // 明确给出的收件人直接发送，否则按任务和告警ID查询
        if (null != paramMap.get("emailaddr")) {
            numberInfoModel.setEmailAddr(paramMap.get("emailaddr"));
        }
        emailInfoModel.setNumberInfoModel(numberInfoModel);
        
        int result = sendEmail(emailInfoModel);
        mapListResponse.setResult(result);
        // The outcome is returned twice: as the numeric result and as a "result" text entry, which
        // is SUCCESS only when the code equals SendConstant.SUCCESS.
        mapListResponse.put("result", SendConstant.SUCCESS == result ? "SUCCESS" : "FAILURE");
        logger.debug("[websvrfm-s]receiveEmailSend method of EmailInfoController was end......");
        return mapListResponse;
    }
    
    /**
     * 发送邮件
     * @param emailInfoModel
     * @return int
     * */
    private int sendEmail(EmailInfoModel emailInfoModel) {
        logger.debug("[websvrfm-s]sendEmail method of EmailInfoController is starting......");
        // When the address is empty, the model built from the request is replaced by the one
        // seachBySqlForNIM returns, and that model's address is used. A null return ends with
        // FAILURE before any mail setup.
        NumberInfoModel numberInfoModel = emailInfoModel.getNumberInfoModel();
        
        if (numberInfoModel.getEmailAddr().isEmpty()) {
            // 数据库查询  获取邮箱地址
            numberInfoModel = numberInfoDAO.seachBySqlForNIM(numberInfoModel);
            if (numberInfoModel == null) {
                logger.error("[websvrfm-s]this alarm type is null !");
                return SendConstant.FAILURE;
            }
        }
        // A new SendMail is built from the stored account for each message. Only
        // MessagingException and UnsupportedEncodingException become FAILURE, and any runtime
        // exception propagates to the caller. The third sendMessage argument is passed as null.
        try {
            getInitMail().sendMessage(numberInfoModel.getEmailAddr(), emailInfoModel.getContent(), null);
        } catch (MessagingException e) {
            logger.error("[websvrfm-s]Email send failure ! MessagingException : " + SafeText.safeExceptionLog(e));
            return SendConstant.FAILURE;
        } catch (UnsupportedEncodingException e) {
            logger.error("[websvrfm-s]Email send failure ! UnsupportedEncodingException : " + SafeText.safeExceptionLog(e));
            return SendConstant.FAILURE;
        }
        logger.debug("[websvrfm-s]sendEmail method of EmailInfoController was end......");
        return SendConstant.SUCCESS;
    }
    
}
