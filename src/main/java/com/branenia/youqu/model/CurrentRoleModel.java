package com.branenia.youqu.model;

/**
 * 当前用户的建模Model图（这里主要是得到当前用户的性别）
 */
public class CurrentRoleModel extends BaseModel{

	/** 性别 */
	private int sex;
	
}
