/*
 * Pins checkDownTime's token to a fixed HMAC-SHA256 value for fixed inputs, so any change to how
 * the parameters are joined or keyed changes the string and fails the test.
 */
package com.branovo.tatadocomo.Utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestCreatorTest {

    @Test
    public void tokenIsHmacSha256OfTheParametersInOrderUnderTheDateKey() {
        // the value as computed by an independent HMAC-SHA256 over
        // "IMEI=356938035643809|20261216093000&OS=Android|2.3&OS_VERSION=15&API=checkDownTime"
        assertEquals("0275173d00fbc7ad1bf02b2d7a9edb3925587ee47f5a8197c84b98fe7bee6c36",
                RequestCreator.checkDownTime("356938035643809", "Android|2.3", "15", "checkDownTime", "20261216093000"));
    }
}
