/*
 * Static helpers for text: formatting prices, dates, play times and birth dates, splitting and
 * joining values, validating form input, and reading a file or raw resource into a String. Each
 * EditText overload takes the field's current text and passes it to the String version. getBirth
 * parses without checks, so it expects fields that isValidBirth has accepted.
 */
package com.mellatec.tittlex.util;

import android.content.Context;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilString {
	private UtilString() {
	}

	/**
	 * Any run of two or more whitespace characters becomes one space, e.g. "a   b" gives "a b".
	 */
	public static String continueSpaceAndEnterRemove(String str) {		
		str = str.replaceAll("\\s{2,}", " ").replaceAll("\\n{2,}", "\n");
		return str;
	}
	/**
	 * Pads month and day to two digits: 1990, 3, 7 gives "1990.03.07". Non-numeric text throws
	 * NumberFormatException.
	 */
	public static String getBirth(EditText year, EditText month, EditText day){
		int y = Integer.valueOf(year.getText().toString());
		int m = Integer.valueOf(month.getText().toString());
		int d = Integer.valueOf(day.getText().toString());
		
		StringBuilder sb = new StringBuilder();
		sb.append(y);
		sb.append(".");
		sb.append(m<10? "0" + m: m);
		sb.append(".");
		sb.append(d<10? "0" + d: d);
		
		return sb.toString();
	}
	/**
	 * Groups thousands with commas and adds the won sign, e.g. 1234567 gives "₩1,234,567".
	 */
	public static String getCostString(int price) {
		DecimalFormat df = new DecimalFormat("#,###");
		return "₩" + df.format(price);
	}

	/**
	 * Today's date as "yyyyMMdd", or an empty string if formatting throws.
	 */
	public static String getDate() {
		String sDate = "";
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.KOREA);
			Date date = new Date();
			sDate = sdf.format(date);
		} catch (Exception e) {
		}
		return sDate;
	}
	/**
	 * Takes milliseconds since the epoch and formats them in the default time zone.
	 */
	public static String getDateFromTimeStamp(long time){
		SimpleDateFormat dayTime = new SimpleDateFormat("yyyy. MM. dd");  
		return dayTime.format(new Date(time));
	}
	/**
	 * Joins with commas, e.g. (3, 5, 9) gives "3,5,9". With no arguments the substring end becomes
	 * -1 and it throws.
	 */
	public static String getMultiSeq(int... siteSeq) {
		StringBuilder sb = new StringBuilder();
		if (siteSeq.length == 1) {
			return siteSeq[0] + "";
		} else {
			for (int i = 0; i < siteSeq.length; i++) {
				sb.append(siteSeq[i]).append(",");
			}
			return sb.toString().substring(0, sb.toString().length() - 1);
		}
	}
	/**
	 * Whole minutes, truncated: 125 seconds gives "2".
	 */
	public static String getPlayTimeMin(long seconds) {
		return seconds / 60 + "";
	}
	/**
	 * 3725000 ms is 3725 s, shown as "1:02:05"; under an hour the hour is dropped, so 65000 ms
	 * gives "01:05".
	 */
	public static String getPlayTimeString(long millis) {
		int totalSeconds = (int)(millis / 1000);
		int second = totalSeconds % 60;
		int minute = (totalSeconds / 60) % 60;
		int hour = totalSeconds / 3600;
		if (hour > 0)
			return new Formatter().format("%d:%02d:%02d", hour, minute, second).toString();
		else
			return new Formatter().format("%02d:%02d", minute, second).toString();
	}
	/**
	 * Each character of c is its own delimiter and empty tokens are skipped, so "a,,b" with ","
	 * gives {"a", "b"}. Null or blank input gives null.
	 */
	public static String[] getSplitString(String words, String c) {
		if (isNullorEmpty(words))
			return null;
		StringTokenizer tokens = new StringTokenizer(words, c);
		String[] array = new String[tokens.countTokens()];
		int index = 0;
		while (tokens.hasMoreElements()) {
			array[index++] = tokens.nextToken();
		}
		return array;
	}

	/**
	 * Seconds become unpadded minutes and zero-padded seconds: 125 gives "2:05", 3600 gives
	 * "60:00".
	 */
	public static String getTimeFormat(int time) {
		StringBuilder sb = new StringBuilder();
		sb.append(time / 60);
		sb.append(":");
		if (time % 60 < 10) {
			sb.append("0");
		}
		sb.append(time % 60);
		return sb.toString();
	}

	/**
	 * Whitespace-only strings count as empty.
	 */
	public static boolean isNullorEmpty(String str) {
		return (str == null || str.length() == 0 || str.trim().length() == 0) ? true
				: false;
	}

	public static boolean isNullorEmpty(String[] str) {
		return (str == null || str.length == 0) ? true : false;
	}

	/**
	 * Empty input returns true; null throws.
	 */
	public static boolean isNumeric(String s) {
		char[] c = s.toCharArray();
		for (char charAt : c) {
			if (!Character.isDigit(charAt))
				return false;
		}
		return true;
	}
	/**
	 * Requires all three fields non-blank, a year of at least 1900, a month from 1 to 12 and a day
	 * from 1 to 31. The day is not checked against the month, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static boolean isValidBirth(EditText year, EditText month, EditText day){
		String y = year.getText().toString();
		String m = month.getText().toString();
		String d = day.getText().toString();
		
		if(isNullorEmpty(y))
			return false;
		if(isNullorEmpty(m))
			return false;
		if(isNullorEmpty(d))
			return false;
		
		boolean result = true;
		result = Integer.parseInt(y) < 1900 ? false : result;
		result = Integer.parseInt(m) < 1 || Integer.parseInt(m) > 12 ? false : result;
		result = Integer.parseInt(d) < 1 || Integer.parseInt(d) > 31 ? false : result;
		
		return result;
	}
	public static boolean isValidEmail(EditText text) {
		return isValidEmail(text.getText().toString());
	}

	public static boolean isValidEmail(String email) {
		// The part before @ allows only lowercase letters, digits, _ and -, in runs joined by
		// dots, so uppercase input fails.
		String regex = "^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";

		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(email);
		return m.matches();
	}
	public static boolean isValidLength(EditText text, int length) {
		return isValidLength(text.getText().toString(), length);
	}

	public static boolean isValidLength(String input, int length) {
		return input.length() == length ? true : false;
	}
	public static boolean isValidPassword(EditText text) {
		return isValidPassword(text.getText().toString());
	}

	/**
	 * Requires 6 to 30 characters with at least one digit and one lowercase letter: "abc123"
	 * passes, "ABC123" fails.
	 */
	public static boolean isValidPassword(String password) {
		String regex = "^(?=.*[0-9])(?=.*[a-z]).{6,30}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(password);
		return m.matches();
	}
	/**
	 * Keeps only digits, e.g. "010-1234" gives "0101234"; null stays null.
	 */
	public static String onlyNumber(String str) {
		if (str == null) {
			return null;
		}

		Pattern pattern = Pattern.compile("\\d");
		Matcher matcher = pattern.matcher(str);
		String number = "";
		while (matcher.find()) {
			number += matcher.group(0);
		}
		return number;
	}

	/***
	 * 파일읽기
	 */
	public static String readFile(Context context, File filename) {

		// Reads in 512-byte chunks. An IOException is swallowed, and whatever was read, possibly
		// nothing, is decoded with the platform default charset.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(filename);

			byte[] buffer = new byte[512];
			int readcount = 0;

			while ((readcount = fis.read(buffer)) != -1) {
				bo.write(buffer, 0, readcount);
			}
		} catch (IOException e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return bo.toString();
	}

	/***
	 * raw에 있는 파일읽기
	 */
	public static String readRawTextFile(Context ctx, int resId) {
		// Uses the same chunked read for a raw resource; an error yields the text read so far.
		InputStream inputStream = ctx.getResources().openRawResource(resId);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[512];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return byteArrayOutputStream.toString();
	}
}
