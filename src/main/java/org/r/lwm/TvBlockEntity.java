/*
 * Holds a wall's display mode and colour palette, which use changes, NBT saves and an update sends
 * to clients so the renderer sees the choice. TvBlock only sends uses to the entity at the wall's
 * origin.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TvBlockEntity extends BlockEntity {

    /**
     * Plain uses cycle through these in order; they are saved by ordinal, so reordering the
     * constants changes what saved worlds load.
     */
    public enum TvMode { REFLECTIVITY, VELOCITY, CALENDAR }

    private TvMode mode = TvMode.REFLECTIVITY;
    private ColorPalette colorPalette = ColorPalette.STANDARD;

    public TvBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.TV_BLOCK_ENTITY.get(), pos, state);
    }

    public TvMode getMode() {
        return mode;
    }

    public ColorPalette getColorPalette() {
        return colorPalette;
    }

    // Each wall is its own weather centre: its radar and station stand where it stands.
    public BlockPos getLinkedRadar() {
        return worldPosition;
    }

    public BlockPos getLinkedStation() {
        return worldPosition;
    }

    /**
     * The index wraps with modulo: CALENDAR goes back to REFLECTIVITY, and RETRO back to STANDARD.
     */
    void use(boolean sneaking) {
        if (sneaking) {
            colorPalette = ColorPalette.values()[(colorPalette.ordinal() + 1) % ColorPalette.values().length];
        } else {
            mode = TvMode.values()[(mode.ordinal() + 1) % TvMode.values().length];
        }
        // Marks the chunk for saving; the update call then sends getUpdatePacket's data to clients
        // watching the block.
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("mode", mode.ordinal());
        tag.putInt("palette", colorPalette.ordinal());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, the first constant; an ordinal past the enum's end throws.
        mode = TvMode.values()[tag.getInt("mode")];
        colorPalette = ColorPalette.values()[tag.getInt("palette")];
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Chunk data sent to clients carries the mode and palette through this tag.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
