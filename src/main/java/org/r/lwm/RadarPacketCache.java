/*
 * Keeps the ticks of the last two scans; the delay is their gap, at least 1, or 20 before two
 * scans exist.
 */
package org.r.lwm;

public class RadarPacketCache {
    private static long lastScanTick = -1;
    private static long previousScanTick = -1;

    static void record(long gameTick) {
        previousScanTick = lastScanTick;
        lastScanTick = gameTick;
    }

    public static long nextDelayTicks() {
        return previousScanTick < 0 ? 20 : Math.max(1, lastScanTick - previousScanTick);
    }
}
