/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using UTF-8 text and
 * Base64 without line breaks, so decrypt(encrypt(s)) returns s. Both directions build the key the
 * same way.
 */
package nes.controls;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（SPUtil 存取的值），密文为 Base64 字符串
 */
public class DES {

	// 8 字节密钥
	private static final String KEY = "mdata#sp";

	private static SecretKey getKey() throws Exception {
		// DESKeySpec takes the first 8 bytes of the key string.
		DESKeySpec spec = new DESKeySpec(KEY.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	// 加密
	public static String encrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
		// NO_WRAP keeps the result on one line; decrypt must decode with the same flag.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	// 解密
	public static String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// Input that is not valid Base64, or not whole 8-byte blocks with valid padding, makes
		// this throw.
		byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(bytes, "UTF-8");
	}
}
