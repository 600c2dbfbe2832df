package org.r.lwm;

/** A warning's corners in blocks from the radar, and its colour as 0xRRGGBB. */
public record Polygon(float[] xs, float[] zs, int color) {

    public static boolean isTornadicCell(TornadoTrackerScreen.StormCell cell) {
        return cell.maxWindSpeed >= 65.0F;
    }
}
