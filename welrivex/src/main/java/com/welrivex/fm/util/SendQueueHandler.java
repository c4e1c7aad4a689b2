/*
 * Posts email, SMS, email-server and number requests to the web app registered under the ECM web
 * app id, through one shared instance. The constructor builds a table from type plus mode to a
 * request path. sendMessage looks up that path, asks WebappManager for the full url, wraps the
 * parameters and method name in a MapListRequest and posts it with the RestTemplate.
 * setRestTemplate must be called before sendMessage, or nothing is posted and null is returned.
 */
package com.welrivex.fm.util;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.fm.model.SendParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * SendQueueHandler
 *
 */
public class SendQueueHandler {

    /**
     * logger
     */
    private static final Logger logger = Logger.getLogger( SendQueueHandler.class );

    /**
     * singleton
     */
    private static SendQueueHandler sendQueueHandler = new SendQueueHandler();

    /**
     * restTemplate
     */
    private RestTemplate restTemplate = null;

    /**
     * maps type + mode to the request url
     */
    private Map<String, String> typeAndModeMap = null;

    /**
     * constructor
     */
    private SendQueueHandler() {
        // Keys are the type and mode joined with no separator, e.g. "email" + "send" gives
        // "emailsend", which maps to EMAIL_SEND_URL. Only these six pairs have a path; any other
        // pair, such as "number" + "send", yields null from the map, and that null is passed on to
        // getUrl.
        this.typeAndModeMap = new HashMap<String, String>();
        this.typeAndModeMap.put( SendUtil.EMAIL + SendUtil.CONFIG, SendUtil.EMAIL_CONFIG_URL );
        this.typeAndModeMap.put( SendUtil.EMAIL + SendUtil.SEND, SendUtil.EMAIL_SEND_URL );
        this.typeAndModeMap.put( SendUtil.SMS + SendUtil.CONFIG, SendUtil.SMS_CONFIG_URL );
        this.typeAndModeMap.put( SendUtil.SMS + SendUtil.SEND, SendUtil.SMS_SEND_URL );
        this.typeAndModeMap.put( SendUtil.EMAIL_SERVER + SendUtil.CONFIG, SendUtil.EMAIL_SERVER_CONFIG_URL );
        this.typeAndModeMap.put( SendUtil.NUMBER + SendUtil.CONFIG, SendUtil.NUMBER_CONFIG_URL );
    }

    /**
     * setRestTemplate
     *
     * @param restTemplate
     *            restTemplate
     */
    public void setRestTemplate( RestTemplate restTemplate ) {
        // The template is held by the singleton, so setting it here affects every caller of
        // getInstance.
        this.restTemplate = restTemplate;
    }

    /**
     * getInstance of SendQueueHandler
     *
     * @return SendQueueHandler
     */
    public static SendQueueHandler getInstance() {
        return sendQueueHandler;
    }

    /**
     * sendMessage
     *
     * @param sendParamTemp
     *            sendParamTemp
     * @return MapListResponse
     */
    public MapListResponse sendMessage( SendParam sendParamTemp ) {
        logger.debug( "[websvrfm-i]sendMessage method of SendQueueHandler is starting......" );
        MapListResponse mapListResponse = null;
        MapListRequest mapListRequest = null;

        // sendParamTemp must not be null, since its getters are called without a check.
        String type = sendParamTemp.getType();
        String mode = sendParamTemp.getMode();

        // get url
        String url = WebappManager.getInstance().getUrl( AlarmUtil.ALARM_ECM_WEBAPPID,
                this.typeAndModeMap.get( type + mode ) );

        logger.debug( "[websvrfm-i]sendMessage method of SendQueueHandler url = " + url );

        // wrap request
        mapListRequest = this.setRequest( sendParamTemp );

        try {
            // real send
            if( null != this.restTemplate ) {
                // The post is skipped while no RestTemplate is set, leaving the response null;
                // exceptions other than RestClientException are not caught here and reach the
                // caller.
                mapListResponse = this.restTemplate.postForObject( url, mapListRequest, MapListResponse.class );
            }
        }
        catch ( RestClientException ex ) {
            // A failed post is only logged, so a null result means the post failed or was never
            // made.
            logger.error( "[websvrfm-i]send failed : " + SafeText.safeExceptionLog( ex ) );
            return mapListResponse;
        }

        logger.debug( "[websvrfm-i]sendMessage method of SendQueueHandler was end......" );
        return mapListResponse;
    }

    /**
     * wrap web service request
     *
     * @param sendParamTemp
     *            sendParamTemp
     * @return MapListRequest
     */
    private MapListRequest setRequest( SendParam sendParamTemp ) {
        logger.debug( "[websvrfm-i]setRequest method of SendQueueHandler is starting......" );

        // request
        MapListRequest mapListRequest = new MapListRequest();
        // request parameter
        mapListRequest.setParams( sendParamTemp.getParam() );

        // method
        mapListRequest.put( "method", sendParamTemp.getMethod() );

        logger.debug( "[websvrfm-i]setRequest method of SendQueueHandler was end......" );

        return mapListRequest;
    }
}
