/*
 * Wraps an internal model holding the phone and email contacts tied to an alarm, and forwards each
 * getter and setter to it without checks. The wrapped object is built once in the constructor and
 * never replaced. getModel returns that same object, so config code and this wrapper share one set
 * of values, and a setter call through either is seen by both.
 */
package com.welrivex.extern.fm;

/** 
 * Phone email num set model—Used to set or get phone email num structure
 */
public class NumberInfoModel 
{
    /** 
     * Model
     */
    private com.welrivex.fm.model.NumberInfoModel model = null;

    /** 
     * NumberInfoModel
     */
    public NumberInfoModel()
    {
    	// Built here once, so the accessors may dereference the field without null checks.
    	model = new com.welrivex.fm.model.NumberInfoModel();
    }
    
    /** 
     * getModel
     * 
     */
    public com.welrivex.fm.model.NumberInfoModel getModel()
    {
    	// Returns the shared wrapped instance, not a copy.
    	return model;
    }
    

    /** 
     * getRecid
     * 
     */
    public String getRecid()
    {
       return model.getRecid();
    }
    
    /** 
     * setRecid
     * 
     */
    public void setRecid(String recid)
    {
    	model.setRecid(recid);
    }
    
    /** 
     * getTask
     * 
     */
    public String getTask()
    {
       return model.getTask();
    }
    
    /** 
     * setTask
     * 
     */
    public void setTask(String task)
    {
    	model.setTask(task);
    }
    
    /** 
     * getAlarmId
     * 
     */
    public String getAlarmId()
    {
       return model.getAlarmId();
    }
    
    /** 
     * setAlarmId
     * 
     */
    public void setAlarmId(String alarmId)
    {
    	model.setAlarmId(alarmId);
    }
    
    /** 
     * getPhoneNum
     * 
     */
    public String getPhoneNum()
    {
       return model.getPhoneNum();
    }
    
    /** 
     * setPhoneNum
     * 
     */
    public void setPhoneNum(String phoneNum)
    {
    	model.setPhoneNum(phoneNum);
    }
    
    /** 
     * getEmailAddr
     * 
     */
    public String getEmailAddr()
    {
       return model.getEmailAddr();
    }
    
    /** 
     * setEmailAddr
     * 
     */
    public void setEmailAddr(String emailAddr)
    {
    	model.setEmailAddr(emailAddr);
    }
 
    /** 
     * getOpid
     * 
     */
    public String getOpid()
    {
       return model.getOpid();
    }
    
    /** 
     * setOpid
     * 
     */
    public void setOpid(String opid)
    {
    	model.setOpid(opid);
    }
}
