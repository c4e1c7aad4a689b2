package com.welrivex.fm.model;

import java.util.Map;

/**
 * One request to the sending service: type (email, sms, emailServer, number), mode (config or
 * send), method of a config request (add, mod, rmv, seach, seachList) and the parameters.
 */
public class SendParam {

	private String type = null;
	private String mode = null;
	private String method = null;
	private Map<String, String> param = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SendParam [type=");
		builder.append(type);
		builder.append(", mode=");
		builder.append(mode);
		builder.append(", method=");
		builder.append(method);
		builder.append(", param=");
		builder.append(param);
		builder.append("]");
		return builder.toString();
	}
}
