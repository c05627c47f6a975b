package com.branenia.youqu.model;

/**
 * 商家列表Model（商家列表项）
 *
 */
public class BusinessListItem extends BaseModel{

	/** 商家id */
	String id;
	
	/** 商家图片名称 */
	String logo;
	
	/** 商家名称 */
	String businessName;
	
	/** 商家地址 */
	String businessAddress;
	
	/** 商家评分 */
	String businessScore;
	
	/** 商家特色 */
	String businessFeature;
	
	/** 用户是否认证 */
	String isAuthentication;

	/** 商家电话 */
	String businessTel;
	
	/** 浏览量 */
	String clickRate;
	
	/** 商家经纬度 */
	String businessItude;

	/** 排序号 */
	int lat_m;
	
	/**
	 * Empty constructor: the strings stay null and lat_m is 0.
	 */
	public BusinessListItem() {
	}

	/**
	 * Ten strings then an int; the string order must match the fields exactly, since swaps
	 * compile.
	 */
	public BusinessListItem(String id, String logo, String businessName, String businessAddress, String businessScore,
			String businessFeature, String isAuthentication , String businessTel,
			String clickRate, String businessItude, int lat_m) {
		this.id = id;
		this.logo = logo;
		this.businessName = businessName;
		this.businessAddress = businessAddress;
		this.businessScore = businessScore;
		this.businessFeature = businessFeature;
		this.isAuthentication = isAuthentication;
		this.businessTel = businessTel;
		this.clickRate = clickRate;
		this.businessItude = businessItude;
		this.lat_m = lat_m;
	}

	/**
	 * 获取商家id
	 * @return 商家id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置商家id
	 * @param id 商家id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取商家图片名称
	 * @return 商家图片名称
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * 设置商家图片名称
	 * @param logo 商家图片名称
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * 获取商家名称
	 * @return 商家名称
	 */
	public String getBusinessName() {
		return businessName;
	}

	/**
	 * 设置商家名称
	 * @param businessName 商家名称
	 */
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	/**
	 * 获取商家地址
	 * @return 商家地址
	 */
	public String getBusinessAddress() {
		return businessAddress;
	}

	/**
	 * 设置商家地址
	 * @param businessAddress 商家地址
	 */
	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	/**
	 * 获取商家评分
	 * @return 商家评分
	 */
	public String getBusinessScore() {
		// The score is a string; parse before sorting or comparing.
		return businessScore;
	}

	/**
	 * 设置商家评分
	 * @param businessScore 商家评分
	 */
	public void setBusinessScore(String businessScore) {
		this.businessScore = businessScore;
	}

	/**
	 * 获取商家特色
	 * @return 商家特色
	 */
	public String getBusinessFeature() {
		return businessFeature;
	}

	/**
	 * 设置商家特色
	 * @param businessFeature 商家特色
	 */
	public void setBusinessFeature(String businessFeature) {
		this.businessFeature = businessFeature;
	}

	/**
	 * 获取用户是否认证
	 * @return  用户是否认证
	 */
	public String getIsAuthentication() {
		return isAuthentication;
	}

	/**
	 * 设置用户是否认证
	 * @param isAuthentication 用户是否认证
	 */
	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	/**
	 * 获取商家电话
	 * @return 商家电话
	 */
	public String getBusinessTel() {
		return businessTel;
	}

	/**
	 * 设置商家电话
	 * @param businessTel 商家电话
	 */
	public void setBusinessTel(String businessTel) {
		this.businessTel = businessTel;
	}

	/**
	 * 获取浏览量
	 * @return 浏览量
	 */
	public String getClickRate() {
		// A count stored as a string; "10" sorts before "9" unless parsed.
		return clickRate;
	}

	/**
	 * 设置浏览量
	 * @param clickRate 浏览量
	 */
	public void setClickRate(String clickRate) {
		this.clickRate = clickRate;
	}

	/**
	 * 获取商家经纬度
	 * @return 商家经纬度
	 */
	public String getBusinessItude() {
		// Combined coordinate string with no format check here.
		return businessItude;
	}

	/**
	 * 设置商家经纬度
	 * @param businessItude 商家经纬度
	 */
	public void setBusinessItude(String businessItude) {
		this.businessItude = businessItude;
	}

	/** 
	 * 获取排序
	 * @return 排序
	 */
	public int getLat_m() {
		// The only numeric field; described as a sort number, it defaults to 0 when not set.
		return lat_m;
	}

	/** 
	 * 设置排序
	 * @param lat_m 排序
	 */
	public void setLat_m(int lat_m) {
		this.lat_m = lat_m;
	}

	@Override
	public String toString() {
		// Used for logging; null fields print as "null".
		return "BusinessListItem [id=" + id + ", logo=" + logo + ", businessName=" + businessName
				+ ", businessAddress=" + businessAddress + ", businessScore=" + businessScore
				+ ", businessFeature=" + businessFeature + ", isAuthentication=" + isAuthentication
				+ ", businessTel=" + businessTel + ", clickRate=" + clickRate + ", businessItude="
				+ businessItude + ", lat_m=" + lat_m + "]";
	}
	
}
