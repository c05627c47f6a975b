/*
 * Read-only price entry filled from JSON. Price is kept as the string received, with no numeric
 * parsing, and absent keys give null.
 */
package com.branenia.youqu.model;

/**
 * 服务价格条目Model（Gson解析，字段名同服务端json键名）
 */
public class PriceItemModel extends BaseModel {

	/** 服务图片地址 */
	private String logo;
	/** 服务介绍 */
	private String intro;
	/** 价格 */
	private String price;

	public String getLogo() {
		return logo;
	}

	public String getIntro() {
		return intro;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "PriceItemModel [logo=" + logo + ", intro=" + intro + ", price=" + price + "]";
	}
}
