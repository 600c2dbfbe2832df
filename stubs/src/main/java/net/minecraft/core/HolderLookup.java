// Stand-in for Minecraft's HolderLookup, which the mod only hands on.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
