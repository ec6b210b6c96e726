package com.mellatec.tittlex.dfu;

import java.nio.charset.StandardCharsets;

/**
 * Reads the advertising record of a scanned device.
 */
public class ScannerServiceParser {
    private static final int COMPLETE_LOCAL_NAME = 0x09;
    private static final int SHORTENED_LOCAL_NAME = 0x08;

    /**
     * The local name in the record (AD structures: length, type, data), or null when it has none.
     */
    public static String decodeDeviceName(byte[] data) {
        if (data == null) return null;
        int index = 0;
        while (index < data.length) {
            int length = data[index] & 0xff;
            if (length == 0 || index + 1 + length > data.length) break;
            int type = data[index + 1] & 0xff;
            if (type == COMPLETE_LOCAL_NAME || type == SHORTENED_LOCAL_NAME) {
                return new String(data, index + 2, length - 1, StandardCharsets.UTF_8);
            }
            index += length + 1;
        }
        return null;
    }
}
