/*
 * Encrypts and decrypts with one symmetric key in CBC mode with PKCS5 padding, taking the
 * algorithm name from the key itself. String encryption makes a fresh random 16-byte IV, runs the
 * byte-level encrypt, then joins base64(iv), a colon and base64(ciphertext); string decryption
 * splits that text and reverses the steps. The no-argument constructor creates a new AES key, so
 * its output decrypts only with that same key, read through getKey.
 */
package com.branovo.tatadocomo.Utility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class CryptoHelper {

	public CryptoHelper() throws NoSuchAlgorithmException{
		this(generateSymmetricKey());
	}
	private Key key;

    public CryptoHelper(Key key){
    	this.key = key;
	}
   /**
    * 16 bytes matches the AES block size, which CBC requires as the IV length; with another size,
    * init throws InvalidAlgorithmParameterException.
    */
   public static byte[] generateIV(){
    	SecureRandom sr = new SecureRandom();
		byte[] iv = new byte[16];
		sr.nextBytes(iv);
		return iv; 
    }
	
	public static Key generateSymmetricKey() throws NoSuchAlgorithmException{
		KeyGenerator generator = KeyGenerator.getInstance("AES");   
		return generator.generateKey();
	}
    // Input format: base64(iv) + ":" + base64(ciphertext)
    public  String decrypt(String input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    	// Base64 output never contains a colon, so splitting on it yields the IV and the
    	// ciphertext; input without a colon throws ArrayIndexOutOfBoundsException at argv[1].
    	String[] argv = input.split(":");
    	byte[] iv = Base64.decodeBase64(argv[0]);
    	byte[] data = Base64.decodeBase64(argv[1]);
    	byte[] decrypted = this.decrypt(iv, data);
    	// Building the string uses the platform default charset, which matches input.getBytes() in
    	// encrypt only when both run with the same default.
    	return new String(decrypted);
    }
    public  byte[] decrypt(byte[] iv,byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    	Cipher cipher = Cipher.getInstance(key.getAlgorithm()+"/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
    	return cipher.doFinal(data);
    }
	public String encrypt(String input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		return this.encrypt(CryptoHelper.generateIV(), input);
	}
	
	public  String encrypt(byte[] iv,String input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// For example "hi" is 2 bytes, padded to one 16-byte block, so the result is 24 base64
		// characters, a colon, and 24 more.
		byte[] data = this.encrypt(iv, input.getBytes());
		return 	Base64.encodeBase64String(iv)+":"+Base64.encodeBase64String(data);
		
	}
    public  byte[] encrypt(byte[] iv,byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    	Cipher cipher = Cipher.getInstance(key.getAlgorithm()+"/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
    	return cipher.doFinal(data);
    }
    
	public Key getKey() {
		return key;
	}

	public void setKey(Key key) {
		this.key = key;
	}
}
