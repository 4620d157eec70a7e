/*
 * Delivers an API request's outcome: a success flag, a result object and JSON data.
 */
package com.garrirel.pia_framework.CallBack;

import com.garrirel.pia_framework.API.PIA_API_Result;

import org.json.JSONObject;

public interface PIA_API_CallBack {
    void PIA_API_CallBack(Boolean success, PIA_API_Result Result, JSONObject value);
}
