// Stand-in for Minecraft's CompoundTag, for the int values that the mod saves.
package net.minecraft.nbt;

public class CompoundTag {
    private final java.util.Map<String, Integer> ints = new java.util.HashMap<>();

    public void putInt(String key, int value) {
        ints.put(key, value);
    }

    public int getInt(String key) {
        return ints.getOrDefault(key, 0);
    }
}
