/*
 * Listens for incoming SMS, joins every PDU in the broadcast into one text and extracts a
 * 4-character verification PIN. Three marker phrases are tried in order. The PIN is taken either
 * from the first four characters of the message or from the four characters after a marker. It is
 * then passed to LoginActivity and AddNewNumberFragment through their static getSmsDetails
 * methods. Every failure goes to util.registerCrash rather than escaping the receiver.
 */
package com.branovo.tatadocomo.Adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.branovo.tatadocomo.Activity.LoginActivity;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Fragment.AddNewNumberFragment;

public class SmsReciever extends BroadcastReceiver
{
    Util util = new Util();
    public static boolean isInteger(String s) {
        return isInteger(s,10);
    }

    /**
     * True only for a non-empty string whose characters are all digits in the radix, allowing one
     * leading minus; e.g. "1234" and "-12" pass, "" and "-" fail, and "12a4" fails in base 10 but
     * passes in base 16.
     */
    public static boolean isInteger(String s, int radix) {
        boolean ret = false;
        if(!s.isEmpty()) {
            for(int i = 0; i < s.length(); i++) {
                if(i == 0 && s.charAt(i) == '-') {
                    if(s.length() == 1) return ret;
                    else continue;
                }
                if(Character.digit(s.charAt(i),radix) < 0) return ret;
            }
            ret=true;
        }
        return ret;
    }
    @Override    public void onReceive(Context context, Intent intent)
    {
        String message;
        try {
            final Bundle bundle = intent.getExtras();
            if (bundle != null)
            {

                // The standard SMS extra holding one raw PDU per message part.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = null;
                msgs = new SmsMessage[pdusObj.length];

                message = "";
                // A newline follows each part, so two parts "ab" and "cd" become "ab\ncd\n".
                for (int i=0; i<msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                    message = message + msgs[i].getMessageBody().toString();
                    message = message + "\n";
                }


                // Extract the 4-digit PIN from the verification SMS


                if(message.contains("My Tata Docomo app")) {
                    try {
                        // substring throws when the text is shorter than four characters, and the
                        // catch reports it.
                        String subMessage = message.substring(0,4);
                        boolean isPin = isInteger(subMessage);
                        if(!isPin){
                            // If the text does not start with four digits, the PIN is read after
                            // the longer phrase; a message without that phrase leaves sub with one
                            // element, so sub[1] throws and is only reported.
                            String[] sub = message.split("My Tata Docomo application is");
                            // No digit check is made here; e.g. "... is 4821. Do not share" yields
                            // "4821".
                            subMessage = sub[1].trim().substring(0,4);
                        }

                        // Both screens' static hooks receive the same PIN in turn.
                        LoginActivity.getSmsDetails(subMessage);
                        AddNewNumberFragment.getSmsDetails(subMessage);
                    }catch (Exception e){
                        util.registerCrash(context, e.toString(), true);
                    }
                }else if(message.contains("My Tata Indicom application is")) {
                    try {
                        String[] sa = message.split("My Tata Indicom application is");
                        String subMessage = sa[1].trim().substring(0, 4);
                        LoginActivity.getSmsDetails(subMessage);
                        AddNewNumberFragment.getSmsDetails(subMessage);
                    }catch (Exception e){
                        util.registerCrash(context, e.toString(), true);
                    }
                }else if(message.contains("My Tata Indicom app")) {
                    try {
                        String subMessage = message.substring(0,4);
                        // A PIN is delivered here only when the message starts with four digits;
                        // other texts are dropped without a report.
                        if(isInteger(subMessage)) {
                            LoginActivity.getSmsDetails(subMessage);
                            AddNewNumberFragment.getSmsDetails(subMessage);
                        }
                    }catch (Exception e){
                        util.registerCrash(context, e.toString(), true);
                    }
                }
            }

        } catch (Exception e)
        {
            util.registerCrash(context, e.toString(), true);

        }
    }
}
