/*
 * Location record whose coordinates, address parts, city, circle, pincode, timings, landmark and
 * closed status are all plain strings. Latitude and longitude stay text, so code that places or
 * measures a marker must parse them itself and handle null or malformed values.
 */
package com.branovo.tatadocomo.Pojo;

public class MarkerPojo {

    /**
     * The fields have package access, so classes in this package can read or change them directly
     * without going through the accessors.
     */
    String longitude;
    String latitude;
    String name;
    String address1;
    String address2;
    String city;
    String circle;
    String pincode;
    String timings;
    String landmark;
    /**
     * closed is a String, not a boolean, and is returned exactly as stored. Any yes/no meaning
     * must be worked out by the caller.
     */
    String closed;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCircle() {
        return circle;
    }

    public String getCity() {
        return city;
    }

    public String getClosed() {
        return closed;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPincode() {
        return pincode;
    }
    public String getTimings() {
        return timings;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }
}
