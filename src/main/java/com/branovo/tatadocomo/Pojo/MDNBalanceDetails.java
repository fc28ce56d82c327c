/*
 * Serializable record of one number's balance and popup data, all held as strings, filled by
 * setters and read by getters with no parsing or checks between them. Balances, validity values
 * and the usage date are kept as text exactly as given, so any numeric or date handling must
 * happen where they are used. The pop fields together carry a popup's title, text, image, button,
 * status and action, and nothing here ties them to each other or to the balance fields.
 */
package com.branovo.tatadocomo.Pojo;

import java.io.Serializable;

public class MDNBalanceDetails implements Serializable {

    /**
     * Every field is a String that starts null, so a getter returns null for any value never set.
     */
    private String AvailableforActivation;
    private String BU;
    private String CurrentlyActive;
    /**
     * Data balance and main balance each pair with their own validity string. The pairs are set
     * separately and nothing keeps them consistent.
     */
    private String DataBalance;
    private String DataValidity;
    private String MDN;
    private String MainBalance;
    private String MainValidity;
    private String MyPack;
    private String ProductType;
    private String ServiceRequest;
    private String ServiceType;
    private String VAS;
    /**
     * popAction and popActionUrl are separate strings, so setting one leaves the other unchanged.
     */
    private String popAction;
    private String popActionUrl;
    private String popButton;
    private String popImage;
    private String popStatus;
    private String popText;
    private String popTitle;
    private String usageDate;

    public String getAvailableforActivation() {
        return AvailableforActivation;
    }

    public String getBU() {
        return BU;
    }

    public String getCurrentlyActive() {
        return CurrentlyActive;
    }

    public String getDataBalance() {
        return DataBalance;
    }

    public String getDataValidity() {
        return DataValidity;
    }

    public String getMDN() {
        return MDN;
    }

    public String getMainBalance() {
        return MainBalance;
    }

    public String getMainValidity() {
        return MainValidity;
    }

    public String getMyPack() {
        return MyPack;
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

    public String getUsageDate() {
        return usageDate;
    }

    public String getVAS() {
        return VAS;
    }

    /**
     * The capitalised field differs from its lower-case parameter, so a plain assignment reaches
     * the field without this. Setters whose parameter has the same name as the field, such as
     * setBU and setMDN, need this so the parameter is not assigned to itself.
     */
    public void setAvailableforActivation(String availableforActivation) {
        AvailableforActivation = availableforActivation;
    }

    public void setBU(String BU) {
        this.BU = BU;
    }

    public void setCurrentlyActive(String currentlyActive) {
        CurrentlyActive = currentlyActive;
    }

    public void setDataBalance(String dataBalance) {
        DataBalance = dataBalance;
    }

    public void setDataValidity(String dataValidity) {
        DataValidity = dataValidity;
    }

    public void setMDN(String MDN) {
        this.MDN = MDN;
    }

    public void setMainBalance(String mainBalance) {
        MainBalance = mainBalance;
    }

    public void setMainValidity(String mainValidity) {
        MainValidity = mainValidity;
    }

    public void setMyPack(String myPack) {
        MyPack = myPack;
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

    public void setUsageDate(String usageDate) {
        this.usageDate = usageDate;
    }

    public void setVAS(String VAS) {
        this.VAS = VAS;
    }
}
