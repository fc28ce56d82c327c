/*
 * Recharge plan entry that Android components can pass to each other as a Parcelable. Its static
 * comparator orders entries by numeric amount, highest first. CREATOR rebuilds instances through
 * the protected Parcel constructor, which must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.branovo.tatadocomo.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * The six string fields and the two Boolean flags all travel through a Parcel.
 */
public class CategoryListPojo implements Parcelable {
    /**
     * The fields are package-private, so other classes in this package can read them directly as
     * well as through the getters.
     */
    String mainCategory;
    String category;
    /**
     * Holds the amount as numeric text. The comparator parses it with Integer.parseInt, so a null,
     * empty or non-integer amount makes sorting throw NumberFormatException.
     */
    String amount;
    String validity;
    String rechargeMessage;
    String description;
    Boolean bestSellerFlag;
    Boolean payByPhone;

    /* =====================================Sorting AmonBest=============================================*/

    public static Comparator<CategoryListPojo> categoryListPojoComparator = new Comparator<CategoryListPojo>() {
        // Example: for s1 amount "199" and s2 amount "49", the result is 49 - 199 = -150. The
        // negative result puts 199 ahead of 49, giving descending order.
        public int compare(CategoryListPojo s1, CategoryListPojo s2) {
            int s1_recharge = Integer.parseInt(s1.amount);
            int s2_recharge = Integer.parseInt(s2.amount);

            /*For descending order*/
            return s2_recharge - s1_recharge;
        }
    };

    public CategoryListPojo() {
        this.mainCategory = mainCategory;
        this.category = category;
        this.amount = amount;
        this.validity = validity;
        this.rechargeMessage = rechargeMessage;
        this.description = description;
        this.bestSellerFlag = bestSellerFlag;
        this.payByPhone = payByPhone;
    }

    /**
     * The read order must match writeToParcel exactly. Both Boolean flags keep their value, null included.
     */
    protected CategoryListPojo(Parcel in) {
        mainCategory = in.readString();
        category = in.readString();
        amount = in.readString();
        validity = in.readString();
        rechargeMessage = in.readString();
        description = in.readString();
        bestSellerFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        payByPhone = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
    /**
     * The Android framework looks up this static CREATOR field to recreate parcelled instances.
     * createFromParcel delegates to the Parcel constructor, and newArray sizes arrays for bulk
     * reads.
     */
    public static final Creator<CategoryListPojo> CREATOR = new Creator<CategoryListPojo>() {
        @Override
        public CategoryListPojo createFromParcel(Parcel in) {
            return new CategoryListPojo(in);
        }

        @Override
        public CategoryListPojo[] newArray(int size) {
            return new CategoryListPojo[size];
        }
    };

    /**
     * Returns the stored text. When a number is needed, convert it with Integer.parseInt, as the
     * comparator does.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Can return null because the flag is a boxed Boolean. Unboxing a null result straight into a
     * boolean throws NullPointerException.
     */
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


    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the fields in a fixed order that the Parcel constructor reads back. Adding,
        // removing or reordering a field means changing both methods together.
        parcel.writeString(mainCategory);
        parcel.writeString(category);
        parcel.writeString(amount);
        parcel.writeString(validity);
        parcel.writeString(rechargeMessage);
        parcel.writeString(description);
        // writeValue is used for the boxed flags because it writes a type tag before each value,
        // which readValue relies on.
        parcel.writeValue(bestSellerFlag);
        parcel.writeValue(payByPhone);
    }
}
