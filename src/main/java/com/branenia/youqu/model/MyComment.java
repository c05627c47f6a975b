/*
 * A plain data holder that pairs a rowNum string with a list of MyCommentItem entries. Both are
 * set through either constructor or the setters, and toString prints them.
 */
package com.branenia.youqu.model;

import java.util.List;

public class MyComment extends BaseModel{
    String rowNum;
    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to that
     * list show through getCommentList.
     */
    List<MyCommentItem> commentList;
    
    public MyComment() {
        super();
    }
    
    public MyComment(String rowNum,List<MyCommentItem> commentList){
        this.rowNum=rowNum;
        this.commentList=commentList;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public List<MyCommentItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MyCommentItem> commentList) {
        this.commentList = commentList;
    }

    @Override
    public String toString() {
        return "MyComment [rowNum=" + rowNum + ", commentList=" + commentList + "]";
    }
}
