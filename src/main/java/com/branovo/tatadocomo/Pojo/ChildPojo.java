/*
 * Plain bean with the same eight fields as CategoryListPojo: main category, category, amount,
 * validity, message, description and two Boolean flags. It has neither Parcelable support nor the
 * amount comparator, so it cannot be written to a Parcel or sorted by amount through this class.
 */
package com.branovo.tatadocomo.Pojo;

public class ChildPojo {
   private String mainCategory;
    private String category;
    /**
     * The amount is kept as text, and nothing in this class parses it.
     */
    private String amount;
    private String validity;
    private String rechargeMessage;
    private String description;
    /**
     * Both flags are boxed Booleans that stay null until set. Callers must check for null before
     * unboxing them into a boolean.
     */
    private Boolean bestSellerFlag;
    private Boolean payByPhone;

    public String getAmount() {
        return amount;
    }

    public Boolean getBestSellerFlag() {
        return bestSellerFlag;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public Boolean getPayByPhone() {
        return payByPhone;
    }

    public String getRechargeMessage() {
        return rechargeMessage;
    }

    public String getValidity() {
        return validity;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBestSellerFlag(Boolean bestSellerFlag) {
        this.bestSellerFlag = bestSellerFlag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setPayByPhone(Boolean payByPhone) {
        this.payByPhone = payByPhone;
    }

    public void setRechargeMessage(String rechargeMessage) {
        this.rechargeMessage = rechargeMessage;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
