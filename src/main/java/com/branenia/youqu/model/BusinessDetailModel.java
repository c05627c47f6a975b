package com.branenia.youqu.model;

/**
 * 商家Model类
 *
 */
public class BusinessDetailModel extends BaseModel {

	/** 商家id */
	private String  id;
	
	/** 发廊名称 */
	private String  businessName;
	
	/** 效果评分   */
	private String  effectScore ;
	
	/** 服务评分  */
	private String serviceScore  ;
	
	/** 商家电话 */
	private String businessTel ;
	
	/** 发廊地址 */
	private String businessAddress ; 
	
	/** 折扣信息 */
	private String businessFold ; 
	
	/**  环境评分  */
	private String environScore  ;
	
	/** 特色分类  */
	private String businessFeature ;
	
	/** 是否认证  */
	private String isAuthentication  ;
	
	/** 所在国家  */
	private String country  ;
	
	/** 所在省份 */
	private String province  ;
	
	/** 所在城市  */
	private String city  ;
	
	/** 所在区  */
	private String area  ;
	
	/** 用户id  */
	private String userId  ;
	
	/** 输入时间 */
	private String inputTime  ;
	
	/** 商家评分  */
	private String businessScore  ;
	
	/** 样式id  */
	private String hairId  ;
	
	/** 商家经纬度 */
	private String businessItude  ;
	
	/** 被访问量  */
	private String clickRate ;
	
	/** 是否删除  */
	private String isDel  ;
	
	/** 是否收藏  */
	private String isNotFav  ;
	
	/** 商家图片  */
	private String imageAddress; 
	
	/**
	 * 默认构造函数
	 */
	public BusinessDetailModel() {		
	}
	
	
	/**
	 * 构造函数
	 * 
	 * @param id 商家id
	 * @param businessName 发廊名称
	 * @param effectScore 效果评分   
	 * @param serviceScore 服务评分 
	 * @param businessTel 商家电话
	 * @param businessAddress 发廊地址
	 * @param businessFold 折扣信息
	 * @param environScore 环境评分
	 * @param businessFeature 特色分类 
	 * @param isAuthentication 是否认证 
	 * @param country 所在国家 
	 * @param province 所在省份
	 * @param city 所在城市 
	 * @param area 所在区 
	 * @param userId 用户id 
	 * @param inputTime 输入时间
	 * @param businessScore 商家评分 
	 * @param hairId 样式id 
	 * @param businessItude 商家经纬度
	 * @param clickRate 被访问量 
	 * @param isDel 是否删除 
	 * @param isNotFav 是否收藏 
	 * @param imageAddress 商家图片 		
	 */
	public BusinessDetailModel(String id, String businessName, String effectScore, String serviceScore,
			String businessTel, String businessAddress, String businessFold, String environScore,
			String businessFeature, String isAuthentication, String country, String province,
			String city, String area, String userId, String inputTime, String businessScore,
			String hairId, String businessItude, String clickRate, String isDel, String isNotFav,
			String imageAddress) {		
		// Twenty-three string arguments of the same type; the order must match the parameter list
		// exactly, since a swap still compiles.
		this.id = id;
		this.businessName = businessName;
		this.effectScore = effectScore ;
		this.serviceScore = serviceScore ;
		this.businessTel = businessTel;
		this.businessAddress = businessAddress ;
		this.businessFold = businessFold ;
		this.environScore = environScore ;
		this.businessFeature = businessFeature ;
		this.isAuthentication = isAuthentication ;
		this.country = country ;
		this.province = province ;
		this.city = city ;
		this.area = area ;
		this.userId = userId ;
		this.inputTime = inputTime ;
		this.businessScore = businessScore ;
		this.hairId = hairId ;
		this.businessItude = businessItude ;
		this.clickRate = clickRate ;
		this.isDel = isDel ;
		this.isNotFav = isNotFav ;
		this.imageAddress = imageAddress ;		
	}	
	
	
	/**
	 * 读取商家id
	 * @return 商家id
	 */
	public String getId() {
		// Ids, scores, counts and flags are all strings here; callers must parse them and handle
		// null or non-numeric values.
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
	 * 读取发廊名称
	 * @return 发廊名称
	 */
	public String getBusinessName() {
		return businessName;
	}
	
	/**
	 * 设置发廊名称
	 * @param businessName 发廊名称
	 */
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	
	/**
	 * 读取效果评分   
	 * @return 效果评分   
	 */
	public String getEffectScore() {
		return effectScore;
	}
	
	/**
	 * 设置效果评分
	 * @param effectScore 效果评分
	 */
	public void setEffectScore(String effectScore) {
		this.effectScore = effectScore;
	}
	
	/**
	 * 读取服务评分
	 * @return 服务评分
	 */
	public String getServiceScore() {
		return serviceScore;
	}
	
	/**
	 * 设置服务评分
	 * @param serviceScore 服务评分
	 */
	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}	
	
	/**
	 * 读取商家电话 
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
		this.businessTel = businessTel ;
	}
	
	/**
	 * 读取发廊地址
	 * @return 发廊地址
	 */
	public String getBusinessAddress() {
		return businessAddress;
	}
	
	/**
	 * 设置发廊地址
	 * @param businessAddress 发廊地址
	 */
	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress ;
	}
	
	
	/**
	 * 读取折扣信息
	 * @return 折扣信息
	 */
	public String getBusinessFold() {
		return businessFold;
	}	
	
	/**
	 * 设置折扣信息
	 * @param  businessFold 折扣信息
	 */
	public void setBusinessFold(String businessFold) {
		this.businessFold = businessFold ;
	}
	
	/**
	 * 读取环境评分
	 * @return 环境评分 
	 */
	public String getEnvironScore() {
		return environScore;
	}	
	
	/**
	 * 设置环境评分
	 * @param  environScore 环境评分
	 */
	public void setEnvironScore(String environScore) {
		this.environScore = environScore ;
	}
	
	/**
	 * 读取特色分类
	 * @return 特色分类  
	 */
	public String getBusinessFeature() {
		return businessFeature;
	}	
	
	/**
	 * 设置特色分类
	 * @param  businessFeature 特色分类
	 */
	public void setBusinessFeature(String businessFeature) {
		this.businessFeature = businessFeature ;
	}
	
	
	/**
	 * 读取是否认证
	 * @return 是否认证   
	 */
	public String getIsAuthentication() {
		// A string flag; the values it takes are not fixed here, so compare as strings.
		return isAuthentication;
	}	
	
	/**
	 * 设置是否认证
	 * @param isAuthentication 是否认证
	 */
	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication ;
	}
	
	/**
	 * 读取所在国家  
	 * @return 所在国家 
	 */
	public String getCountry() {
		return country;
	}	
	
	/**
	 * 设置所在国家
	 * @param country 所在国家
	 */
	public void setCountry(String country) {
		this.country = country ;
	}
	
	/**
	 * 读取所在省份 
	 * @return 所在省份  
	 */
	public String getProvince() {
		return province;
	}	
	
	/**
	 * 设置所在省份
	 * @param province 所在省份
	 */
	public void setProvince(String province) {
		this.province = province ;
	}
	
	/**
	 * 读取所在城市  
	 * @return 所在城市 
	 */
	public String getCity() {
		return city;
	}	
	
	/**
	 * 设置所在城市
	 * @param city 所在城市
	 */
	public void setCity(String city) {
		this.city = city ;
	}
	
	/**
	 * 读取所在区  
	 * @return 所在区  
	 */
	public String getArea() {
		return area;
	}	
	
	/**
	 * 设置所在区
	 * @param area 所在区
	 */
	public void setArea(String area) {
		this.area = area ;
	}
	
	/**
	 * 读取用户id   
	 * @return 用户id 
	 */
	public String getUserId() {
		return userId;
	}	
	
	/**
	 * 设置用户id
	 * @param userId 用户id
	 */
	public void setUserId(String userId) {
		this.userId = userId ;
	}
	
	/**
	 * 读取输入时间  
	 * @return 输入时间 
	 */
	public String getInputTime() {
		// Kept as an unparsed string.
		return inputTime;
	}	
	
	/**
	 * 设置输入时间
	 * @param inputTime 输入时间
	 */
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime ;
	}
	
	/**
	 * 读取商家评分  
	 * @return 商家评分
	 */
	public String getBusinessScore() {
		return businessScore;
	}	
	
	/**
	 * 设置商家评分
	 * @param businessScore 商家评分
	 */
	public void setBusinessScore(String businessScore) {
		this.businessScore = businessScore ;
	}
	
	/**
	 * 读取样式id  
	 * @return 样式id
	 */
	public String getHairId() {
		return hairId;
	}	
	
	/**
	 * 设置样式id
	 * @param hairId 样式id
	 */
	public void setHairId(String hairId) {
		this.hairId = hairId ;
	}
	
	/**
	 * 读取商家经纬度  
	 * @return 商家经纬度 
	 */
	public String getBusinessItude() {
		// Latitude and longitude share one string; the format is not checked here.
		return businessItude;
	}	
	
	/**
	 * 设置商家经纬度
	 * @param businessItude 商家经纬度
	 */
	public void setBusinessItude(String businessItude) {
		this.businessItude = businessItude ;
	}
	
	/**
	 * 读取被访问量  
	 * @return 被访问量  
	 */
	public String getClickRate() {
		// A string despite holding a count; parse before comparing.
		return clickRate;
	}	
	
	/**
	 * 设置被访问量
	 * @param clickRate 被访问量
	 */
	public void setClickRate(String clickRate) {
		this.clickRate = clickRate ;
	}
	
	/**
	 * 读取是否删除  
	 * @return 是否删除 
	 */
	public String getIsDel() {
		return isDel;
	}	
	
	/**
	 * 设置是否删除
	 * @param isDel 是否删除
	 */
	public void setIsDel(String isDel) {
		this.isDel = isDel ;
	}
	
	/**
	 * 读取是否收藏  
	 * @return 是否收藏 
	 */
	public String getIsNotFav() {
		// The name says not-favorite while its comment says favorite; check the value's meaning
		// before reading it as a boolean.
		return isNotFav;
	}	
	
	/**
	 * 设置是否收藏
	 * @param isNotFav 是否收藏
	 */
	public void setIsNotFav(String isNotFav) {
		this.isNotFav = isNotFav ;
	}
	
	/**
	 * 读取商家图片  
	 * @return 商家图片  
	 */
	public String getImageAddress() {
		return imageAddress;
	}	
	
	/**
	 * 设置商家图片
	 * @param imageAddress 商家图片
	 */
	public void setImageAddress(String imageAddress) {
		this.imageAddress = imageAddress ;
	}



	@Override
	public String toString() {
		return "BusinessDetailModel [id=" + id + ", businessName=" + businessName + ", effectScore="
				+ effectScore + ", serviceScore=" + serviceScore + ", businessTel=" + businessTel
				+ ", businessAddress=" + businessAddress + ", businessFold=" + businessFold
				+ ", environScore=" + environScore + ", businessFeature=" + businessFeature
				+ ", isAuthentication=" + isAuthentication + ", country=" + country + ", province="
				+ province + ", city=" + city + ", area=" + area + ", userId=" + userId
				+ ", inputTime=" + inputTime + ", businessScore=" + businessScore + ", hairId="
				+ hairId + ", businessItude=" + businessItude + ", clickRate=" + clickRate
				+ ", isDel=" + isDel + ", isNotFav=" + isNotFav + ", imageAddress=" + imageAddress
				+ "]";
	}
	
	
	
	

}
