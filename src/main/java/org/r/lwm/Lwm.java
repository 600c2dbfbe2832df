/*
 * Registers the mod's TV block, its block item and its block entity type through deferred
 * registers, and registers the client config spec. The holders exist as soon as the class loads,
 * but their entries are created only when the game fires the register events on the mod bus that
 * the constructor hooks the registers to. Holders resolve only after that point.
 */
package org.r.lwm;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Lwm.MODID)
public class Lwm {
    public static final String MODID = "lwm";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredHolder<Block, TvBlock> TV = BLOCKS.register("tv", () -> new TvBlock(BlockBehaviour.Properties.of()));
    /**
     * The supplier calls TV.get(), which works because the game registers blocks before items.
     */
    public static final DeferredHolder<Item, BlockItem> TV_ITEM = ITEMS.register("tv", () -> new BlockItem(TV.get(), new Item.Properties()));
    /**
     * The type accepts only the TV block, and build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TvBlockEntity>> TV_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("tv",
            () -> BlockEntityType.Builder.of(TvBlockEntity::new, TV.get()).build(null));

    public Lwm(IEventBus modEventBus, ModContainer modContainer) {
        // Without these three calls nothing is registered and every holder stays unbound.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        // The CLIENT type makes the file per client, not synced from a server.
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
