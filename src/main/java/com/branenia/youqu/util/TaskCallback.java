/*
 * The three steps DialogTask calls in order: onTaskStart, then doWork, then onResult.
 */
package com.branenia.youqu.util;

/**
 * 异步事件处理
 * **/
public abstract interface TaskCallback {

	public abstract void onTaskStart();

	public abstract Object doWork(String... params);

	public abstract void onResult(Object result);

}
