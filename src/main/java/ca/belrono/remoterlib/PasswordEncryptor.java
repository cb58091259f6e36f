package ca.belrono.remoterlib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored passwords with the app's own AES key. The text is the random IV followed by
 * the cipher text, in Base64. null stays null; a text that is not in this form can't be
 * decrypted and is reported as a GeneralSecurityException.
 */
public class PasswordEncryptor {
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"Remoter settings".getBytes(StandardCharsets.US_ASCII), "AES");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String encrypt(String password) throws GeneralSecurityException {
		if (password == null)
			return null;
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
		byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws GeneralSecurityException {
		if (text == null)
			return null;
		byte[] data;
		try {
			data = Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException(e);
		}
		if (data.length < 16)
			throw new GeneralSecurityException("encrypted password is too short");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
	}
}
