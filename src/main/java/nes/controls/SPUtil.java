/*
 * Singleton that keeps values in the private "mdata" preferences file as strings passed through
 * DES.encrypt, and reads them back through DES.decrypt. Long and boolean values are stored as
 * their text form, so they come back through getString as text.
 */
package nes.controls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的操作 目的是对SharedPreference的存取进行统一的操作管理。防止写错 和加密操作。 单例模式 实现 SPUtil spUtil =
 * SPUtil.getInstance(context)
 */
public class SPUtil {

	/**
	 * The first Context passed to getInstance is kept; later calls return the same instance,
	 * whatever context they pass.
	 */
	private static SPUtil spUtil;
	private Context context;

	private SPUtil(Context context) {
		this.context = context;
	}

	/**
	 * 单例模式 对该类的唯一实例的获取。
	 */
	public synchronized static SPUtil getInstance(Context context) {
		if (spUtil == null) {
			spUtil = new SPUtil(context);
		}
		return spUtil;
	}

	/**
	 * SharedPreferences 的putString 其中值加密
	 */
	public void putString(String key, String value) {
		// Any failure in encryption or commit is only logged, and nothing is stored.
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"mdata", Context.MODE_PRIVATE);
			// 加密value
			preferences.edit().putString(key, DES.encrypt(value)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * SharedPreferences 的 getString 其中存放的是加密的值，解密失败时返回默认值
	 */
	public String getString(String key, String defValue) {
		String returnString = null;
		SharedPreferences preferences = context.getSharedPreferences("mdata",
				Context.MODE_PRIVATE);
		returnString = preferences.getString(key, defValue);

		// A stored value equal to defValue, including the missing-key case, is returned without
		// being decrypted.
		if (!returnString.equals(defValue)) {
			try {
				defValue = DES.decrypt(returnString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * 存入 long类型
	 */
	public void putlong(String key, long value) {

		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"mdata", Context.MODE_PRIVATE);
			// 加密value

			preferences.edit().putString(key, DES.encrypt(value + ""))
					.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putboolean(String key, boolean value) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"mdata", Context.MODE_PRIVATE);
			// 加密value

			preferences.edit().putString(key, DES.encrypt(value + ""))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
