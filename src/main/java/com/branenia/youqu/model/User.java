/*
 * Read-only user profile: every field is a string set once by the 14-argument constructor and
 * afterward only read through getters. toString prints all fields, including email and phone.
 */
package com.branenia.youqu.model;

/**
 * 用户信息Model
 */
public class User extends BaseModel {

	/** 用户id */
	private String uid;
	/** 邮箱 */
	private String email;
	/** 手机号 */
	private String phone;
	/** 昵称 */
	private String nickName;
	/** 性别 */
	private String sex;
	/** 年龄 */
	private String age;
	/** 国家 */
	private String country;
	/** 省份 */
	private String province;
	/** 城市 */
	private String city;
	/** 区域 */
	private String region;
	/** 街道 */
	private String street;
	/** 形象id */
	private String figureId;
	/** 头像地址 */
	private String headPortrait;
	/** 友趣账号 */
	private String youquAccount;

	/**
	 * Every parameter is a String, so the compiler cannot catch arguments passed in the wrong
	 * order; callers must follow this exact sequence from uid to youquAccount. Nothing is checked
	 * or trimmed, and null is stored as given.
	 */
	public User(String uid, String email, String phone, String nickName, String sex, String age, String country, String province, String city, String region, String street, String figureId, String headPortrait, String youquAccount) {
		this.uid = uid;
		this.email = email;
		this.phone = phone;
		this.nickName = nickName;
		this.sex = sex;
		this.age = age;
		this.country = country;
		this.province = province;
		this.city = city;
		this.region = region;
		this.street = street;
		this.figureId = figureId;
		this.headPortrait = headPortrait;
		this.youquAccount = youquAccount;
	}

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Age is text, so arithmetic needs parsing by the caller; a non-numeric or null value is
	 * passed through unchanged.
	 */
	public String getAge() {
		return age;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public String getStreet() {
		return street;
	}

	public String getFigureId() {
		return figureId;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public String getYouquAccount() {
		return youquAccount;
	}

	@Override
	public String toString() {
		// Fields that were given as null print as "null".
		return "User [uid=" + uid + ", email=" + email + ", phone=" + phone + ", nickName=" + nickName + ", sex=" + sex + ", age=" + age + ", country=" + country + ", province=" + province + ", city=" + city + ", region=" + region + ", street=" + street + ", figureId=" + figureId + ", headPortrait=" + headPortrait + ", youquAccount=" + youquAccount + "]";
	}
}
