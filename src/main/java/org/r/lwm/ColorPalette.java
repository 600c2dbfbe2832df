/*
 * Palettes a sneaking use cycles through; saves store the ordinal.
 */
package org.r.lwm;

public enum ColorPalette {
    STANDARD, HIGH_CONTRAST, COLORBLIND, NWS_CLASSIC, MONOCHROME, RETRO
}
