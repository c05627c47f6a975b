/*
 * AsyncRequestClient subclass whose send passes both arguments to the parent unchanged.
 */
package com.telnenor.mobile.csdk.umupdate.request;

import common.net.AsyncRequest;
import common.net.AsyncRequestClient;

public class RequestWrapper extends AsyncRequestClient {
	
	@Override
	public void send(AsyncRequest httpRequest, AsyncRequestClient.Callback httpCallback) {
		super.send(httpRequest, httpCallback);
	}
}
