/*
 * Tries each base URL in RequestUrls.baseUrls in order with the same request and headers, and
 * stops at the first response that carries JSON.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import common.net.HttpClient;

import com.telnenor.mobile.csdk.umupdate.util.HttpUtils;

/**
 * <h1><code>HttpRequest </code>的变保底封装</h1>
 *
 */
public class FallbackRequest extends HttpClient {

    public UpdateResponse2 request(GetParamsRequest httpRequest) {
        UpdateResponse2 response = null;
        for (int i = 0; i < RequestUrls.baseUrls.length; i++) {
            httpRequest.setBaseUrl(RequestUrls.baseUrls[i]);
            response = setHeader(HttpUtils.getHeaders()).execute(httpRequest,
                UpdateResponse2.class);
            // When every URL fails, the last attempt is returned, which may be null or hold null
            // json; an empty URL list returns null.
            if (response != null && response.json != null) {
                break;
            }
        }
        return response;
    }

}
