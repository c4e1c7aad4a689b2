/*
 * Sends one HTTP GET to the DMC service and turns its reply into a numeric result code string.
 * Each call loads the DMC settings through dmcMgrDao, uses only the first row, builds a query URL
 * carrying login, password and msisdn, and maps known reply bodies to codes "0" to "7". A static
 * counter shared by all instances tracks requests in flight and rejects calls once it exceeds
 * MAX_REQ; failures return "8" for overload, "11" for missing settings and "10" for HTTP errors.
 */
package com.welrivex.fm.ota.httpclient;

import com.welrivex.fm.ota.dao.IOtaDmcMgrDao;
import com.welrivex.fm.ota.model.DmcConfInfo;
import com.welrivex.fm.util.SafeText;
import com.welrivex.frm.util.HttpClientFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 *  OTA(DMC) http client to send message.
 */
@Component("otaClient")
public class OtaClient {

	private final static int HTTP_RESPONSE_SUCCESS = 200;
	/**
	 * The limit test uses a strict greater-than: with 50 requests counted a call still proceeds,
	 * with 51 it is rejected.
	 */
	private final static int MAX_REQ = 50;
	private static AtomicInteger totalReq = new AtomicInteger(0);
	private final static Logger logger = Logger.getLogger(OtaClient.class);
	
	@Resource(name = "dmcMgrDao")
	private IOtaDmcMgrDao dmcMgrDao = null;
	
	/**
	 * send request .
	 *
	 * @param param
	 *            to send
	 * @return system return code.
	 */
	public String sendRequest(String param) {
		
		if (isMoreThanMax()) {
			logger.error("[websvrfm-i]The current request exceeds the maximum limit. TotalRequest="
					+ totalReq.get() + ";MaxRequest=" + MAX_REQ);
			return "8";
		}

		String message = "";
		logger.debug("[websvrfm-i]OtaClient : sendRequest()....");
		List<DmcConfInfo> dmcConfInfoList = dmcMgrDao.queryDmcConfInfoFromTbl();
		DmcConfInfo dmcConfInfo = null;
		
		// Covers both an empty table and the null the DAO returns when its query fails.
		if (null == dmcConfInfoList || dmcConfInfoList.isEmpty()) {
			logger.error("[websvrfm-i]DmcConfInfoList is null or empty!");
			return "11";
		}
		
		// Only the first configuration row is used; any further rows are ignored.
		dmcConfInfo = dmcConfInfoList.get(0);
		String url = getRequestURL(dmcConfInfo,param);
		HttpGet httpGet = new HttpGet(url);
		try {
			// Incremented inside the try so the finally block always pairs it with a decrement,
			// even when execute throws.
			totalAdd();//Request sum increased
			httpGet.setHeader("Content-Type", "text/html;charset=UTF-8");
			HttpClient client = HttpClientFactory.getHttpClient();	
			HttpResponse response = client.execute(httpGet);	
			int resultCode = response.getStatusLine().getStatusCode();
			
			if(HTTP_RESPONSE_SUCCESS == resultCode) {
				HttpEntity httpEntity = response.getEntity();
				message = EntityUtils.toString(httpEntity);
				logger.debug("[websvrfm-i]Receive message: " + message);
				// A 200 body not matched below is returned as-is, so callers may receive raw text
				// rather than a numeric code.
				if ("error.unexpected".equals(message)) {
					message = "0";
				} else if ("error.param.login".equals(message)) {
					message = "1";
				} else if ("error.param.keyword".equals(message)) {
					message = "2";
				} else if ("error.credentials".equals(message)) {
					message = "3";
				} else if ("error.account.notfound".equals(message)) {
					message = "4";
				} else if ("error.device.unknown".equals(message)) {
					message = "5";
				} else if ("error.firetrigger".equals(message)) {
					message = "6";
				} else if ("success.firetrigger.automatic".equals(message)) {
					message = "7";
				}
			} else {
				logger.error("[websvrfm-i]Connect to security app failure! The result code is "
						+ resultCode);
				message = "10";
			}
		} catch (ClientProtocolException ec) {		
			logger.error("[websvrfm-i]Send http request failure : "
					+ SafeText.safeExceptionLog(ec));
			message = "10";
		} catch (IOException ei) {
			logger.error("[websvrfm-i]Send http request failure : "
					+ SafeText.safeExceptionLog(ei));
			message = "10";
		} finally {
			// Aborting ends the request and frees its connection whether or not the body was read;
			// the guard skips a second abort.
			if (!httpGet.isAborted()) {
				httpGet.abort();
			}
			totalMinus();//Request sum minus. 
		}
		logger.debug("[websvrfm-i]return..... message " + message);
		return message;
	}
	
	/**
	 * Builds the request URL .
	 *
	 * @param dmcConfInfo DMC configuration information
	 * @param param msisdn to send
	 * @return request URL string
	 */
	private String getRequestURL(DmcConfInfo dmcConfInfo, String param) {
		StringBuilder reqUrl = new StringBuilder();
		String dmcUrl = dmcConfInfo.getDmcUrl();
		String clientName = dmcConfInfo.getClientName();
		String clientPwd = dmcConfInfo.getClientPwd();
		// Each value is URL-encoded, so a client name "a b&c" becomes "a+b%26c"; a null value is
		// appended as the text "null".
		reqUrl.append(dmcUrl).append("?login=").append(encodeQueryValue(clientName))
				.append("&password=").append(encodeQueryValue(clientPwd))
				.append("&msisdn=").append(encodeQueryValue(param)).append("&keyword=APNErrorCorrection");
		return reqUrl.toString();
	}
	
	/**
	 * Encodes a value for use in a URL query string.
	 *
	 * @param value the value to encode
	 * @return the encoded value
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is required of every Java platform, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * +1  .
	 */
	private void totalAdd(){
		totalReq.incrementAndGet();
	}
	
	/**
	 * -1 .
	 */
	private void totalMinus(){
		totalReq.decrementAndGet();
	}
	
	/**
	 * Judge when the number of requests more than MAX_REQ .
	 * @return boolean
	 */
	private boolean isMoreThanMax() {
		return totalReq.get() > MAX_REQ;
	}
}
