/*
 * Sends an SMS by posting a form-encoded HTTP request to a configured gateway URL and returns the
 * gateway's response body as a string. The URL, user, pwd and channel settings are filled in
 * through the setters, and all four must be non-empty before sendMessage will send anything.
 * sendMessage checks those settings and the text length, gets the POST from getPostMethod, runs it
 * and decodes the reply. A missing setting, text that is too long, or an HTTP or I/O failure makes
 * it return "1" instead of a gateway reply.
 */
package com.welrivex.fm.send.utils;

import com.welrivex.fm.util.SafeText;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class SendSMS {
    
    private static final Logger logger = Logger.getLogger(SendSMS.class);
    
    /**
     * The four settings start as empty strings, so any call to sendMessage before the setters run
     * is rejected by the non-empty check.
     */
    private String serverUrl = "";
    
    private String user = "";
    private String pwd = "";
    private String channel = "";
    
    /**
     * Returns "1" on every local failure and otherwise the gateway body unchanged, so a gateway
     * body of "1" looks the same to the caller as a local failure.
     */
    public String sendMessage(final String to, final String messageText) {
        
        logger.debug("[websvrfm-s]sendMessage method of SendSMS is starting......");
        
        if (serverUrl.isEmpty() 
           || user.isEmpty() 
           || pwd.isEmpty()
           || channel.isEmpty()
           ) {
            
            logger.error("[websvrfm-s]server param isn't configure");

            return "1";
        }
        
        // Length is counted in Java chars; text exactly at SendConstant.SMS_MAX_LENGTH is sent,
        // and one char more returns "1" without any HTTP call.
        if (messageText.length() > SendConstant.SMS_MAX_LENGTH) {
            
            logger.error("[websvrfm-s]sms message length > 140");

            return "1";
        }
        
        // A new client is created for each call, so no connection or state is shared between
        // sends.
        HttpClient httpClient = new HttpClient();
        
        HttpMethod method = getPostMethod(serverUrl, messageText, to);
            
        try  {
            
            logger.debug("[websvrfm-s]http request = " + method);
            
            httpClient.executeMethod(method);
            
            // The body is always decoded as UTF-8, whatever charset the response declares.
            String result = new String(method.getResponseBody(), "UTF-8");
            
            logger.debug("[websvrfm-s]sendMessage method of SendSMS was end......result = " + result);
            
            return result;
            
        } catch (HttpException e) {
            
            logger.error("[websvrfm-s]sendMessage is error ! HttpException : " + SafeText.safeExceptionLog(e));
            
            return "1";
            
        } catch (IOException e) {
            
            logger.error("[websvrfm-s]sendMessage is error ! IOException : " + SafeText.safeExceptionLog(e));
            
            return "1";
            
        } finally {
            
            // Runs on the success path and on both failure paths, so the connection is released
            // after the result string has already been built.
            method.releaseConnection();
            
            logger.debug("[websvrfm-s]sendMessage method of SendSMS was end......");
            
        }
            
    }

    /**
     * Builds a POST whose body holds five form fields, user, pwd, channel, phonelist and cont,
     * taken from the settings and the call's arguments. The recipient and text are passed through
     * unchanged, with no encoding or splitting.
     */
    private PostMethod getPostMethod(final String url,
                                     final String messageText,
                                     final String to) {
        
        logger.debug("[websvrfm-s]getPostMethod method of SendSMS is starting......");

        PostMethod post = new PostMethod(url);
        
        NameValuePair[] paramArray = new NameValuePair[5];
        
        paramArray[0] = new NameValuePair("user", user);
        
        paramArray[1] = new NameValuePair("pwd", pwd);
        
        paramArray[2] = new NameValuePair("channel", channel);
        
        paramArray[3] = new NameValuePair("phonelist", to);
        
        paramArray[4] = new NameValuePair("cont", messageText);
            
        post.setRequestBody(paramArray);
        
        logger.debug("[websvrfm-s]getPostMethod method of SendSMS was end......");
        
        return post;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(final String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(final String pwd) {
        this.pwd = pwd;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }
    
}
