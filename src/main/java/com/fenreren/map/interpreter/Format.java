package com.fenreren.map.interpreter;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class Format {

	/**
	 * format to string a given float according the number of decimales
	 * @param value
	 * @param decimalesCount
	 * @return
	 */
	public static String format(float value,int decimalesCount){
		int valuei = (int) value;
		// The fraction is truncated, not rounded: format(3.149f, 2) gives integer part 3 and dec
		// 14, so "3.14"; the sign is the integer part's.
		int dec = Math.abs((int) ((value - valuei) * Math.pow(10.0, decimalesCount)));
		return format(valuei) + "." + format(dec, decimalesCount);
	}
	
	public static String formatSize(int value, int decimalesCount){
		// At most three decimals are shown.
		decimalesCount = Math.min(decimalesCount, 3);
		float valuef = value;
		int cpt = 0;
		while (valuef >= 1024) {
			valuef /= 1024;
			cpt++;
		}
		value = (int) valuef;
		int dec = (int) ((valuef - value) * Math.pow(10.0, decimalesCount));
		String sSize = value + "." + format(dec, decimalesCount) + " ";
		switch (cpt) {
			// Plain bytes are printed with no decimals.
			case 0: return value + " B";
			case 1: return sSize + "KB";
			case 2: return sSize + "MB";
			case 3: return sSize + "GB";
		}
		// An int stays below 1024^4, so cpt never exceeds 3 and this line is not reached.
		return "XXX";
	}
	
	public static String format(int value){
		// Creates the value's representation and returns it
		NumberFormat nf = NumberFormat.getIntegerInstance(Locale.FRENCH);
		return nf.format(value);
	}

	/**
	 * Left-pads value with zeros to numbersCount digits: format(5, 3) gives "005", format(0, 3)
	 * gives "000".
	 */
	private static String format(int value, int numbersCount) {
		int tmp = value;
		StringBuffer sb = new StringBuffer();
		if (value == 0) {
			while (--numbersCount > 0)
				sb.append('0');
		} else {
			int limit = (int) Math.pow(10.0, numbersCount - 1);
			while (tmp < limit) {
				sb.append('0');
				tmp *= 10;
			}
		}
		sb.append(value);
		return sb.toString();
	}
}
