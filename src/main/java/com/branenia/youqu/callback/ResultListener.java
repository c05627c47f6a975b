package com.branenia.youqu.callback;

/**
 * Callback that hands a single result string to its implementer.
 */
public interface ResultListener {

	void onResult(String result);
}
