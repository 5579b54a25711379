/*
 * Hashing helpers return lowercase hex digests, and the normalization helpers reduce text to
 * unaccented, upper-case letters so names can be compared loosely. normalize is the shared core:
 * match compares two normalized strings, normalizeSearch builds a '#'-joined key, and matchSearch
 * does per-word prefix matching. An Android pattern check validates e-mail addresses.
 */
package fr.raldario.core.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;

public class StringUtils {

    /**
     * getBytes uses the platform default charset, so the digest depends on it. Each byte becomes
     * two hex digits: 0x0A gives "a", which is padded to "0a". A null input throws
     * NullPointerException. If MD5 is unavailable, the result is an empty string, not an
     * exception.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF treats the byte as unsigned, so -1 gives "ff" instead of
                // "ffffffff".
                final StringBuilder sbT = new StringBuilder(Integer.toHexString(aByte & 0xFF));
                while (sbT.length() < 2) {
                    sbT.insert(0,"0");
                }
                sb.append(sbT);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final static String sha256(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for(byte aByte : bytes){
                // Adding 0x100 forces three hex digits, and dropping the first one leaves a
                // zero-padded pair: 0x0A becomes 0x10A, then "10a", then "0a".
                sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Unlike md5, a missing algorithm here is raised as an exception instead of returning
            // an empty string.
            throw new RuntimeException("Impossible de trouver l'algorithm SHA256");
        }
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the [^A-Z] filter
     * then removes the marks, digits and spaces. Runs of the same letter collapse to one. For
     * example, " Anne-Élise " becomes "ANELISE". A null input is returned as null.
     */
    public static String normalize(String input) {
        if (input == null) {
            return input;
        }
        return Normalizer.normalize(input, Normalizer.Form.NFD)
                .trim()
                .toUpperCase()
                .replaceAll("[^A-Z]", "")
                .replaceAll("(.)\\1+", "$1");

    }
    /**
     * A null s1 throws NullPointerException, because normalize returns null and equals is then
     * called on it.
     */
    public static boolean match(String s1, String s2) {
        return normalize(s1).equals(normalize(s2));
    }

    /**
     * Each word, split on space, hyphen or dot, is prefixed with '#'. For example, "Jean-Paul"
     * gives "#JEAN#PAUL". Null or blank arguments are skipped, and a null array yields "".
     */
    public static String normalizeSearch(String... strs) {
        StringBuilder str = new StringBuilder();
        if (strs != null) {
            for (String string : strs) {
                if (string != null && !string.trim().isEmpty()) {
                    String[] splitStrings = string.trim().split(" |-|\\.");
                    for (String str2 : splitStrings) {
                        str.append("#").append(normalize(str2));
                    }
                }
            }
        }
        return str.toString();
    }

    /**
     * Returns true only when every word of strS, once normalized, is a prefix of some normalized
     * word in strT. For example, "jea pa" matches "Jean-Paul". A word that normalizes to "" is a
     * prefix of anything, so it always matches.
     */
    public static boolean matchSearch(String strS, String... strT) {
        String[] splitStringS = strS.trim().split(" |-|\\.");
        for (String s : splitStringS) {
            String str1 = normalize(s);
            boolean matched = false;
            for (String str2 : strT) {
                String[] splitStringT = str2.trim().split(" |-|\\.");
                for (String t : splitStringT) {
                    if (normalize(t).startsWith(str1)) {
                        matched = true;
                    }
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(CharSequence target) {
        return target != null
                && !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
