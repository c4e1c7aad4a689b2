/*
 * Wraps a string-to-string map of named values with a counter of put calls; Record creates one in
 * its constructor as its parameter bag.
 */
package com.welrivex.fm.model;

import java.util.HashMap;
import java.util.Map;

public class Parameters {
	
	private Map<String,String> paramsMap = null;
	private int paracount = 0;
	
	public Parameters(){
		this.paramsMap = new HashMap<String,String>();
	}
	
	public int getParacount() {
		return paracount;
	}

	public void setParacount(int paracount) {
		this.paracount = paracount;
	}

	public Map<String, String> getParams() {
		return paramsMap;
	}

	public void setParams(Map<String, String> params) {
		this.paramsMap = params;
	}

	public void put(String name,String value){
		this.paramsMap.put(name, value);
		// Counts calls, not distinct keys: putting "a" twice leaves one map entry but paracount 2,
		// and setParams or direct edits to the returned map leave the count unchanged.
		paracount++;
	}
	
	public String get(String key){
		return this.paramsMap.get(key);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Parameters [paramsMap=");
		builder.append(paramsMap);
		builder.append(", paracount=");
		builder.append(paracount);
		builder.append("]");
		return builder.toString();
	}
	
}
