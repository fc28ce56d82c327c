/*
 * Checks three things: encrypting the same text twice gives two different outputs, each containing
 * a ':' separator; a helper built from the sender's key decrypts both; and decrypt throws
 * ArrayIndexOutOfBoundsException on input that has no ':'.
 */
package com.branovo.tatadocomo.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoHelperTest {

    @Test
    public void encryptsWithAFreshIvAndDecryptsWithTheSameKey() throws Exception {
        CryptoHelper sender = new CryptoHelper();
        String first = sender.encrypt("9876543210");
        String second = sender.encrypt("9876543210");
        // Equal inputs giving different outputs show that each call uses a new IV.
        assertNotEquals(first, second);
        assertTrue(first.contains(":"));
        CryptoHelper receiver = new CryptoHelper(sender.getKey());
        assertEquals("9876543210", receiver.decrypt(first));
        assertEquals("9876543210", receiver.decrypt(second));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void inputWithoutIvSeparatorIsRejected() throws Exception {
        new CryptoHelper(new SecretKeySpec(new byte[16], "AES")).decrypt("bm7yo1HzOTMkbJ7h");
    }
}
