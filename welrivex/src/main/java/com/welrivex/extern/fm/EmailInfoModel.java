/*
 * Wraps an internal email-settings model that the constructor creates, and forwards every getter
 * and setter straight to it with no checks or conversion. Values are stored only in the wrapped
 * object, never in this class. Because getModel hands out that same instance, a change made
 * through either the wrapper or the returned object shows in both, so config and send code can
 * work on the inner model directly.
 */
package com.welrivex.extern.fm;

/** 
 * Email setting model—Used to set or get email information structure
 * 	
 */
public class EmailInfoModel 
{
    /** 
     * Model
     */
    private com.welrivex.fm.model.EmailInfoModel model = null;

    /** 
     * EmailInfoModelGenerator
     */
    public EmailInfoModel()
    {
    	// The wrapped model is created here and the field is never reassigned in this class, so
    	// every accessor below can call it without a null check.
    	model = new com.welrivex.fm.model.EmailInfoModel();
    }
    
    /** 
     * getModel
     * 
     */
    public com.welrivex.fm.model.EmailInfoModel getModel()
    {
    	// Returns the live wrapped instance, not a copy, so setters called on it later also change
    	// what this wrapper's getters return.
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
     * getName
     * 
     */
    public String getName()
    {
       return model.getName();
    }
    
    /** 
     * setName
     * 
     */
    public void setName(String name)
    {
    	model.setName(name);
    }
    
    /** 
     * getAccount
     * 
     */
    public String getAccount()
    {
       return model.getAccount();
    }
    
    /** 
     * setAccount
     * 
     */
    public void setAccount(String account)
    {
    	model.setAccount(account);
    }
    
    /** 
     * getPassword
     * 
     */
    public String getPassword()
    {
       return model.getPassword();
    }
    
    /** 
     * setPassword
     * 
     */
    public void setPassword(String pwd)
    {
    	model.setPassword(pwd);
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
     * getSmtpaddr
     * 
     */
    public String getSmtpaddr()
    {
       return model.getSmtpaddr();
    }
    
    /** 
     * setSmtpaddr
     * 
     */
    public void setSmtpaddr(String smtpaddr)
    {
    	model.setSmtpaddr(smtpaddr);
    }
    
    /** 
     * getContent
     * 
     */
    public String getContent()
    {
       return model.getContent();
    }
    
    /** 
     * setContent
     * 
     */
    public void setContent(String content)
    {
    	model.setContent(content);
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
