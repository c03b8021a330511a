package com.solravo.utils;

public class BytesUtil {

    /**
     * Two upper-case hex digits a byte, e.g. {0x0D, 0x0A} gives "0D0A".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // A negative byte prints unsigned, so (byte) 0xFF gives "FF".
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
