package com.branenia.youqu.model;

/**
 * 商家评论列表Model（商家评论列表项）
 *
 */
public class BusinessCommentListItemModel extends BaseModel{

	/** 评论用户昵称 */
	private String nickName;
	
	/** 评论用户图像图片名称 */
	private String picName;
	
	/** 商家评分 */
	private String businessScore;
	
	/** 评论内容 */
	private String commentContent;
	
	/**
	 * Empty constructor leaves all fields null, for filling through the setters.
	 */
	public BusinessCommentListItemModel() {
	}

	/**
	 * Argument order must match the field order: nickName, picName, businessScore, commentContent;
	 * all are plain strings, so a swap compiles silently.
	 */
	public BusinessCommentListItemModel(String nickName, String picName, String businessScore, String commentContent) {
		this.nickName = nickName;
		this.picName = picName;
		this.businessScore = businessScore;
		this.commentContent = commentContent;
	}

	/**
	 * 获取评论用户昵称
	 * @return 评论用户昵称
	 */
	public String getNickName() {
		return nickName;
	}

	/** 
	 * 设置评论用户昵称
	 * @param nickName 评论用户昵称
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * 获取评论用户图像图片名称
	 * @return 评论用户图像图片名称
	 */
	public String getPicName() {
		return picName;
	}

	/**
	 * 设置评论用户图像图片名称
	 * @param picName 评论用户图像图片名称
	 */
	public void setPicName(String picName) {
		this.picName = picName;
	}

	/** 
	 * 获取商家评分
	 * @return 商家评分
	 */
	public String getBusinessScore() {
		// The score is kept as a string; callers must parse it to compare or sum.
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
	 * 获取评论内容
	 * @return 评论内容
	 */
	public String getCommentContent() {
		return commentContent;
	}

	/** 
	 * 设置评论内容
	 * @param commentContent 评论内容
	 */
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	@Override
	public String toString() {
		// Used for logging; null fields print as "null".
		return "BusinessCommentListItemModel [nickName=" + nickName + ", picName=" + picName + ", businessScore="
				+ businessScore + ", commentContent=" + commentContent + "]";
	}

}
