package com.branenia.youqu.model;

import java.util.List;

/**
 * 商家评论列表Model
 *
 */
public class BusinessCommentListModel extends BaseModel{

	/** 商家评论列表总记录数 */
	String rowNum;
	
	/** 商家评论列表总页数 */
	String curNum;
	
	/** 商家评论列表 */
	List<BusinessCommentListItemModel> list;
	
	/**
	 * Empty constructor leaves the counts and list null; callers must check before use.
	 */
	public BusinessCommentListModel() {
	}

	/**
	 * The list is stored by reference, so later changes by the caller show here.
	 */
	public BusinessCommentListModel(String rowNum, String curNum, List<BusinessCommentListItemModel> list) {
		this.rowNum = rowNum;
		this.curNum = curNum;
		this.list = list;
	}

	/** 
	 * 获取商家评论列表总记录数
	 * @return 商家评论列表总记录数
	 */
	public String getRowNum() {
		// Both counts are strings; parse before doing arithmetic.
		return rowNum;
	}

	/** 
	 * 设置商家评论列表总记录数
	 * @param rowNum 商家评论列表总记录数
	 */
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	/** 
	 * 获取商家评论列表总页数
	 * @return 商家评论列表总页数
	 */
	public String getCurNum() {
		return curNum;
	}

	/** 
	 * 设置商家评论列表总页数
	 * @param curNum 商家评论列表总页数
	 */
	public void setCurNum(String curNum) {
		this.curNum = curNum;
	}

	/** 
	 * 获取商家评论列表
	 * @return 商家评论列表
	 */
	public List<BusinessCommentListItemModel> getList() {
		return list;
	}

	/**
	 * 设置商家评论列表
	 * @param list 商家评论列表
	 */
	public void setList(List<BusinessCommentListItemModel> list) {
		// Stores the reference as given; null is accepted.
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints each item's toString, which can be long for big lists.
		return "BusinessCommentListModel [rowNum=" + rowNum + ", curNum=" + curNum + ", list=" + list + "]";
	}

}
