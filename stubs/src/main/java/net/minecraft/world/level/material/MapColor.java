// Stand-in for Minecraft's MapColor, with the game's colours.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
