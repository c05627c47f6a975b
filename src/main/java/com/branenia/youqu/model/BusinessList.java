package com.branenia.youqu.model;

import java.util.List;

/**
 * 商家列表Model
 *
 */
public class BusinessList extends BaseModel{

	/** 商家列表总记录数 */
	String rowNum;
	
	/** 商家列表总页数 */
	String curNum;
	
	/** 商家列表 */
	List<BusinessListItem> list;
	
	/**
	 * Empty constructor leaves the counts and list null.
	 */
	public BusinessList() {
	}

	/**
	 * The list is stored by reference, not copied.
	 */
	public BusinessList(String rowNum, String curNum, List<BusinessListItem> list) {
		this.rowNum = rowNum;
		this.curNum = curNum;
		this.list = list;
	}

	/**
	 * 获取商家列表总记录数
	 * @return 商家列表总记录数
	 */
	public String getRowNum() {
		// Counts are strings; parse before arithmetic.
		return rowNum;
	}

	/**
	 * 设置商家列表总记录数
	 * @param rowNum 商家列表总记录数
	 */
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	/**
	 * 获取商家列表总页数
	 * @return 商家列表总页数
	 */
	public String getCurNum() {
		return curNum;
	}

	/**
	 * 设置商家列表总页数
	 * @param curNum 商家列表总页数
	 */
	public void setCurNum(String curNum) {
		this.curNum = curNum;
	}

	/**
	 * 获取商家列表
	 * @return 商家列表
	 */
	public List<BusinessListItem> getList() {
		return list;
	}

	/**
	 * 设置商家列表
	 * @param list 商家列表
	 */
	public void setList(List<BusinessListItem> list) {
		// Stores the reference as given; null is accepted.
		this.list = list;
	}

	@Override
	public String toString() {
		// Nests each item's toString.
		return "BusinessList [rowNum=" + rowNum + ", curNum=" + curNum + ", list=" + list + "]";
	}
	
}
