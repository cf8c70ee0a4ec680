/*
 * String helpers for reading a leading number loosely and for splitting on a literal separator.
 */
package lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的字符串处理
 */
public class CommonLib {

	/**
	 * Optional sign, digits and an optional fraction, anchored only at the start, so anything
	 * after the number is ignored.
	 */
	private static final Pattern NUMBER = Pattern.compile("^[-+]?\\d+(\\.\\d+)?");

	/**
	 * 字符串转 double：取开头的数字部分（如 "1.2.3" 取 1.2），取不到时返回 0
	 */
	public static double atod(String s) {
		if (s == null)
			return 0;
		// After trimming, text that does not start with a digit or sign, such as ".5" or "abc",
		// returns 0.
		Matcher m = NUMBER.matcher(s.trim());
		if (m.find())
			return Double.parseDouble(m.group());
		return 0;
	}

	/**
	 * 按分隔符原样拆分（分隔符不作正则），空段也保留
	 */
	public static String[] split(String s, String separator) {
		// A limit of -1 keeps trailing empty pieces: "a,,b," splits into four pieces, the last one
		// empty.
		return s.split(Pattern.quote(separator), -1);
	}
}
