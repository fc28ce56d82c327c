/*
 * Plain bean for one tone entry: its ID, song name, song details, price and validity, all held as
 * strings. Price and validity are kept as unparsed text.
 */
package com.branovo.tatadocomo.Pojo;

public class Child {
    private String Price;

    private String SongDetails;

    private String SongName;

    private String ToneID;

    private String Validity;

    public String getPrice() {
        return Price;
    }

    public String getSongDetails() {
        return SongDetails;
    }

    public String getSongName() {
        return SongName;
    }

    public String getToneID() {
        return ToneID;
    }

    public String getValidity() {
        return Validity;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public void setSongDetails(String SongDetails) {
        this.SongDetails = SongDetails;
    }

    public void setSongName(String SongName) {
        this.SongName = SongName;
    }

    public void setToneID(String ToneID) {
        this.ToneID = ToneID;
    }

    public void setValidity(String Validity) {
        this.Validity = Validity;
    }

}
