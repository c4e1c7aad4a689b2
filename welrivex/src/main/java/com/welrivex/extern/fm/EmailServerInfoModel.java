/*
 * Wraps an internal email-server model created in the constructor and forwards each getter and
 * setter to it unchanged, so values live only in the wrapped object. getModel returns that same
 * instance, letting config code work on it directly while the wrapper still sees every change.
 */
package com.welrivex.extern.fm;

/** 
 * Email server setting model—Used to set or get email server structure
 *
*/
public class EmailServerInfoModel 
{
    /** 
     * Model
     */
    private com.welrivex.fm.model.EmailServerInfoModel model = null;

    /** 
     * EmailServerInfoModel
     */
    public EmailServerInfoModel()
    {
    	// The model is created here and never reassigned, so no accessor needs a null check.
    	model = new com.welrivex.fm.model.EmailServerInfoModel();
    }
    
    /** 
     * getModel
     * 
     */
    public com.welrivex.fm.model.EmailServerInfoModel getModel()
    {
    	// Hands out the live wrapped object rather than a copy.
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
     * getEmailsp
     * 
     */
    public String getEmailsp()
    {
       return model.getEmailsp();
    }
    
    /** 
     * setEmailsp
     * 
     */
    public void setEmailsp(String emailsp)
    {	
    	model.setEmailsp(emailsp);
    }
    
    /** 
     * getProt
     * 
     */
    public String getProt()
    {
       return model.getProt();
    }
    
    /** 
     * setProt
     * 
     */
    public void setProt(String prot)
    {	
    	model.setProt(prot);
    }
    
    /** 
     * getServiceaddr
     * 
     */
    public String getServiceaddr()
    {
       return model.getServiceaddr();
    }
    
    /** 
     * setServiceaddr
     * 
     */
    public void setServiceaddr(String serviceaddr)
    {
    	model.setServiceaddr(serviceaddr);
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
