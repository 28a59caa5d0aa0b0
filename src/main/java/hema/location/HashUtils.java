/*
 * Turns text into a fixed 32-digit hex key; null text throws a NullPointerException.
 */
package hema.location;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for cache keys.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high half-byte comes first, then the low one; the masks undo sign extension,
                // so byte -1 gives "ff" and 10 gives "0a".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required Java algorithm; if it is missing, the error is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
