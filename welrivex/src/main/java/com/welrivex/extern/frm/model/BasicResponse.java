/*
 * Carries a result code, a description and string parameters under "Result", "ResultDesc" and
 * "Params"; a new response is result 0 with an empty description and no params until the setters
 * or put change them, and unknown JSON keys are skipped on read.
 */
package com.welrivex.extern.frm.model;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response of the platform's JSON wire format: {"Result":0,"ResultDesc":"","Params":{...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicResponse
{
    @JsonProperty("Result")
    private int result = 0;

    @JsonProperty("ResultDesc")
    private String resultDesc = "";

    @JsonProperty("Params")
    private Map<String, String> params = new HashMap<String, String>();

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public String getResultDesc()
    {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc)
    {
        this.resultDesc = resultDesc;
    }

    public Map<String, String> getParams()
    {
        return params;
    }

    public void put(String key, String value)
    {
        params.put(key, value);
    }

    /**
     * The number is stored as decimal text, so put("count", -3) stores "-3".
     */
    public void put(String key, int value)
    {
        params.put(key, String.valueOf(value));
    }
}
