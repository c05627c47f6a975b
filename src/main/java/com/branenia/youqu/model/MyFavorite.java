/*
 * A data holder that pairs a rowNum string with a list of MyFavoriteItem entries. Both are set
 * through either constructor or the setters, and toString prints them.
 */
package com.branenia.youqu.model;

import java.util.List;

public class MyFavorite extends BaseModel{
    String rowNum;
    /**
     * Stored by reference, not copied, so the caller's later edits to the list are visible here.
     */
    List<MyFavoriteItem> favoriteList;
    
    public MyFavorite() {
        super();
    }
    
    public MyFavorite(String rowNum,List<MyFavoriteItem> favoriteList){
        this.rowNum=rowNum;
        this.favoriteList=favoriteList;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public List<MyFavoriteItem> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(List<MyFavoriteItem> favoriteList) {
        this.favoriteList = favoriteList;
    }

    @Override
    public String toString() {
        return "MyFavorite [rowNum=" + rowNum + ", favoriteList=" + favoriteList + "]";
    }
}
