/*
 * Declares an empty public class with no fields or methods.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

public class QrCodeAsyncTask {
}
