/*
 * A data holder for one comment entry: four strings, set through the constructor or the setters
 * and all printed by toString.
 */
package com.branenia.youqu.model;

public class MyCommentItem extends BaseModel{
    String businessName;//商家名称
    /**
     * Kept as an unparsed string, so any ordering or formatting is left to the code that reads it.
     */
    String commentTime;//评论时间
    /**
     * Held as text; nothing here parses it or checks that it is a number.
     */
    String businessScore;//服务满意度
    String commentContent;//评论内容
    
    public MyCommentItem() {
        super();
    }
    
    /**
     * All four parameters are Strings, so passing them out of order still compiles. The order must
     * be name, time, score, content.
     */
    public MyCommentItem(String businessName,String commentTime,String businessScore,String commentContent){
        this.businessName=businessName;
        this.commentTime=commentTime;
        this.businessScore=businessScore;
        this.commentContent=commentContent;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getBusinessScore() {
        return businessScore;
    }

    public void setBusinessScore(String businessScore) {
        this.businessScore = businessScore;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    @Override
    public String toString() {
        return "MyCommentItem [businessName=" + businessName + ", commentTime=" + commentTime + ", businessScore="
                + businessScore + ", commentContent=" + commentContent + "]";
    }
}
