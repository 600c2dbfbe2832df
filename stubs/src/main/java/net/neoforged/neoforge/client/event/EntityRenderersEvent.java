// Stand-in for NeoForge's EntityRenderersEvent; the stand-in game reads its providers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Unlike NeoForge, this stub keeps providers in a public map that others read, and a later
         * registration replaces an earlier one.
         */
        public final java.util.Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new java.util.HashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }
    }
}
