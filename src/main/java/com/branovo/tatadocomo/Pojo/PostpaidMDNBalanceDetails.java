/*
 * Serializable record of a postpaid number's billing, plan, usage and popup values, all kept as
 * strings and moved in and out through plain setters and getters. Amounts, dates and data figures
 * are stored as given text with no parsing, so callers must convert them and cope with null.
 * BillMode is the only field with a starting value; every other field is null until set. Nothing
 * here checks that related values agree with one another, such as the data figures or the popup
 * fields.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class PostpaidMDNBalanceDetails implements Serializable {

    /**
     * AOPCount and AOPList are separate strings, and nothing keeps the count in step with the
     * list.
     */
    private String AOPCount;
    private String AOPList;
    private String BU;
    private String BarreMessage;
    private String BasicServices;
    private String BillCycle;
    private String BillDueDate;
    /**
     * BillMode starts as "NA" rather than null, so getBillMode returns "NA" until setBillMode
     * runs. Passing null to the setter replaces it with null.
     */
    private String BillMode = "NA";
    /**
     * BilledAmount, UnbilledAmount and CreditLimit are text, so string comparison misorders them:
     * "1000" sorts before "500" because '1' precedes '5'. Parse them to numbers before any
     * arithmetic or comparison.
     */
    private String BilledAmount;
    private String BoosterPack;
    private String CreditLimit;
    private String CustomerStatus;
    private String DCDisclaimer;
    /**
     * DataConsumed and DataConsumedText are set independently, so setting one leaves the other as
     * it was.
     */
    private String DataConsumed;
    private String DataConsumedText;
    private String MDN;
    private String MDNStatus;
    private String PlanName;
    private String ProductType;
    private String ServiceRequest;
    private String ServiceType;
    private String SpeedThrottle;
    private String ThrottleDisclaimer;
    private String UADisclaimer;
    private String UnbilledAmount;
    private String UsageDate;
    private String VAS;

    /**
     * dataTotal, dataUsed and dataLeft are three independent strings. A total of "10" and a used
     * value of "4" give a left value of "6" only if the caller sets it, since nothing here derives
     * it.
     */
    private String dataTotal;
    private String dataUsed;
    private String dataLeft;

    /**
     * graphFlag is a String, not a boolean, and is returned exactly as stored.
     */
    private String graphFlag;
    /**
     * The pop fields together describe a popup. Each has its own setter, so a caller filling a
     * popup must set every field it needs.
     */
    private String popAction;
    private String popActionUrl;
    private String popButton;
    private String popImage;
    private String popStatus;
    private String popText;
    private String popTitle;


    public String getAOPCount() {
        return AOPCount;
    }

    public String getAOPList() {
        return AOPList;
    }

    public String getBU() {
        return BU;
    }

    public String getBarreMessage() {
        return BarreMessage;
    }

    public String getBasicServices() {
        return BasicServices;
    }

    public String getBillCycle() {
        return BillCycle;
    }

    public String getBillDueDate() {
        return BillDueDate;
    }

    public String getBillMode() {
        return BillMode;
    }

    public String getBilledAmount() {
        return BilledAmount;
    }

    public String getBoosterPack() {
        return BoosterPack;
    }

    public String getCreditLimit() {
        return CreditLimit;
    }

    public String getCustomerStatus() {
        return CustomerStatus;
    }

    public String getDCDisclaimer() {
        return DCDisclaimer;
    }

    public String getDataConsumed() {
        return DataConsumed;
    }

    public String getDataConsumedText() {
        return DataConsumedText;
    }

    public String getDataLeft() {
        return dataLeft;
    }

    public String getDataTotal() {
        return dataTotal;
    }

    public String getDataUsed() {
        return dataUsed;
    }

    public String getGraphFlag() {
        return graphFlag;
    }

    public String getMDN() {
        return MDN;
    }

    public String getMDNStatus() {
        return MDNStatus;
    }

    public String getPlanName() {
        return PlanName;
    }

    public String getPopAction() {
        return popAction;
    }

    public String getPopActionUrl() {
        return popActionUrl;
    }

    public String getPopButton() {
        return popButton;
    }

    public String getPopImage() {
        return popImage;
    }

    public String getPopStatus() {
        return popStatus;
    }

    public String getPopText() {
        return popText;
    }

    public String getPopTitle() {
        return popTitle;
    }

    public String getProductType() {
        return ProductType;
    }

    public String getServiceRequest() {
        return ServiceRequest;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public String getSpeedThrottle() {
        return SpeedThrottle;
    }

    public String getThrottleDisclaimer() {
        return ThrottleDisclaimer;
    }

    public String getUADisclaimer() {
        return UADisclaimer;
    }

    public String getUnbilledAmount() {
        return UnbilledAmount;
    }

    public String getUsageDate() {
        return UsageDate;
    }

    public String getVAS() {
        return VAS;
    }

    public void setAOPCount(String AOPCount) {
        this.AOPCount = AOPCount;
    }

    public void setAOPList(String AOPList) {
        this.AOPList = AOPList;
    }

    public void setBU(String BU) {
        this.BU = BU;
    }

    /**
     * The capitalised field differs from its lower-case parameter, so a plain assignment reaches
     * the field here. Setters whose parameter shares the field's name, like setBU or setMDN, use
     * this to do the same.
     */
    public void setBarreMessage(String barreMessage) {
        BarreMessage = barreMessage;
    }

    public void setBasicServices(String basicServices) {
        BasicServices = basicServices;
    }

    public void setBillCycle(String billCycle) {
        BillCycle = billCycle;
    }

    public void setBillDueDate(String billDueDate) {
        BillDueDate = billDueDate;
    }

    public void setBillMode(String billMode) {
        BillMode = billMode;
    }

    public void setBilledAmount(String billedAmount) {
        BilledAmount = billedAmount;
    }

    public void setBoosterPack(String boosterPack) {
        BoosterPack = boosterPack;
    }

    public void setCreditLimit(String creditLimit) {
        CreditLimit = creditLimit;
    }

    public void setCustomerStatus(String customerStatus) {
        CustomerStatus = customerStatus;
    }

    public void setDCDisclaimer(String DCDisclaimer) {
        this.DCDisclaimer = DCDisclaimer;
    }

    public void setDataConsumed(String dataConsumed) {
        DataConsumed = dataConsumed;
    }

    public void setDataConsumedText(String dataConsumedText) {
        DataConsumedText = dataConsumedText;
    }

    public void setDataLeft(String dataLeft) {
        this.dataLeft = dataLeft;
    }

    public void setDataTotal(String dataTotal) {
        this.dataTotal = dataTotal;
    }

    public void setDataUsed(String dataUsed) {
        this.dataUsed = dataUsed;
    }

    public void setGraphFlag(String graphFlag) {
        this.graphFlag = graphFlag;
    }

    public void setMDN(String MDN) {
        this.MDN = MDN;
    }

    public void setMDNStatus(String MDNStatus) {
        this.MDNStatus = MDNStatus;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public void setPopAction(String popAction) {
        this.popAction = popAction;
    }

    public void setPopActionUrl(String popActionUrl) {
        this.popActionUrl = popActionUrl;
    }

    public void setPopButton(String popButton) {
        this.popButton = popButton;
    }

    public void setPopImage(String popImage) {
        this.popImage = popImage;
    }

    public void setPopStatus(String popStatus) {
        this.popStatus = popStatus;
    }

    public void setPopText(String popText) {
        this.popText = popText;
    }

    public void setPopTitle(String popTitle) {
        this.popTitle = popTitle;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public void setServiceRequest(String serviceRequest) {
        ServiceRequest = serviceRequest;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public void setSpeedThrottle(String speedThrottle) {
        SpeedThrottle = speedThrottle;
    }

    public void setThrottleDisclaimer(String throttleDisclaimer) {
        ThrottleDisclaimer = throttleDisclaimer;
    }

    public void setUADisclaimer(String UADisclaimer) {
        this.UADisclaimer = UADisclaimer;
    }

    public void setUnbilledAmount(String unbilledAmount) {
        UnbilledAmount = unbilledAmount;
    }

    public void setUsageDate(String usageDate) {
        UsageDate = usageDate;
    }

    public void setVAS(String VAS) {
        this.VAS = VAS;
    }
}
