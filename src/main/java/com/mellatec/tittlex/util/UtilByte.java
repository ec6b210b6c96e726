/*
 * Lazily created singleton of byte and text conversions: an int to bytes, digit characters to
 * ASCII codes, bytes to unsigned values, and hex strings for logging. getHexInteger keeps its
 * result in the shared unsignedValues field, which the next call replaces.
 */
package com.mellatec.tittlex.util;

import java.nio.ByteBuffer;

public class UtilByte {

	private static UtilByte mThis;
	int[] unsignedValues = null;
	
	public static UtilByte getInstance() {
		if(mThis == null)
		{
			mThis = new UtilByte();
		}
		return mThis;
	}
	
	/**
	 * ByteBuffer is big-endian by default: 258 gives {0x00, 0x00, 0x01, 0x02}.
	 */
	public byte[] getByteInterger(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public byte getByteNumber(String s, int i)
	{
		byte b = 0;
		// Characters other than '-' and the digits map to 0; i must be a valid index into s.
		switch(s.charAt(i))
		{
		default: break;
		case '-': b = 0x2d; break;
		case '0': b = 0x30; break;
		case '1': b = 0x31; break;
		case '2': b = 0x32; break;
		case '3': b = 0x33; break;
		case '4': b = 0x34; break;
		case '5': b = 0x35; break;
		case '6': b = 0x36; break;
		case '7': b = 0x37; break;
		case '8': b = 0x38; break;
		case '9': b = 0x39; break;
		}
		return b;
	}
	
	public byte[] getByteString(String s) {
		return s.getBytes();
	}
	public int[] getHexInteger(byte[] src) {
		
		unsignedValues = new int[src != null ? src.length : 0];

		if (src != null && src.length > 0) {
			for (int i = 0; i < src.length; i++) {
				if (src[i] == 0x00)
					unsignedValues[i] = 0x00;
				else if (src[i] < 0) {
					// Masking turns a negative byte into 0..255: (byte)0xF0 is -16 and becomes
					// 240.
					unsignedValues[i] = src[i] & 0xff;
				} else
					unsignedValues[i] = src[i];
			}
		}
		return unsignedValues;
	}
	
	/**
	 * 원본String을 0x**로 변환
	 * @param srcString
	 * @return String
	 */
	public String stringToHex0x(String srcString) {
		String sreturn = "";

		for(int i=0;i < srcString.length();i++) {
			// Each character becomes its code in two upper-case hex digits: "A1" gives "0x41 0x31
			// ".
			sreturn += String.format("0x%02X ", (int)srcString.charAt(i));
		}

		return sreturn;	
	}
	
	/**
	 * byte[] data를 Hex문자열로 변환 + ':'
	 * @param src
	 * @return String
	 */
	public String getHexValues(byte[] src) {
		
		String sreturn = "";
		if (src != null && src.length > 0) {
			for (byte b : src) {
				
				if (b == 0x00) {
					sreturn += "0:";
				}else if (b < 0) {
					// Digits are lower-case and unpadded, each followed by ':': {0x0A, 0xFF} gives
					// "a:ff:".
					sreturn +=  Integer.toHexString(b & 0xff) + ":";
				} else
					sreturn += Integer.toHexString(b) + ":";

			}
		}
		return sreturn;
	}
	
}
