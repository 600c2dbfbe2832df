// Stand-in for Minecraft's ChunkSource: a chunk is made when a block is set in it.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;
    private final java.util.Map<Long, LevelChunk> chunks = new java.util.HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return load ? chunks.computeIfAbsent(key, k -> new LevelChunk(level)) : chunks.get(key);
    }
}
