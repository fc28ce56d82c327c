/*
 * Bean for one deduction: amount, date and time, description, destination mdn, duration and units,
 * all held as strings. toString prints every field labelled as ClassPojo.
 */
package com.branovo.tatadocomo.Pojo;

public class DeductionList {
    /**
     * Amount, duration and units are kept as raw text, with no parsing or unit conversion here.
     */
    private String amount;

    private String dateandTime;

    private String description;

    private String destinationMDN;

    private String duration;

    private String units;

    public String getAmount() {
        return amount;
    }

    public String getDateandTime() {
        return dateandTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationMDN() {
        return destinationMDN;
    }

    public String getDuration() {
        return duration;
    }

    public String getUnits() {
        return units;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDateandTime(String dateandTime) {
        this.dateandTime = dateandTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationMDN(String destinationMDN) {
        this.destinationMDN = destinationMDN;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    @Override
    public String toString() {
        // Prints the fields in the order amount, duration, dateandTime, description,
        // destinationMDN, units, which is not their declaration order. A null field prints as the
        // text "null".
        return "ClassPojo [amount = " + amount + ", duration = " + duration + ", dateandTime = " + dateandTime + ", description = " + description + ", destinationMDN = " + destinationMDN + ", units = " + units + "]";
    }
}
