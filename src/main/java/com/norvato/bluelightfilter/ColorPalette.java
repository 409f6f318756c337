/*
 * Six-digit hex color strings, looked up by spinner position on the settings screen.
 */
package com.norvato.bluelightfilter;

public class ColorPalette {
    public static final String[] HEX_COLORS = {
            "FFC800", "000000", "FF6699",
            "98FFCC", "7E0B80", "37b9eb", "FFFFFF", "000000"};
}
