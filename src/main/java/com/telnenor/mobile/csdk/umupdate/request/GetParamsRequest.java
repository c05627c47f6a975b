/*
 * Sends a GET request whose parameters are put into the URL by HttpUtils.buildUrl, using the
 * current base URL.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import common.net.HttpRequest;

import com.telnenor.mobile.csdk.umupdate.util.HttpUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * <h1>将参数放到 get 方法的 url 中</h1>
 *
 */
public class GetParamsRequest extends HttpRequest {

    public GetParamsRequest(Map<String, Object> data) {
        // The base URL starts empty and is filled by setBaseUrl; FallbackRequest calls it before
        // each attempt.
        super("");
        this.params = data;
    }

    @Override
    public JSONObject toJson() {
        // Returns no JSON body, since the data travels in the URL.
        return null;
    }

    @Override
    public String getHttpMethod() {
        return GET;
    }

    @Override
    public String toGetUrl() {
        return HttpUtils.buildUrl(baseUrl, params).toString();
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private Map<String, Object> params;

}
