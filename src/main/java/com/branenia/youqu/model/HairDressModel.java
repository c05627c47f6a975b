package com.branenia.youqu.model;

/**
 * 头发选项Model对象类
 */
public class HairDressModel extends BaseModel {
	
	/** ID */
	private int id;
	
	/** 饰品类别 */
	private String thingsType;
	
	/** 饰品名称 */
	private String thingsName;
	
	/** 预览图 */
	private String thingsPreview;
	
	/** 图片  */
	private String againstThingsInfo;
	
	/** 模型文件名称  */
	private String againstBodyInfo;
	
	/** 性别 */
	private int thingsSex;
	
	/** 饰品版本  */
	private int  thingsVersion;
	
	/** 饰品标题  */
	private String thingsTitle;
	
	/** 扩展字段2  */
	private String ex2;
	
	/** 使用数量  */
	private int thingsCount  ;

	/** 是否删除  */
	private int isDel;
	
	/**
	 * 默认构造函数
	 */
	public HairDressModel() {		
	}
	
	
	/**
	 * 构造函数
	 * 
	 * @param id id
	 * @param thingsType 饰品类别
	 * @param thingsName 饰品名称
	 * @param thingsPreview 预览图
	 * @param againstThingsInfo 图片
	 * @param againstBodyInfo 模型文件名称
	 * @param thingsSex 性别
	 * @param thingsVersion 饰品版本
	 * @param thingsTitle 饰品标题
	 * @param ex2 扩展字段2
	 * @param thingsCount 使用数量
	 * @param isDel 是否删除
	 */
	public HairDressModel(int id, String thingsType, String thingsName, String thingsPreview,
			String againstThingsInfo, String againstBodyInfo, int thingsSex, int thingsVersion,
			String thingsTitle, String ex2, int thingsCount, int isDel) {		
		// Twelve arguments mixing int and String; the ints id, thingsSex, thingsVersion,
		// thingsCount and isDel must stay in place.
		this.id = id;
		this.thingsType = thingsType;
		this.thingsName = thingsName ;
		this.thingsPreview = thingsPreview ;
		this.againstThingsInfo = againstThingsInfo ;
		this.againstBodyInfo = againstBodyInfo ;
		this.thingsSex = thingsSex ;
		this.thingsVersion = thingsVersion ;
		this.thingsTitle = thingsTitle ;
		this.ex2 = ex2 ;
		this.thingsCount = thingsCount ;
		this.isDel = isDel ;
	}	


	/**
	 * 读取ID
	 * @return ID
	 */
	public int getId() {
		// The id is an int here, unlike the string ids in the business models.
		return id;
	}
	
	/**
	 * 设置ID
	 * @param id ID
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 读取饰品类别
	 * @return 饰品类别
	 */
	public String getThingsType() {
		return thingsType;
	}
	
	/**
	 * 设置饰品类别
	 * @param thingsType 饰品类别
	 */
	public void setThingsType(String thingsType) {
		this.thingsType = thingsType;
	}

	/**
	 * 读取饰品名称
	 * @return 饰品名称
	 */
	public String getThingsName() {
		return thingsName;
	}
	
	/**
	 * 设置饰品名称
	 * @param thingsName 饰品名称
	 */
	public void setThingsName(String thingsName) {
		this.thingsName = thingsName;
	}
	
	/**
	 * 读取预览图
	 * @return 预览图
	 */
	public String getThingsPreview() {
		return thingsPreview ;
	}	
	
	/**
	 * 设置预览图
	 * @param thingsPreview 预览图
	 */
	public void setThingsPreview(String thingsPreview) {
		 this.thingsPreview = thingsPreview;
	}
	
	/**
	 * 读取图片
	 * @return 图片
	 */
	public String getAgainstThingsInfo() {
		return againstThingsInfo ;
	}	
	
	/**
	 * 设置图片
	 * @param againstThingsInfo 图片
	 */
	public void setAgainstThingsInfo(String againstThingsInfo) {
		 this.againstThingsInfo = againstThingsInfo;
	}
	
	/**
	 * 读取模型文件名称
	 * @return 模型文件名称
	 */
	public String getAgainstBodyInfo() {
		return againstBodyInfo ;
	}	
	
	/**
	 * 设置模型文件名称
	 * @param againstBodyInfo 模型文件名称
	 */
	public void setAgainstBodyInfo(String againstBodyInfo) {
		 this.againstBodyInfo = againstBodyInfo;
	}
	
	/**
	 * 读取性别
	 * @return 性别
	 */
	public int getThingsSex() {
		// Sex is an int code; the values it takes are not fixed in this class.
		return thingsSex ;
	}	
	
	/**
	 * 设置性别
	 * @param thingsSex 性别
	 */
	public void setThingsSex(int thingsSex) {
		 this.thingsSex = thingsSex;
	}
	
	/**
	 * 读取饰品版本
	 * @return 饰品版本
	 */
	public int getThingsVersion() {
		return thingsVersion ;
	}	
	
	/**
	 * 设置饰品版本
	 * @param thingsVersion 饰品版本
	 */
	public void setThingsVersion(int thingsVersion) {
		 this.thingsVersion = thingsVersion;
	}
	
	/**
	 * 读取饰品标题
	 * @return 饰品标题
	 */
	public String getThingsTitle() {
		return thingsTitle ;
	}	
	
	/**
	 * 设置饰品标题
	 * @param thingsTitle 饰品标题
	 */
	public void setThingsTitle(String thingsTitle) {
		 this.thingsTitle = thingsTitle;
	}
	
	/**
	 * 读取扩展字段2
	 * @return 扩展字段2
	 */
	public String getEx2() {
		return ex2 ;
	}	
	
	/**
	 * 设置扩展字段2
	 * @param ex2 扩展字段2
	 */
	public void setEx2(String ex2) {
		 this.ex2 = ex2;
	}
	
	/**
	 * 读取使用数量
	 * @return 使用数量
	 */
	public int getThingsCount() {
		return thingsCount ;
	}	
	
	/**
	 * 设置使用数量
	 * @param thingsCount 使用数量
	 */
	public void setThingsCount(int thingsCount) {
		 this.thingsCount = thingsCount;
	}


	/**
	 * 读取是否删除
	 * @return 是否删除
	 */
	public int getIsDel() {
		// isDel is an int here, while the business models hold it as a string.
		return isDel;
	}
	
	/**
	 * 设置是否删除
	 * @param isDel 是否删除
	 */
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}


	@Override
	public String toString() {
		// The label says HairModel, not the class name; log searches must use that label.
		return "HairModel [id=" + id + ", thingsType=" + thingsType + ", thingsName=" + thingsName
				+ ", thingsPreview=" + thingsPreview + ", againstThingsInfo=" + againstThingsInfo
				+ ", againstBodyInfo=" + againstBodyInfo + ", thingsSex=" + thingsSex
				+ ", thingsVersion=" + thingsVersion + ", thingsTitle=" + thingsTitle + ", ex2="
				+ ex2 + ", thingsCount=" + thingsCount + ", isDel=" + isDel + "]";
	}
	
	/**
	 * Hand-built JSON: string values are wrapped in quotes but not escaped, so a quote or
	 * backslash inside one gives invalid JSON, and a null becomes the quoted text "null". Ints are
	 * written bare, for example id 5 and isDel 0 give {"id":5,...,"isDel":0}.
	 */
	public String toJsonString() {
		return "{\"id\":" + id +
				",\"thingsType\":" + "\"" +	thingsType + "\"" + 
				",\"thingsName\":" + "\"" +	thingsName + "\"" + 
				",\"thingsPreview\":" + "\"" +	thingsPreview + "\"" + 
				",\"againstThingsInfo\":" + "\"" +	againstThingsInfo + "\"" + 
				",\"againstBodyInfo\":" + "\"" +	againstBodyInfo + "\"" + 
				",\"thingsSex\":" + thingsSex + 
				",\"thingsVersion\":" + thingsVersion + 
				",\"thingsTitle\":" + "\"" +	thingsTitle + "\"" + 
				",\"ex2\":" + "\"" +	ex2 + "\"" + 
				",\"thingsCount\":" + thingsCount + 
				",\"isDel\":" + isDel + "}";
	}

}
