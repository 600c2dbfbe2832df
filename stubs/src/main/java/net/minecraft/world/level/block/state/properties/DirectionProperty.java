// Stand-in for Minecraft's DirectionProperty, the mod's one kind of property.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty {
}
