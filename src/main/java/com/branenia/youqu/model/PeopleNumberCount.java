/*
 * Wraps a single count read from JSON; with no setter or constructor, it stays 0 when the key is
 * missing.
 */
package com.branenia.youqu.model;

/**
 * 用户形象数量Model（Gson解析，字段名同服务端json键名）
 */
public class PeopleNumberCount extends BaseModel {

	/** 形象数量 */
	private int count;

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "PeopleNumberCount [count=" + count + "]";
	}
}
