/*
 * Turns a plan or service label into a display form: two fixed labels are renamed, and any other
 * text is trimmed and each space-separated word is capitalised, with the rest of the word in lower
 * case.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

public class ConvertText {

    /**
     * text must not be null; trim is called before the try. For example "PREPAID mobile" becomes
     * "Prepaid Mobile" and "postpaid rwl" becomes "Postpaid Landline".
     */
    public static String convertTextToCapSentences(String text){
        String outputString = "";

        if (text.trim().equalsIgnoreCase("Postpaid Rwl")) {
            outputString = "Postpaid Landline";
        } else if (text.trim().equalsIgnoreCase("Postpaid Bb")) {
            outputString = "Postpaid Broadband";
        } else {
            try {
                outputString = text.trim();
                // Blank input stays "" after trimming and skips the capitalising.
                if (!outputString.equalsIgnoreCase("")) {
                    if (!outputString.contains(" ")) {
                        System.out.println("Coming inside if");
                        outputString = outputString.substring(0, 1).toUpperCase() + outputString.substring(1).toLowerCase();
                    } else {
                        System.out.println("Coming inside else if");
                        String[] outputStringWithMultipleSentence = outputString.split(" ");
                        StringBuilder outputStringBuilder = new StringBuilder();
                        for (String str : outputStringWithMultipleSentence) {
                            // Runs of spaces produce empty pieces, which are kept as they are.
                            // Each piece is followed by a space, so "a  b" becomes "A  B" and the
                            // inner spacing is preserved.
                            String singeWord = str.isEmpty() ? str : str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
                            outputStringBuilder.append(singeWord + " ");
                        }
                        outputString = outputStringBuilder.toString().trim();
                    }
                }
            }catch (Exception ex){
                // Any failure while capitalising yields "" rather than the partly converted text.
                outputString = "";
            }
        }

        return outputString;
    }
}
