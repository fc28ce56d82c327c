/*
 * Receives the payment library's status string and routes the user back to HomeScreenActivity.
 * paymentStatus splits the status on '|' and checks the first field. The two prepaid codes open
 * the prepaid success screen; anything else opens the postpaid one. In both cases the raw status
 * goes along as an extra. The error, cancel and retry callbacks do nothing. The class holds no
 * state, so its Parcelable methods write and read nothing.
 */
package com.branovo.tatadocomo.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.Util;

//we need to
//1. implement LibraryPaymentStatusProtocol
//2. implement Parcelable.
public class MyObject implements LibraryPaymentStatusProtocol, Parcelable {
    Util util = new Util();
    /**
     * this call back will provide you  with payment status
     * you have to split response by | .
     * if first param of split(by | ) response equal  in (DOCOMOAPPS, DOCOMOAPPM) then open prepaid success screen
     * else open postpaid success screen
     */

    public void paymentStatus(String status,Activity activity) {
        try {
            System.out.println("Status......." +status);

            // split takes a regex, so the pipe is escaped; e.g. "A|12|OK" gives ["A","12","OK"],
            // and an empty status gives one empty field, which falls to the postpaid branch.
            String[] Result = status.split("\\|");
            if(Result[0].trim().equalsIgnoreCase("DOCOMOAPPS") || Result[0].trim().equalsIgnoreCase("DOCOMOAPPM")) {
                final Intent startMainActivity = new Intent(activity, HomeScreenActivity.class);
                // CLEAR_TOP closes any activities above an existing HomeScreenActivity instead of
                // stacking a new screen on top of the payment flow.
                startMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The two branches differ only in this extra's value; both pass the full status
                // string under "status".
                startMainActivity.putExtra("fragment_name","prepaid_success");
                startMainActivity.putExtra("status",status);
                activity.startActivity(startMainActivity);
            }else{
                final Intent startMainActivity = new Intent(activity, HomeScreenActivity.class);
                startMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMainActivity.putExtra("fragment_name","postpaid_success");
                startMainActivity.putExtra("status",status);
                activity.startActivity(startMainActivity);
            }
        }catch (Exception e){
            // A null status throws at split and is only reported, so no screen is opened.
            util.registerCrash(activity, e.toString(), true);
        }

    }

    @Override
    public void onError(Exception e) {
    }
    @Override
    public void cancelTransaction() {
    }

    @Override
    public void tryAgain() {
    }
    /*Parcelable methods*/
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so 0.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    /**
     * Needed for Parcelable; both methods ignore the parcel contents because writeToParcel writes
     * nothing.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MyObject createFromParcel(Parcel source)
        {
            return new MyObject(source);
        }
        @Override
        public Object[] newArray(int size)
        {
            return new MyObject[size];
        }
    };

    public MyObject(Parcel source){

    }
    public MyObject(){

    }

}
