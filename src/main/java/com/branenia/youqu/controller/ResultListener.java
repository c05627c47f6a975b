/*
 * Callback pair that receives either a request's result or its error, together with the tag the
 * caller supplied.
 */
package com.branenia.youqu.controller;

import com.branenia.youqu.model.ErrorModel;

public interface ResultListener {
	void onResult(Object resultObj, String tag);

	void onError(ErrorModel errorModel, String tag);
}
