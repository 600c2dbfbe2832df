// Stand-in for the game's client: boots the mod and runs a TV wall near a storm.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.protomanly.pmweather.weather.Storm;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.r.lwm.Lwm;
import org.r.lwm.LwmClient;
import org.r.lwm.TvBlockEntity;

/**
 * Unlike Minecraft's client entry point, which launches the game, main boots the mod on a fresh
 * bus and builds a grass world with one storm and a wall of six TVs, three wide and two high.
 * Then, for each of two mode names, it runs 40 ticks, writes the texture registered for the origin
 * to target/tv-<mode>.png and uses the wall's block two right and one up. 40 more ticks follow.
 */
public class Main {
    private static final VertexConsumer NO_GPU = (pose, x, y, z) -> Main.NO_GPU;

    public static void main(String[] args) throws java.io.IOException {
        BlockEntityRenderer<TvBlockEntity> renderer = boot();
        BlockPos origin = new BlockPos(0, 80, 0);
        ClientLevel level = world(origin);
        Storm.getStorms(level).add(new Storm(30, 4, 20, 65, 100, 6, 2));
        java.util.List<BlockPos> wall = placeWall(level, origin, Direction.NORTH, Direction.EAST, Direction.UP);
        for (String mode : new String[]{"reflectivity", "velocity"}) {
            run(level, renderer, wall, 40);
            texture(origin).getPixels().writeToFile(java.nio.file.Path.of("target", "tv-" + mode + ".png"));
            use(level, wall.get(5), false);
        }
        run(level, renderer, wall, 40);
    }

    @SuppressWarnings("unchecked")
    public static BlockEntityRenderer<TvBlockEntity> boot() {
        IEventBus modBus = BusBuilder.builder().build();
        new Lwm(modBus, new ModContainer());
        new LwmClient(modBus);
        modBus.post(new ModConfigEvent.Loading());
        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        return (BlockEntityRenderer<TvBlockEntity>) renderers.providers.get(Lwm.TV_BLOCK_ENTITY.get()).create(new BlockEntityRendererProvider.Context());
    }

    public static ClientLevel world(BlockPos centre) {
        ClientLevel level = new ClientLevel();
        for (int x = -64; x <= 64; x++) {
            for (int z = -64; z <= 64; z++) {
                int y = 62 + (int) Math.round(4 * Math.sin(x / 11.0) + 3 * Math.cos(z / 7.0));
                level.setBlock(new BlockPos(centre.getX() + x, y, centre.getZ() + z), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        Minecraft.getInstance().level = level;
        return level;
    }

    public static java.util.List<BlockPos> placeWall(ClientLevel level, BlockPos origin, Direction looking, Direction right, Direction up) {
        java.util.List<BlockPos> wall = new java.util.ArrayList<>();
        for (int i = 0; i < 6; i++) {
            wall.add(origin.relative(right, i / 2).relative(up, i % 2));
            level.setBlock(wall.get(i), Lwm.TV.get().getStateForPlacement(new BlockPlaceContext(looking)), Block.UPDATE_ALL);
        }
        return wall;
    }

    public static void use(ClientLevel level, BlockPos pos, boolean sneaking) {
        Player player = new Player();
        player.setShiftKeyDown(sneaking);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
    }

    public static void run(ClientLevel level, BlockEntityRenderer<TvBlockEntity> renderer, java.util.List<BlockPos> wall, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.setGameTime(level.getGameTime() + 1);
            level.setDayTime(level.getDayTime() + 1);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            for (BlockPos pos : wall) {
                renderer.render((TvBlockEntity) level.getBlockEntity(pos), 0.0F, new PoseStack(), type -> NO_GPU, 0xF000F0, 0);
            }
        }
    }

    public static DynamicTexture texture(BlockPos origin) {
        String name = "dynamic/tv_combined_map_" + origin.getX() + "_" + origin.getY() + "_" + origin.getZ();
        return Minecraft.getInstance().getTextureManager().getTexture(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
