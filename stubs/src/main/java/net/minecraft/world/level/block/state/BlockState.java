// Stand-in for Minecraft's BlockState: a block and its property values.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final java.util.Map<DirectionProperty, Direction> values;

    public BlockState(Block block, java.util.Map<DirectionProperty, Direction> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean hasProperty(DirectionProperty property) {
        return values.containsKey(property);
    }

    /**
     * Gives null if the property is absent, where Minecraft throws.
     */
    public Direction getValue(DirectionProperty property) {
        return values.get(property);
    }

    /**
     * Adds an absent property, where Minecraft throws.
     */
    public BlockState setValue(DirectionProperty property, Direction value) {
        java.util.Map<DirectionProperty, Direction> changed = new java.util.HashMap<>(values);
        changed.put(property, value);
        // Always a new object, so states with the same values differ under equals, unlike
        // Minecraft's shared instances.
        return new BlockState(block, changed);
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.properties.mapColor;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }
}
