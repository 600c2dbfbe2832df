// Stand-in for Minecraft's BlockStateProperties: the six-way facing.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final DirectionProperty FACING = new DirectionProperty();
}
