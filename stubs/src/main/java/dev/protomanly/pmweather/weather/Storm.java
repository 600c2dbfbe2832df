// Stand-in for PMWeather's storms: wind is motion plus a vortex (mph) fastest at a quarter of the radius.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record Storm(double x, double z, double radius, float peakDbz, float rotationSpeed, double motionX, double motionZ) {
    private static final java.util.Map<Level, java.util.List<Storm>> STORMS = new java.util.WeakHashMap<>();

    public static java.util.List<Storm> getStorms(Level level) {
        return STORMS.computeIfAbsent(level, l -> new java.util.ArrayList<>());
    }

    public static float getReflectivity(Level level, double atX, double atZ) {
        float dbz = 0;
        for (Storm storm : getStorms(level)) {
            double d = Math.hypot(atX - storm.x, atZ - storm.z) / storm.radius;
            if (d < 1) dbz = Math.max(dbz, (float) (storm.peakDbz * (1 - d * d)));
        }
        return dbz;
    }

    public static Vec3 getWind(Level level, double atX, double atZ) {
        double windX = 0, windZ = 0;
        for (Storm storm : getStorms(level)) {
            double ox = atX - storm.x, oz = atZ - storm.z, d = Math.hypot(ox, oz), core = storm.radius / 4;
            if (d >= storm.radius) continue;
            double spin = d == 0 ? 0 : storm.rotationSpeed * Math.min(d / core, core / d) / d;
            windX += storm.motionX + spin * oz;
            windZ += storm.motionZ - spin * ox;
        }
        return new Vec3(windX, 0, windZ);
    }
}
