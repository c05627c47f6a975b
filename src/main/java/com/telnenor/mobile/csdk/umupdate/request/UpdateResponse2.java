/*
 * Wraps the JSON of an update response and reads its status field when constructed.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import common.net.HttpResponse;

import com.telnenor.mobile.csdk.umupdate.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponse2 extends HttpResponse {
    public UpdateResponse2(JSONObject json) {
        super(json);
        this.json = json;
        parseStatus(json);
    }

    public JSONObject json;

    /**
     * A null body only logs; a missing or non-numeric status logs the parse error. In both cases
     * status keeps its default of 0.
     */
    private void parseStatus(JSONObject json) {
        if (json == null) {
            Logger.error("failed requesting");
        } else {
            try {
                status = json.getInt("status");
            } catch (JSONException e) {
                Logger.error("Parse json error", e);
            }
        }
    }

    public int status;

}
