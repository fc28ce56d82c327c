/*
 * Bean for one filler row: an id, two filler strings and a primary number. CheckDummyData reads
 * filler1 and filler2 from it to choose its fillerCode.
 */
package com.branovo.tatadocomo.Pojo;

public class FillerPojo {
    private String id;

    private String filler1;

    private String filler2;

    private String primaryNumber;

    public String getFiller1() {
        return filler1;
    }

    public String getFiller2() {
        return filler2;
    }

    public String getId() {
        return id;
    }

    public String getPrimaryNumber() {
        return primaryNumber;
    }

    public void setFiller1(String filler1) {
        this.filler1 = filler1;
    }

    public void setFiller2(String filler2) {
        this.filler2 = filler2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrimaryNumber(String primaryNumber) {
        this.primaryNumber = primaryNumber;
    }
}
