/*
 * Builds each palette's 60-colour lookup table once, at class load, by spreading the given stops
 * evenly and blending linearly between neighbours.
 */
package org.r.lwm;

/**
 * 0xRRGGBB tables of 60 entries: REF_ from 5 to 85 dBZ, VEL_ from -95 (inbound) to +95 (outbound).
 */
public class RadarColorTables {
    public static final int[] REF_STANDARD = ramp(0x04E9E7, 0x0300F4, 0x02FD02, 0x008E00, 0xFDF802, 0xFD9500, 0xD40000, 0xF800FD, 0xFDFDFD);
    public static final int[] REF_HIGH_CONTRAST = ramp(0x00FFFF, 0x0000FF, 0x00FF00, 0xFFFF00, 0xFF00FF, 0xFFFFFF);
    public static final int[] REF_COLORBLIND = ramp(0x440154, 0x3B528B, 0x21918C, 0x5EC962, 0xFDE725);
    public static final int[] REF_NWS_CLASSIC = ramp(0x9C9C9C, 0x04E9E7, 0x02FD02, 0xFDF802, 0xBC0000, 0x9854C6);
    public static final int[] REF_MONOCHROME = ramp(0x303030, 0xFFFFFF);
    public static final int[] REF_RETRO = ramp(0x003300, 0x00AA00, 0x55FF55, 0xFFFF55, 0xFF5555);

    public static final int[] VEL_STANDARD = ramp(0x00FF90, 0x00A000, 0x777777, 0xA00000, 0xFF70A0);
    public static final int[] VEL_COLORBLIND = ramp(0x018571, 0x80CDC1, 0x777777, 0xDFC27D, 0xA6611A);
    public static final int[] VEL_NWS_CLASSIC = ramp(0x02FC02, 0x03A403, 0x9A9A9A, 0x8A0000, 0xF80000);
    public static final int[] VEL_MONOCHROME = ramp(0x202020, 0x808080, 0xF0F0F0);
    public static final int[] VEL_RETRO = ramp(0x55FF55, 0x00AA00, 0x555555, 0xAA0000, 0xFF5555);

    /**
     * Entry i sits at i * (stops - 1) / 59 along the stops, so entry 0 is the first stop and entry
     * 59 the last. With REF_STANDARD's 9 stops, entry 32 falls at 4.34 and blends stops 4 and 5 by
     * 0.34.
     */
    private static int[] ramp(int... stops) {
        int[] table = new int[60];
        for (int i = 0; i < table.length; i++) {
            float at = i * (stops.length - 1) / 59.0F;
            // The cap keeps entry 59, where at equals stops - 1, from reading a stop past the end.
            int from = Math.min((int) at, stops.length - 2);
            // Blue, green and red bytes blend separately; the top byte stays 0, so entries carry
            // no alpha.
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = stops[from] >> shift & 0xFF;
                int b = stops[from + 1] >> shift & 0xFF;
                table[i] |= Math.round(a + (b - a) * (at - from)) << shift;
            }
        }
        return table;
    }
}
