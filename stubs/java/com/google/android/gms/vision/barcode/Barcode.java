/*
 * Stand-in for the vision library's Barcode (barcode scanning needs Google Play services on the
 * phone): a scanned code, of which the app reads the text it shows, displayValue. It travels in
 * an Intent extra, so it is Parcelable.
 */
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {

    public String displayValue;

    public Barcode() {
    }

    private Barcode(Parcel in) {
        displayValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayValue);
    }

    public static final Parcelable.Creator<Barcode> CREATOR = new Parcelable.Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
