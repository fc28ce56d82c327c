package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Fired by the repeating alarm that registration sets (every twelve hours, first at once). Each
 * firing gives the OTP counter in "MyPref" back its full value of 5, the value the registration
 * screen also restores when an OTP dialog ends.
 */
public class AlarmReceiver extends BroadcastReceiver {
    Util util = new Util();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences.Editor otpPrefsEditor = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
            otpPrefsEditor.putInt("OTPCounter", 5);
            otpPrefsEditor.commit();
        } catch (Exception e) {
            util.registerCrash(context, e.toString(), true);
        }
    }
}
