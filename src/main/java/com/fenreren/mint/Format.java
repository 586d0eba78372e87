/*
 * Turns numbers into display strings: integers with French locale grouping, floats as an integer
 * part plus a fixed count of zero-padded decimals, and byte counts scaled by 1024 into B, KB, MB
 * or GB. Both public decimal formatters share the private padding helper for the fractional
 * digits.
 */
package com.fenreren.mint;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class Format {
	public static String format(float value, int decimalesCount) {
		int valuei = (int)value;
		// The fraction is truncated, not rounded: 3.14159f with 2 decimals gives dec 14, so the
		// result is "3.14".
		int dec = Math.abs((int)((value - valuei) * Math.pow(10,decimalesCount)));
		return new StringBuilder(String.valueOf(format(valuei))).append('.').append(format(dec,decimalesCount)).toString();
	}
	
	public static String formatSize(int value, int decimalesCount) {
		decimalesCount = Math.min(decimalesCount, 3);
		int cpt=0;
		float valuef = value;
		// Divides until under 1024, counting the steps: 1536 gives 1.5 with cpt 1 and dec 50, so
		// "1.50 KB"; values under 1024 print as whole bytes.
		while (valuef >= 1024) {
			valuef = valuef/1024;
			cpt ++;
		}
		value = (int)valuef;
		int dec = (int)((valuef - value) * Math.pow(10,decimalesCount));
		String sSize = new StringBuilder(String.valueOf(value)).append('.').append(format(dec,decimalesCount)).append(' ').toString();
		
		switch (cpt) {
		case 0:
			return new StringBuilder(String.valueOf(value)).append(" B").toString();
		case 1:
			return new StringBuilder(String.valueOf(sSize)).append("KB").toString();
		case 2:
			return new StringBuilder(String.valueOf(sSize)).append("MB").toString();
		case 3:
			return new StringBuilder(String.valueOf(sSize)).append("GB").toString();
		default:
			return "XXX";
		}
	}
	
	public static String format(int value) {
		return NumberFormat.getIntegerInstance(Locale.FRENCH).format(value);
	}
	
	/**
	 * Left-pads with zeros up to numbersCount digits, e.g. 5 with 2 becomes "05".
	 */
	private static String format(int value, int numbersCount) {
		int tmp = value;
		StringBuffer sb = new StringBuffer();
		if (value == 0) {
			while (--numbersCount>0) {
				sb.append('0');
			}
		}
		else {
			int limit = (int)Math.pow(10, (numbersCount-1));
			while (tmp < limit) {
				sb.append('0');
				tmp *= 10;
			}
		}
		sb.append(value);
		return sb.toString();
	}
}
