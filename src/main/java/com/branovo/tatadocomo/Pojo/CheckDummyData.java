/*
 * Lazily created singleton. On construction it reads a FillerPojo row through MyDBHelper and picks
 * one of that row's two filler strings as fillerCode. getUserData indexes fixed strings using
 * characters of fillerCode as positions and returns a one-character string. An exception thrown
 * during construction is caught and printed, which leaves fillerCode at its empty default.
 */
package com.branovo.tatadocomo.Pojo;

import android.content.Context;
import android.content.SharedPreferences;

import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;

public class CheckDummyData {
    FillerPojo fillerPojo = new FillerPojo();
    private static CheckDummyData instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private MyDBHelper dbHelper;
    String fillerCode = "";

    CheckDummyData() {
        try {
            fillerPojo = dbHelper.fun_seletAll_tbl_filler();
            // filler1 is chosen only when its length is exactly 2, since length - 1 must equal 1.
            // Any other length, for example 3, falls through to filler2. A null filler1 throws at
            // this point, and the catch below handles it.
            if (fillerPojo.getFiller1().length() - 1 == 1) {
                fillerCode = fillerPojo.getFiller1();

            } else {
                fillerCode = fillerPojo.getFiller2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CheckDummyData getInstance() {
        if (instance == null) {
            instance = new CheckDummyData();
        }
        return instance;
    }

    /**
     * Neither parameter is read. The result comes only from the fixed string a.
     */
    public String getUserData(String userData1, String userData2) {

        String a = "EYFCK78LS666987NT7Q";
        String b = "IIALF83DOHU8S7684K";
        String c = "WJYVD87NA81HU8T7079H";
        String d = "ZOFYI7T4EYNVSJ76C7D";
        String e = "OLAMP87ET87NT77781Q";
        String f = "VSUQY77MX7HU8S189A";
        String g = "MEORJ77A81HU8FN8386Z";
        String h = "MHTVF84OVHU8S6887IA81HU8";
        String i = "EMSHS67LA81HU8O7589R";
        String j = "WJYLR9HU8S0GG7377I";
        String k = "JALPE74A81HU8JA8680B";
        String l = "RAUCZ76RHU8SB8989K";
        String m = "GWXCY82EA81HU8W7271B";
        String n = "TOEPA76MH71787NT77N";
        // Takes the character at index 1 of a, so the returned string is always exactly one
        // character long.
        String userData = Character.toString(a.charAt(1));
        // Each charAt argument here is a char from fillerCode, which widens to its numeric code
        // and is used as the index. If fillerCode is empty, fillerCode.charAt(0) throws
        // StringIndexOutOfBoundsException, and nothing in this method catches it.
        Character.toString(b.charAt(fillerCode.charAt(0)));
        // The filler characters are used as indexes; only the first character is returned
        String combine = Character.toString(c.charAt(fillerCode.charAt(0))) + Character.toString(d.charAt(fillerCode.charAt(1)))
                + Character.toString(e.charAt(fillerCode.charAt(2))) + Character.toString(f.charAt(fillerCode.charAt(3)))
                + Character.toString(g.charAt(fillerCode.charAt(4))) + Character.toString(h.charAt(fillerCode.charAt(5)))
                + Character.toString(i.charAt(fillerCode.charAt(6))) + Character.toString(j.charAt(fillerCode.charAt(7)))
                + Character.toString(k.charAt(fillerCode.charAt(8))) + Character.toString(l.charAt(fillerCode.charAt(9)))
                + Character.toString(m.charAt(fillerCode.charAt(10))) + Character.toString(n.charAt(fillerCode.charAt(11)));

        return userData;
    }

}
