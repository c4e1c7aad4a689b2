/*
 * Wraps an internal SMS settings model and forwards every getter and setter to it untouched; no
 * trimming, validation or defaulting happens here. The values are stored only in the wrapped
 * object. That object is created in the constructor and never replaced, and getModel returns it
 * directly. Code working on the returned model and code using this wrapper therefore read and
 * write the same fields.
 */
package com.welrivex.extern.fm;

/** 
 * SMS setting model—Used to set or get SMS structure information
 */
public class SMSInfoModel 
{
    /** 
     * Model
     */
    private com.welrivex.fm.model.SMSInfoModel model = null;

    /** 
     * SMSInfoModel
     */
    public SMSInfoModel()
    {
    	// This is the only place the field is assigned, so every accessor below can rely on it
    	// being non-null.
    	model = new com.welrivex.fm.model.SMSInfoModel();
    }
    
    /** 
     * getModel
     * 
     */
    public com.welrivex.fm.model.SMSInfoModel getModel()
    {
    	// Returns the live wrapped instance, so later setter calls on this wrapper change what the
    	// caller holds.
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
     * getUser
     * 
     */
    public String getUser()
    {
       return model.getUser();
    }
    
    /** 
     * setUser
     * 
     */
    public void setUser(String user)
    {
    	model.setUser(user);
    }
    
    /** 
     * getPwd
     * 
     */
    public String getPwd()
    {
       return model.getPwd();
    }
    
    /** 
     * setPwd
     * 
     */
    public void setPwd(String pwd)
    {
    	model.setPwd(pwd);
    }
    
    /** 
     * getChannel
     * 
     */
    public String getChannel()
    {
       return model.getChannel();
    }
    
    /** 
     * setChannel
     * 
     */
    public void setChannel(String channel)
    {
    	model.setChannel(channel);
    }
    
    /** 
     * getPhonelist
     * 
     */
    public String getPhonelist()
    {
       // The phone list is held as one string; nothing here splits it into separate numbers.
       return model.getPhonelist();
    }
    
    /** 
     * setPhonelist
     * 
     */
    public void setPhonelist(String phonelist)
    {
    	model.setPhonelist(phonelist);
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
     * getSmsgwUrl
     * 
     */
    public String getSmsgwUrl()
    {
       // The gateway URL is stored as given; nothing here checks its form.
       return model.getSmsgwUrl();
    }
    
    /** 
     * setSmsgwUrl
     * 
     */
    public void setSmsgwUrl(String smsgwUrl)
    {
    	model.setSmsgwUrl(smsgwUrl);
    }
    
    /** 
     * getClientName
     * 
     */
    public String getClientName()
    {
       // The client name, password and channel are kept apart from the user, password and channel
       // above; each has its own getter and setter, and no link between them is kept here.
       return model.getClientName();
    }
    
    /** 
     * setClientName
     * 
     */
    public void setClientName(String clientName)
    {
    	model.setClientName(clientName);
    }
    
    /** 
     * getClientPwd
     * 
     */
    public String getClientPwd()
    {
       return model.getClientPwd();
    }
    
    /** 
     * setClientPwd
     * 
     */
    public void setClientPwd(String clientPwd)
    {
    	model.setClientPwd(clientPwd);
    }
    
    /** 
     * getClientChannel
     * 
     */
    public String getClientChannel()
    {
       return model.getClientChannel();
    }
    
    /** 
     * setClientChannel
     * 
     */
    public void setClientChannel(String clientChannel)
    {
    	model.setClientChannel(clientChannel);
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
