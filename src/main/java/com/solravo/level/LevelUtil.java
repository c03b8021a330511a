package com.solravo.level;

/**
 * Byte-array helpers for SentenceExtractor.
 */
public class LevelUtil {

    /**
     * The first index at or after from where pattern starts in source, else -1.
     */
    public static int getByteIndexOf(byte[] source, byte[] pattern, int from) {
        // On the first mismatch, the labelled continue moves to the next start position. A
        // negative from counts as 0, and a pattern longer than source gives -1.
        outer:
        for (int i = Math.max(from, 0); i <= source.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (source[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * A copy of length bytes of source, starting at start.
     */
    public static byte[] subBytes(byte[] source, int start, int length) {
        // A negative length or a range past the end of source throws, because nothing is clamped.
        byte[] result = new byte[length];
        System.arraycopy(source, start, result, 0, length);
        return result;
    }
}
