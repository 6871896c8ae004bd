/*
 * Formatting helpers for prices, decimals and zero-padded date parts, plus a lenient
 * string-to-int.
 */
package com.evtemex.kh.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MathUtil {

	/** 带千分位的价格，不是数字的原样返回 */
	public static String priceWithDividerstr(String price) {
		if (price == null) {
			return "";
		}
		try {
			return priceWithDivider(Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}

	public static String priceWithDivider(double price) {
		// Always two decimals with thousands separators: 1234567.891 becomes 1,234,567.89.
		return new DecimalFormat("#,##0.00").format(price);
	}

	public static String priceForAppWithSign(float price) {
		return "¥" + priceWithDivider(price);
	}

	public static String priceForAppWithOutSign(String price) {
		return priceWithDividerstr(price);
	}

	/** 保留两位小数 */
	public static String keep2decimal(double value) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
		// that, rounds to 2.67 even under HALF_UP.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 最多保留两位小数 */
	public static String keepMost2Decimal(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	/** 不足两位前面补0 */
	public static String intForTwoSize(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** 不能解析时返回0 */
	public static int stringToInt(String value) {
		try {
			// Catching Exception also maps a null input, which throws NullPointerException, to 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
