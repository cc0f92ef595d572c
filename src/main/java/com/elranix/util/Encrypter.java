/*
 * Turns a string into Base64 text of its AES-encrypted UTF-8 bytes, and turns that text back into
 * the string. Each call builds a fresh Cipher from the same key, so encode and decode are
 * inverses. NO_WRAP keeps the output on one line.
 */
package com.elranix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password that the login screen remembers: AES, then Base64 for the preferences.
 */
public class Encrypter {

	private static final String ALGORITHM = "AES";
	private static final String KEY = "Signfor-Login-40";

	public static String encode(String text) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		// NO_WRAP leaves out line breaks, so the value fits a single preference string. decode
		// must use the same flag.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String text) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The key bytes come from the constant in the platform default charset. AES accepts only
		// 16, 24 or 32 bytes, and init throws InvalidKeyException for any other length.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(), ALGORITHM));
		return cipher;
	}
}
