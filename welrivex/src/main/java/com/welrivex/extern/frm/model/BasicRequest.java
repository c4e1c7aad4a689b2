/*
 * Holds request parameters as a string map that Jackson reads from and writes to the "Params" key,
 * skipping unknown keys on read; both put forms and get work on that same map.
 */
package com.welrivex.extern.frm.model;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request of the platform's JSON wire format: {"Params":{"name":"value",...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicRequest
{
    @JsonProperty("Params")
    private Map<String, String> params = new HashMap<String, String>();

    public Map<String, String> getParams()
    {
        return params;
    }

    public void setParams(Map<String, String> params)
    {
        this.params = params;
    }

    public void put(String key, String value)
    {
        params.put(key, value);
    }

    /**
     * Stores the number as its decimal text, so put("start", 20) makes get("start") return "20".
     */
    public void put(String key, int value)
    {
        params.put(key, String.valueOf(value));
    }

    public String get(String key)
    {
        return params.get(key);
    }
}
