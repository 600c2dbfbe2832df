package org.r.lwm;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Up to 127, each of the 2 * res + 1 render cells keeps a pixel of the 256 pixel texture.
    private static final ModConfigSpec.IntValue RADAR_RESOLUTION = BUILDER
            .comment("Radar cells drawn each way from the wall's origin")
            .defineInRange("radarResolution", 64, 8, 127);

    public static final ModConfigSpec SPEC = BUILDER.build();

    public static int radarResolution;

    static void onLoad(ModConfigEvent.Loading event) {
        radarResolution = RADAR_RESOLUTION.get();
    }
}
