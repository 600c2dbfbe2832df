/*
 * Every 20 game ticks while a radar is linked, samples the storm mod's reflectivity and wind
 * around LAST_SCAN_POS into fresh static maps. It then grades the storm cells it finds into an
 * outlook label and colour that other code reads. This code replaces the maps whole rather than
 * filling them in place.
 */
package org.r.lwm;

import dev.protomanly.pmweather.weather.Storm;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public class TornadoTrackerEvent {
    /**
     * Scan half-width in samples; with RADAR_SIM_SIZE 64, samples lie 64 / 64 = 1 block apart.
     */
    public static int RADAR_RESOLUTION = 64;
    public static float RADAR_SIM_SIZE = 64f;
    public static java.util.Map<Long, Float> REFLECTIVITY_MAP = new java.util.HashMap<>();
    public static java.util.Map<Long, Float> VELOCITY_MAP = new java.util.HashMap<>();
    public static BlockPos LINKED_RADAR;
    public static BlockPos LAST_SCAN_POS;
    public static BlockPos LINKED_STATION;
    public static String CURRENT_SPC_OUTLOOK = "NO SIGNAL";
    public static int CURRENT_SPC_COLOR = 0xFFFFFF;

    /**
     * Indexed by outlook level 0 to 6; both arrays must keep the same length and order.
     */
    private static final String[] OUTLOOKS = {"NONE", "TSTM", "MRGL", "SLGT", "ENH", "MDT", "HIGH"};
    private static final int[] OUTLOOK_COLORS = {0xAAAAAA, 0xC1E9C1, 0x66A366, 0xFFE066, 0xFFA366, 0xE06666, 0xEE99EE};

    static void onClientTick(ClientTickEvent.Post event) {
        Level level = Minecraft.getInstance().level;
        if (level == null || LINKED_RADAR == null || level.getGameTime() % 20 != 0) return;

        int res = RADAR_RESOLUTION;
        float step = RADAR_SIM_SIZE / res;
        java.util.Map<Long, Float> reflectivity = new java.util.HashMap<>();
        java.util.Map<Long, Float> velocity = new java.util.HashMap<>();
        for (int dx = -res; dx <= res; dx++) {
            for (int dz = -res; dz <= res; dz++) {
                double x = LAST_SCAN_POS.getX() + dx * step;
                double z = LAST_SCAN_POS.getZ() + dz * step;
                float dbz = Storm.getReflectivity(level, x, z);
                // Zero or negative reflectivity stores nothing, so a missing key means no echo in
                // both maps.
                if (dbz <= 0) continue;
                // Keys match RadarAnalysis: dx = 30, dz = 0 gives 95 + 65 * 129 = 8480.
                long id = (long) (dx + res + 1) + (long) (dz + res + 1) * (2 * res + 1);
                reflectivity.put(id, dbz / 75.0F);
                // The wind's component along the beam, positive away from the radar.
                Vec3 wind = Storm.getWind(level, x, z);
                double range = Math.hypot(dx, dz);
                // The radar's own sample has no beam direction and reads 0.
                velocity.put(id, range == 0 ? 0.0F : (float) ((wind.x * dx + wind.z * dz) / range));
            }
        }
        REFLECTIVITY_MAP = reflectivity;
        VELOCITY_MAP = velocity;
        RadarPacketCache.record(level.getGameTime());

        if (LINKED_STATION == null) {
            CURRENT_SPC_OUTLOOK = "NO SIGNAL";
            return;
        }
        java.util.List<TornadoTrackerScreen.StormCell> cells = RadarAnalysis.analyzeCells(reflectivity, velocity, res);
        // The level is 0 with no cells, 1 for any cell, and 2 plus the EF tier for a tornadic one.
        // For example, a 90 mph couplet gives 2 + 1, which is SLGT.
        int outlook = cells.isEmpty() ? 0 : 1;
        for (TornadoTrackerScreen.StormCell cell : cells) {
            if (Polygon.isTornadicCell(cell)) outlook = Math.max(outlook, 2 + RadarAnalysis.warningTier(cell.maxWindSpeed));
        }
        CURRENT_SPC_OUTLOOK = OUTLOOKS[outlook];
        CURRENT_SPC_COLOR = OUTLOOK_COLORS[outlook];
    }
}
