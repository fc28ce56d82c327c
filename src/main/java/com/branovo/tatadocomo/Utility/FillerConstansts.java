/*
 * Declares 25 public static final String constants, Filler1 through Filler25, with no methods or
 * other behaviour.
 */
package com.branovo.tatadocomo.Utility;

/**
 * The fields are static and final, so they are fixed for the life of the program and reading them
 * needs no instance; the class holds no state beyond these values.
 */
public class FillerConstansts {
    /**
     * Each value is used exactly as written; nothing in this class splits, checks or transforms
     * it, and the strings are not all the same length.
     */
    public static final String Filler1 = "ZIQCC72FQ7765BR90GG73";
    public static final String Filler2 = "CTOJA81YBA81HU87677G";
    public static final String Filler3 = "TOEPA76MH71787NT77N";
    public static final String Filler4 = "TSFLP77VHU8SY7980N";
    public static final String Filler5= "RCYRA81HA81HU8U8184X";
    public static final String Filler6= "WJYLR9HU8S0GG7377I";
    public static final String Filler7= "VSBNU71JA81HU8S8678V";
    public static final String Filler8= "DZFAY69JD8677LA81HU8";
    public static final String Filler9= "EYFCK78LS666987NT7Q";
    public static final String Filler10= "ZOFYI7T4EYNVSJ76C7D";
    public static final String Filler11= "CJLIU73ZG8466ZA81HU8";
    public static final String Filler12= "PCXRA69QTHU8S7290X";
    public static final String Filler13= "MHTVF84OVHU8S6887IA81HU8";
    public static final String Filler14= "RAUCZ76RHU8SB8989K";
    public static final String Filler15= "IOZJC89EA81HU8W8782P";
    public static final String Filler16= "WJYVD87NA81HU8T7079H";
    public static final String Filler17= "MEORJ77A81HU8FN8386Z";
    public static final String Filler18= "JALPE74A81HU8JA8680B";
    public static final String Filler19= "OLAMP87ET87NT77781Q";
    public static final String Filler20= "CJJWL70PZHU8S9083B";
    public static final String Filler21= "EMSHS67LA81HU8O7589R";
    public static final String Filler22= "GWXCY82EA81HU8W7271B";
    public static final String Filler23= "USKQJ78MY777687NT7U";
    public static final String Filler24= "VSUQY77MX7HU8S189A";
    public static final String Filler25= "IIALF83DOHU8S7684K";
}
