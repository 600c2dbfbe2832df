// Stand-in for NeoForge's ModContainer; with no config files, configs keep their defaults.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public void registerConfig(ModConfig.Type type, ModConfigSpec configSpec) {
    }
}
