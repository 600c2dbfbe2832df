// Stand-in for Minecraft's LevelChunk: block states and column heights.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final java.util.Map<BlockPos, BlockState> states = new java.util.HashMap<>();
    private final int[] heights = new int[256];

    public LevelChunk(Level level) {
        java.util.Arrays.fill(heights, level.getMinBuildHeight());
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        int column = (pos.getX() & 15) + (pos.getZ() & 15) * 16;
        // Only ever rises, even for air, where Minecraft lowers it and keeps one per type.
        heights[column] = Math.max(heights[column], pos.getY() + 1);
        return states.put(pos, state);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return heights[(x & 15) + (z & 15) * 16];
    }
}
