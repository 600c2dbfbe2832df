// Stand-in for Minecraft's block entity update packet.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(CompoundTag tag) {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // Passes null registries, where Minecraft uses the level's.
        return new ClientboundBlockEntityDataPacket(blockEntity.getUpdateTag(null));
    }
}
