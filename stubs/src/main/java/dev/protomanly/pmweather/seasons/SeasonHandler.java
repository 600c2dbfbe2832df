// Stand-in for PMWeather's seasons: twelve 30-day months from the level's day time.
package dev.protomanly.pmweather.seasons;

import net.minecraft.world.level.Level;

public class SeasonHandler {
    private static long day(Level level) {
        return level.getDayTime() / 24000;
    }

    public static int getDayInMonth(Level level) {
        return (int) (day(level) % 30) + 1;
    }

    public static int getMonth(Level level) {
        return (int) (day(level) / 30 % 12) + 1;
    }

    public static String getMonthName(int month) {
        return java.time.Month.of(month).getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH);
    }

    public static int getYear(Level level) {
        return (int) (day(level) / 360) + 1;
    }
}
