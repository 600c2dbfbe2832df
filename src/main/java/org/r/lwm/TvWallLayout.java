/*
 * Measures the rectangle of TV blocks that share a facing around a given block. It first walks
 * back along right, then down along up, to reach the origin. It then counts the width along the
 * origin's row and the height along its column.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Local +x and +y follow the renderer's rotation for the facing; the origin has the lowest of both. */
public record TvWallLayout(BlockPos origin, int width, int height, Direction right, Direction up) {

    public static TvWallLayout find(Level level, BlockPos pos, Direction facing) {
        Direction right = switch (facing) {
            case NORTH -> Direction.WEST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
            default -> Direction.EAST;
        };
        // Floor and ceiling walls use a horizontal up, so their height runs along z. Only SOUTH,
        // UP and DOWN take EAST as right.
        Direction up = facing == Direction.UP ? Direction.NORTH : facing == Direction.DOWN ? Direction.SOUTH : Direction.UP;
        BlockPos origin = pos;
        while (isTv(level, origin.relative(right, -1), facing)) origin = origin.relative(right, -1);
        while (isTv(level, origin.relative(up, -1), facing)) origin = origin.relative(up, -1);
        // Width counts only the origin's row and height only its column, so blocks beyond a gap or
        // notch are left out.
        int width = 1;
        while (isTv(level, origin.relative(right, width), facing)) width++;
        int height = 1;
        while (isTv(level, origin.relative(up, height), facing)) height++;
        return new TvWallLayout(origin, width, height, right, up);
    }

    public AABB bounds() {
        // Turns two corner blocks into a full-block box: origin (1000, 80, 0), right EAST, up UP
        // and a 3 by 2 wall give x 1000 to 1003, y 80 to 82 and z 0 to 1.
        return AABB.encapsulatingFullBlocks(origin, origin.relative(right, width - 1).relative(up, height - 1));
    }

    private static boolean isTv(Level level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TvBlock && state.getValue(TvBlock.FACING) == facing;
    }
}
