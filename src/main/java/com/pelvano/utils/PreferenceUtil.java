/*
 * Stores settings in a private SharedPreferences file named "config". Strings and longs are read
 * and written by key. Passwords are saved only as "salt:hash" strings, and isPassValue checks a
 * candidate by hashing it again with the stored salt and comparing the whole string.
 */
package com.pelvano.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 本地保存的配置（用户id、sessionId、登录名等）
 * 
 */
public class PreferenceUtil {

	private static final String NAME = "config";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，未保存时返回""
	 */
	public static String readStringValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 读取长整数，未保存时返回0
	 */
	public static long readLongValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void saveStringValue(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so a read straight after the save
		// sees the new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveLongValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * 保存密码：只存随机盐和它的PBKDF2摘要（"盐:摘要"），不存明文
	 */
	public static void savePassValue(Context context, String key, String pass) {
		// A new 16-byte random salt for each save encodes to 24 Base64 characters, so saving the
		// same password twice stores different strings.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		saveStringValue(context, key, passHash(Base64.encodeToString(salt, Base64.NO_WRAP), pass));
	}

	/**
	 * 密码是否与savePassValue保存的相同，未保存时为false
	 */
	public static boolean isPassValue(Context context, String key, String pass) {
		String saved = readStringValue(context, key);
		// Base64 never contains ':', so the first part of the split is exactly the salt that was
		// stored. The full "salt:hash" string is compared.
		return saved.equals(passHash(saved.split(":")[0], pass));
	}

	private static String passHash(String salt, String pass) {
		try {
			// PBKDF2 with 10000 iterations and a 256-bit key gives a 32-byte hash, which encodes
			// to 44 Base64 characters.
			PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt.getBytes("UTF-8"), 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// The checked crypto and encoding exceptions are rethrown unchecked, so callers do not
			// declare them.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
