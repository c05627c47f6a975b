/*
 * A data holder that pairs a rowNum string with a list of PriceItemModel entries. Unlike the other
 * list holders, its fields are private, so access goes only through the getters and setters.
 */
package com.branenia.youqu.model;

import java.util.List;

public class PriceModel extends BaseModel{
	private String rowNum;
	private List<PriceItemModel> list;
	public PriceModel(String rowNum, List<PriceItemModel> list) {
		super();
		this.rowNum = rowNum;
		this.list = list;
	}
	public PriceModel() {
		super();
	}
	public String getRowNum() {
		return rowNum;
	}
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}
	public List<PriceItemModel> getList() {
		return list;
	}
	public void setList(List<PriceItemModel> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "PriceModel [rowNum=" + rowNum + ", list=" + list + "]";
	}
	
}
