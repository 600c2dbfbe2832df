// Stand-in for Minecraft's Level: blocks, block entities, game time and day time.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final java.util.Map<BlockPos, BlockEntity> blockEntities = new java.util.HashMap<>();
    protected long gameTime;
    protected long dayTime;

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Fixed at -64 here, where Minecraft takes it from the dimension.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, false);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Ignores flags and always returns true. Unlike Minecraft, it keeps any old block entity when
     * a plain block replaces it.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, true).setBlockState(pos, state, false);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
}
