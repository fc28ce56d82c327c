/*
 * Groups the DeductionList records that share one listDate. Each such group is one entry in
 * CallHistoryPojo's list.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;

public class DeductionDetail {
    /**
     * Starts empty rather than null until setAlDeductionList replaces it.
     */
    private ArrayList<DeductionList> alDeductionList = new ArrayList<DeductionList>();

    private String listDate;

    public ArrayList<DeductionList> getAlDeductionList() {
        return alDeductionList;
    }

    public String getListDate() {
        return listDate;
    }

    public void setAlDeductionList(ArrayList<DeductionList> alDeductionList) {
        this.alDeductionList = alDeductionList;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }
}
