/*
 * A data holder for one saved business entry with seven strings: logo, name, address, score,
 * feature, an authentication flag and an id. They are set through the constructor or the setters,
 * and toString prints all of them.
 */
package com.branenia.youqu.model;

public class MyFavoriteItem extends BaseModel{
    /**
     * Held as a plain string; nothing in this class loads or checks it.
     */
    String logo;
    String businessName;
    String businessAddress;
    String businessScore;
    String businessFeature;
    /**
     * Kept as a String, and nothing here converts it to a boolean. Its accessors follow the field
     * name as getIsAuthentication and setIsAuthentication.
     */
    String isAuthentication;
    /**
     * The id is kept as a String, the same type as every other field in this class.
     */
    String businessId;
    
    public MyFavoriteItem() {
        super();
    }
    
    /**
     * Seven String parameters in a fixed order: logo, name, address, score, feature,
     * authentication, id. Swapping any two still compiles, so the order must be checked by eye.
     */
    public MyFavoriteItem(String logo,String businessName,String businessAddress,String businessScore,String businessFeature,String isAuthentication,String businessId){
        this.logo=logo;
        this.businessName=businessName;
        this.businessAddress=businessAddress;
        this.businessScore=businessScore;
        this.businessFeature=businessFeature;
        this.isAuthentication=isAuthentication;
        this.businessId=businessId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessScore() {
        return businessScore;
    }

    public void setBusinessScore(String businessScore) {
        this.businessScore = businessScore;
    }

    public String getBusinessFeature() {
        return businessFeature;
    }

    public void setBusinessFeature(String businessFeature) {
        this.businessFeature = businessFeature;
    }

    public String getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(String isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    @Override
    public String toString() {
        return "MyFavoriteItem [logo=" + logo + ", businessName=" + businessName + ", businessAddress="
                + businessAddress + ", businessScore=" + businessScore + ", businessFeature=" + businessFeature
                + ", isAuthentication=" + isAuthentication + ", businessId=" + businessId + "]";
    }
}
