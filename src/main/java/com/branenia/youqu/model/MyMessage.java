/*
 * A data holder that pairs a rowNum string with a list of MyMessageItem entries. Both are set
 * through either constructor or the setters, and toString prints them.
 */
package com.branenia.youqu.model;

import java.util.List;

public class MyMessage extends BaseModel{
    String rowNum;
    /**
     * Kept as the same reference the constructor or setter received; no copy is made.
     */
    List<MyMessageItem> messageList;
    
    public MyMessage() {
        super();
    }
    
    public MyMessage(String rowNum,List<MyMessageItem> messageList){
        this.rowNum=rowNum;
        this.messageList=messageList;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public List<MyMessageItem> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MyMessageItem> messageList) {
        this.messageList = messageList;
    }

    @Override
    public String toString() {
        return "MyMessage [rowNum=" + rowNum + ", messageList=" + messageList + "]";
    }
}
