/*
 * Holds one employee entry, filled from JSON by reflection since the class has no constructor or
 * setters. Any key missing from the JSON leaves its getter returning null, and toString lists all
 * four fields.
 */
package com.branenia.youqu.model;

/**
 * 商家员工Model（Gson解析，字段名同服务端json键名）
 */
public class BusinessEmployeeModel extends BaseModel {

	/** 员工照片地址 */
	private String employeePhoto;
	/** 职位 */
	private String employeeJob;
	/** 姓名 */
	private String employeeName;
	/** 擅长 */
	private String employeeSkill;

	public String getEmployeePhoto() {
		return employeePhoto;
	}

	public String getEmployeeJob() {
		return employeeJob;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public String getEmployeeSkill() {
		return employeeSkill;
	}

	@Override
	public String toString() {
		return "BusinessEmployeeModel [employeePhoto=" + employeePhoto + ", employeeJob=" + employeeJob + ", employeeName=" + employeeName + ", employeeSkill=" + employeeSkill + "]";
	}
}
