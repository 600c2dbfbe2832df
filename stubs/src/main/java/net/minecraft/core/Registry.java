// Stand-in for Minecraft's Registry, named only by registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
