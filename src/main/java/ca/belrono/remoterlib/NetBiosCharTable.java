/*
 * Lookup table from a character to its two-letter NetBIOS name code; NetBiosEncoder reads it
 * through lookupCode and computes the code itself for any character without an entry.
 */
package ca.belrono.remoterlib;

import java.util.HashMap;

/**
 * Each code is 'A' plus the high 4 bits of the character, then 'A' plus the low 4 bits: 'A' is
 * 0x41, giving 'E' then 'B', the same result as NetBiosEncoder's computed case.
 */
final class NetBiosCharTable extends HashMap<Character, String> {
    NetBiosCharTable() {
        this.put('A', "EB");
        this.put('B', "EC");
        this.put('C', "ED");
        this.put('D', "EE");
        this.put('E', "EF");
        this.put('F', "EG");
        this.put('G', "EH");
        this.put('H', "EI");
        this.put('I', "EJ");
        this.put('J', "EK");
        this.put('K', "EL");
        this.put('L', "EM");
        this.put('M', "EN");
        this.put('N', "EO");
        this.put('O', "EP");
        this.put('P', "FA");
        this.put('Q', "FB");
        this.put('R', "FC");
        this.put('S', "FD");
        this.put('T', "FE");
        this.put('U', "FF");
        this.put('V', "FG");
        this.put('W', "FH");
        this.put('X', "FI");
        this.put('Y', "FJ");
        this.put('Z', "FK");
        this.put('0', "DA");
        this.put('1', "DB");
        this.put('2', "DC");
        this.put('3', "DD");
        this.put('4', "DE");
        this.put('5', "DF");
        this.put('6', "DG");
        this.put('7', "DH");
        this.put('8', "DI");
        this.put('9', "DJ");
        // Space is the pad character, since encode pads short names to 16 characters with spaces,
        // so each pad becomes "CA".
        this.put(' ', "CA");
        this.put('!', "CB");
        this.put('\"', "CC");
        this.put('#', "CD");
        this.put('$', "CE");
        this.put('%', "CF");
        this.put('&', "CG");
        this.put('\'', "CH");
        this.put('(', "CI");
        this.put(')', "CJ");
        this.put('*', "CK");
        this.put('+', "CL");
        this.put(',', "CM");
        this.put('-', "CN");
        this.put('.', "CO");
        this.put('=', "DN");
        this.put(':', "DK");
        this.put(';', "DL");
        this.put('@', "EA");
        this.put('^', "FO");
        this.put('_', "FP");
        // There are no lower-case letters; encode upper-cases the name in Locale.ROOT before
        // looking characters up.
        this.put('{', "HL");
        this.put('}', "HN");
        this.put('~', "HO");
    }
}
