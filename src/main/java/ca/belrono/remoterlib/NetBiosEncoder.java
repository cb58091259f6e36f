package ca.belrono.remoterlib;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

public class NetBiosEncoder {
    /**
     * Shared by all callers and only read after construction. Keys are boxed Characters and values
     * are two-letter codes.
     */
    private static Map<Character, String> charCodes = new NetBiosCharTable();

    /**
     * Get NetBIOS name code
     *
     * @param c Character to get
     * @return NetBIOS character code
     */
    public static String lookupCode(char c) {
        // Returns null for any character without an entry. encode() upper-cases first, so
        // lowercase letters are still found.
        return charCodes.containsKey(Character.valueOf(c)) ? charCodes.get(Character.valueOf(c)) : null;
    }

    /**
     * Encode string as NetBIOS name. Name should not be more than 15 characters (will be padded with spaces if shorter).
     *
     * @param name String to encode
     * @return NetBIOS name
     */
    public static byte[] encode(String name) {
        // ensure name is exactly 16 characters; upper-cased the same in every locale (a Turkish
        // one would turn i into a dotted capital, which has no code)
        String s = name.toUpperCase(Locale.ROOT);
        // After these two steps the name is always 16 characters. It therefore encodes to 32
        // bytes, which matches the 0x20 length byte NetBiosResolver sends.
        if (s.length() > 16)
            s = s.substring(0, 16);
        if (s.length() < 16)
            s = String.format("%-16s", s);

        // encode each character using lookup table; one without an entry is coded by the
        // table's rule, from the two 4-bit halves of its low byte
        String encoded = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String code = lookupCode(c);
            encoded += code != null ? code : "" + (char) ('A' + ((c >> 4) & 0xf)) + (char) ('A' + (c & 0xf));
        }

        byte[] bytes = null;
        try {
            bytes = encoded.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
