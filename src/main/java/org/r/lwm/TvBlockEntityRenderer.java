/*
 * Draws a wall of TV blocks as one screen, rendering only from the wall's origin block and sizing
 * a single quad to the whole width by height layout. Each frame it lays a black backing quad, then
 * either a calendar with season date and outlook text or a 256 by 256 radar texture, then a dark
 * bezel. The radar texture is rebuilt by updateTvTexture from a cached terrain image, copies of
 * the static radar maps in TornadoTrackerEvent, warning icons for tornadic cells and weather
 * products. Redraws are throttled by per-origin TvRenderState entries in a shared static map.
 * render also copies the origin block's linked radar and station into TornadoTrackerEvent's static
 * fields.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.protomanly.pmweather.seasons.SeasonHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class TvBlockEntityRenderer implements BlockEntityRenderer<TvBlockEntity> {

    /**
     * Texture under the backing and bezel quads, tinted by their vertex colours so they show as
     * black or dark grey.
     */
    private static final ResourceLocation SCREEN_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    /**
     * Per-wall state kept across frames: the dynamic texture and its registered location, what the
     * last redraw used (position, resolution, mode, palette, whether it had data), a terrain image
     * cache, and the last non-empty radar snapshots used to hold a frame through short gaps.
     */
    private static class TvRenderState {
        DynamicTexture tvTexture;
        ResourceLocation tvTextureLoc;
        BlockPos lastMappedPos = null;
        int lastRes = -1;

        long lastUpdateTick = 0;
        boolean lastIsVel = false;
        String lastPaletteName = "";

        int[] cachedTerrainColors = null;
        BlockPos cachedTerrainPos = null;
        int cachedTerrainRes = -1;

        /**
         * Counts consecutive empty calls to updateTvTexture; any non-empty call resets it.
         */
        int emptyTicks = 0;
        boolean lastMapHadData = false;

        /**
         * -1 means no non-empty snapshot has been seen yet; render checks for >= 0 before holding
         * a frame.
         */
        long lastNonEmptyTick = -1;
        /**
         * Game tick at or after which render forces a redraw; set from
         * RadarPacketCache.nextDelayTicks() after each redraw.
         */
        long nextPacketTick = 0;
        java.util.Map<Long, Float> lastPrimarySnapshot = new java.util.HashMap<>();
        java.util.Map<Long, Float> lastReflectivitySnapshot = new java.util.HashMap<>();
        java.util.Map<Long, Float> lastVelocitySnapshot = new java.util.HashMap<>();

        /**
         * Frees the texture and releases its registration; called when render purges a stale
         * entry.
         */
        public void close() {
            if (tvTexture != null) tvTexture.close();
            if (tvTextureLoc != null) Minecraft.getInstance().getTextureManager().release(tvTextureLoc);
        }
    }

    /**
     * Keyed by wall origin and shared by every renderer instance; entries are added in render's
     * radar branch and removed by the 100-tick purge.
     */
    private static final java.util.Map<BlockPos, TvRenderState> RENDER_STATES = new java.util.HashMap<>();

    public TvBlockEntityRenderer(BlockEntityRendererProvider.Context context) {

    }

    @Override
    public boolean shouldRenderOffScreen(TvBlockEntity blockEntity) {
        return false;
    }

    public int getViewDistance() {
        return 256;
    }

    /**
     * Culling uses the whole wall's bounds so the screen is not dropped when the origin block
     * alone is out of view; without a level or facing it falls back to the single block.
     */
    @Override
    public AABB getRenderBoundingBox(TvBlockEntity blockEntity) {
        Level level = blockEntity.getLevel();
        BlockState state = blockEntity.getBlockState();
        if (level == null || !state.hasProperty(TvBlock.FACING)) {
            return new AABB(blockEntity.getBlockPos());
        }
        return TvWallLayout.find(level, blockEntity.getBlockPos(), state.getValue(TvBlock.FACING)).bounds();
    }

    /**
     * Redraws the wall's texture in layers: cached terrain, radar cells coloured by resolveColor,
     * warning icons, weather products, then one upload. renderRes sets 2*renderRes+1 cells per
     * side on the texture; dataRes is the half-width in blocks of the data grid the map ids use.
     * Only lastMappedPos and lastRes are recorded here; render records the rest after the call.
     */
    private void updateTvTexture(Level level, BlockPos center, int renderRes, java.util.Map<Long, Float> activeMap, java.util.Map<Long, Float> reflectivityMaskMap, java.util.Map<Long, Float> velocityMap, boolean isVel, ColorPalette palette, TvRenderState state) {
        final int texSize = 256;

        boolean isEmpty = (activeMap == null || activeMap.isEmpty());
        // While a texture exists, the first three consecutive empty calls return without drawing
        // so the previous image stays; from the fourth on, the map is redrawn with terrain only.
        if (isEmpty && state.tvTexture != null) {
            state.emptyTicks++;
            if (state.emptyTicks < 4) {
                return;
            }
        } else {
            state.emptyTicks = 0;
        }

        if (state.tvTexture == null) {
            state.tvTexture = new DynamicTexture(texSize, texSize, false);
            state.tvTexture.setFilter(false, false);
            // The name carries the centre's coordinates so each wall gets its own texture
            // location.
            state.tvTextureLoc = Minecraft.getInstance().getTextureManager().register("tv_combined_map_" + center.getX() + "_" + center.getY() + "_" + center.getZ(), state.tvTexture);
        }
        NativeImage pixels = state.tvTexture.getPixels();
        if (pixels == null) return;

        // A non-positive configured resolution falls back to 64.
        int dataRes = TornadoTrackerEvent.RADAR_RESOLUTION <= 0 ? 64 : TornadoTrackerEvent.RADAR_RESOLUTION;
        // Example: dataRes 64 gives a row stride of 129; renderRes 32 gives 65 cells, scale 256/65
        // ≈ 3.94 and intScale 4, so each cell paints a 4 by 4 block and cell 32 starts at pixel
        // 252.
        int dataGrid = dataRes * 2 + 1;
        int renderGrid = renderRes * 2 + 1;
        float scale = (float) texSize / renderGrid;
        int intScale = Math.max(1, (int) Math.ceil(scale));

        int[] mapColors = new int[texSize * texSize];

        // Terrain is reread only when the centre or renderRes changes; block changes inside the
        // area do not trigger a rebuild.
        boolean rebuildTerrain = state.cachedTerrainColors == null 
                              || state.cachedTerrainPos == null
                              || !state.cachedTerrainPos.equals(center)
                              || state.cachedTerrainRes != renderRes;

        if (rebuildTerrain) {
            state.cachedTerrainColors = new int[texSize * texSize];
            // Dark grey shows wherever no loaded column writes a pixel.
            java.util.Arrays.fill(state.cachedTerrainColors, 0xFF181818);

            // Chunk span covering center ± dataRes; e.g. x 100 with dataRes 64 gives chunks 36>>4
            // = 2 through 164>>4 = 10.
            int minCx = (center.getX() - dataRes) >> 4;
            int maxCx = (center.getX() + dataRes) >> 4;
            int minCz = (center.getZ() - dataRes) >> 4;
            int maxCz = (center.getZ() + dataRes) >> 4;

            for (int cx = minCx; cx <= maxCx; cx++) {
                for (int cz = minCz; cz <= maxCz; cz++) {
                    // With false, unloaded chunks are not loaded and come back null, leaving their
                    // pixels at the fill colour.
                    LevelChunk chunk = level.getChunkSource().getChunk(cx, cz, false);
                    if (chunk == null) continue;
                    for (int lx = 0; lx < 16; lx++) {
                        for (int lz = 0; lz < 16; lz++) {
                            int worldX = (cx << 4) + lx;
                            int worldZ = (cz << 4) + lz;
                            int dx = worldX - center.getX();
                            int dz = worldZ - center.getZ();
                            // Edge chunks reach past the square, so columns outside it are
                            // skipped.
                            if (dx < -dataRes || dx > dataRes || dz < -dataRes || dz > dataRes) continue;

                            // Block offset scaled to render cells, e.g. dx 10 with dataRes 64 and
                            // renderRes 32 gives vx 5; when dataRes exceeds renderRes several
                            // columns share a cell and the last one written wins.
                            int vx = Math.round(((float) dx / dataRes) * renderRes);
                            int vz = Math.round(((float) dz / dataRes) * renderRes);
                            int px = (int) ((vx + renderRes) * scale);
                            int py = (int) ((vz + renderRes) * scale);

                            // WORLD_SURFACE height is one above the top non-air block, hence minus
                            // one; empty columns fall below the build floor and are skipped.
                            int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz) - 1;
                            if (y < level.getMinBuildHeight()) continue;
                            BlockPos pos = new BlockPos(worldX, y, worldZ);
                            int color = chunk.getBlockState(pos).getMapColor(level, pos).col;

                            // Simple relief shading against the northern neighbour
                            float shadeModifier = 0.35f;
                            // The north neighbour is read only within the same chunk, so row lz 0
                            // keeps the flat 0.35; other rows get 0.43, 0.35 or 0.27, which the
                            // clamp leaves unchanged. A red channel of 200 at 0.35 becomes 70.
                            if (lz > 0) {
                                int northY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz - 1) - 1;
                                if (y > northY) {
                                    shadeModifier += 0.08f;
                                } else if (y < northY) {
                                    shadeModifier -= 0.08f;
                                }
                            }
                            shadeModifier = Math.max(0.1f, Math.min(shadeModifier, 1.0f));

                            int r = (int) (((color >> 16) & 0xFF) * shadeModifier);
                            int g = (int) (((color >> 8) & 0xFF) * shadeModifier);
                            int b = (int) ((color & 0xFF) * shadeModifier);

                            // NativeImage expects ABGR pixel order
                            int abgr = (0xFF << 24) | (b << 16) | (g << 8) | r;

                            // Paints intScale by intScale pixels per cell; the bound check drops
                            // pixels past the right and bottom edges.
                            for (int sX = 0; sX < intScale; sX++) {
                                for (int sY = 0; sY < intScale; sY++) {
                                    if (px + sX < texSize && py + sY < texSize) {
                                        state.cachedTerrainColors[(px + sX) + (py + sY) * texSize] = abgr;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            state.cachedTerrainPos = center;
            state.cachedTerrainRes = renderRes;
        }

        // A fresh copy each call keeps the overlays below off the cached terrain.
        System.arraycopy(state.cachedTerrainColors, 0, mapColors, 0, mapColors.length);

        // Mean velocity is subtracted to show storm-relative motion
        float stormMotion = 0.0F;
        // Values within 0.1 of zero are left out of the mean; e.g. 10, 20 and 0.05 give 15, so 10
        // is drawn as -5.
        if (isVel && activeMap != null) {
            float sum = 0.0F;
            int count = 0;
            for (float v : activeMap.values()) {
                if (Math.abs(v) > 0.1f) {
                    sum += v;
                    count++;
                }
            }
            if (count > 0) stormMotion = sum / count;
        }

        if (activeMap != null && !activeMap.isEmpty()) {
            // Walks render cells and maps each back to a data offset, the inverse of the terrain
            // mapping.
            for (int vx = -renderRes; vx <= renderRes; vx++) {
                for (int vz = -renderRes; vz <= renderRes; vz++) {
                    int dx = Math.round(((float) vx / renderRes) * dataRes);
                    int dz = Math.round(((float) vz / renderRes) * dataRes);
                    // Key used by the radar maps: with dataRes 64 the centre cell (0,0) is 65 +
                    // 65*129 = 8450.
                    long id = (long) (dx + dataRes + 1) + (long) (dz + dataRes + 1) * dataGrid;

                    Float val = activeMap.get(id);
                    // -999 marks a cell with no value; the terrain pixel stays.
                    if (val == null || val == -999.0F) continue;

                    boolean hasRadar = true;
                    if (isVel) {
                        Float rVal = reflectivityMaskMap.get(id);
                        // Velocity is drawn only where reflectivity times 75 exceeds 5, i.e. a
                        // stored value above 1/15; cells with no reflectivity entry are hidden
                        // too.
                        if (rVal == null || rVal == -999.0F || (rVal * 75.0F) <= 5.0F) {
                            hasRadar = false;
                        }
                    }

                    if (!hasRadar) continue;

                    float drawVal = val;
                    if (isVel) {
                        drawVal -= stormMotion;
                    }

                    float[] c = resolveColor(drawVal, isVel, palette);
                    // Alpha 0 from resolveColor means below threshold, so the terrain pixel stays.
                    if (c[3] > 0) {
                        // Palette channels are 0..1 floats, turned back into bytes here.
                        int r = (int) (c[0] * 255);
                        int g = (int) (c[1] * 255);
                        int b = (int) (c[2] * 255);
                        int abgr = (0xFF << 24) | (b << 16) | (g << 8) | r;

                        int px = (int) ((vx + renderRes) * scale);
                        int py = (int) ((vz + renderRes) * scale);
                        for (int sX = 0; sX < intScale; sX++) {
                            for (int sY = 0; sY < intScale; sY++) {
                                if (px + sX < texSize && py + sY < texSize) {
                                    mapColors[(px + sX) + (py + sY) * texSize] = abgr;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Icons and products need both reflectivity and velocity; with either empty only terrain
        // and cells are drawn.
        if (reflectivityMaskMap != null
                && velocityMap != null
                && !reflectivityMaskMap.isEmpty()
                && !velocityMap.isEmpty()) {

            // Size of one render cell in the units RADAR_SIM_SIZE uses; dividing a cell centre by
            // it gives an offset placed with the same pixel formula as the cells.
            float radarStep = TornadoTrackerEvent.RADAR_SIM_SIZE
                    / Math.max(1, renderRes);

            for (TornadoTrackerScreen.StormCell cell : RadarAnalysis.analyzeCells(
                    reflectivityMaskMap,
                    velocityMap,
                    renderRes
            )) {
                // Only cells Polygon.isTornadicCell accepts get an icon, coloured by warningTier
                // of the cell's maxWindSpeed.
                if (!Polygon.isTornadicCell(cell)) continue;

                float vx = cell.getCenterX() / radarStep;
                float vz = cell.getCenterZ() / radarStep;

                int px = (int) ((vx + renderRes) * scale);
                int py = (int) ((vz + renderRes) * scale);

                drawTvWarningIcon(
                        mapColors,
                        texSize,
                        px,
                        py,
                        RadarAnalysis.warningTier(cell.maxWindSpeed)
                );
            }

            // Products are analysed around the block centre of the wall origin, hence the 0.5
            // offsets, and drawn last so they sit above the icons.
            WeatherProductManager.drawTvProducts(
                    mapColors,
                    texSize,
                    WeatherProductManager.analyze(
                            level,
                            reflectivityMaskMap,
                            velocityMap,
                            renderRes,
                            center.getX() + 0.5D,
                            center.getZ() + 0.5D
                    ),
                    renderRes
            );
        }

        // All pixels go into the NativeImage before a single upload to the GPU.
        for (int py = 0; py < texSize; py++) {
            for (int px = 0; px < texSize; px++) {
                pixels.setPixelRGBA(px, py, mapColors[px + py * texSize]);
            }
        }
        state.tvTexture.upload();

        state.lastMappedPos = center;
        state.lastRes = renderRes;
    }

    /**
     * Draws the whole wall from its origin block; other blocks of the wall return early. Order:
     * purge stale states, find the layout, sync linked radar and station, set a pose facing out of
     * the block, backing quad, calendar or radar content, bezel. After the first push, each push
     * is matched by a pop before returning.
     */
    @Override
    public void render(TvBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (blockEntity.getBlockState() == null || !blockEntity.getBlockState().hasProperty(TvBlock.FACING)) return;

        Level level = blockEntity.getLevel();
        if (level == null) return;

        BlockPos pos = blockEntity.getBlockPos();
        Direction facing = blockEntity.getBlockState().getValue(TvBlock.FACING);

        // On ticks divisible by 100, states not redrawn for over 300 ticks are closed and removed,
        // freeing textures of walls no longer drawn. Calendar walls never create a state.
        if (level.getGameTime() % 100 == 0) {
            RENDER_STATES.entrySet().removeIf(entry -> {
                boolean isOld = level.getGameTime() - entry.getValue().lastUpdateTick > 300;
                if (isOld) entry.getValue().close();
                return isOld;
            });
        }

        TvWallLayout layout = TvWallLayout.find(level, pos, facing);
        BlockPos origin = layout.origin();
        // Only the origin draws, so a wall of many blocks is drawn once per frame.
        if (!pos.equals(origin)) return;
        int width = layout.width();
        int height = layout.height();

        TvBlockEntity originBE = null;
        if (level != null && level.getBlockEntity(origin) instanceof TvBlockEntity be) originBE = be;

        if (originBE == null) return;

        // The origin's links overwrite the shared TornadoTrackerEvent fields whenever they differ,
        // so the last wall rendered decides what those fields point to; LAST_SCAN_POS is set along
        // with the radar.
        if (originBE.getLinkedRadar() != null && !originBE.getLinkedRadar().equals(TornadoTrackerEvent.LINKED_RADAR)) {
            TornadoTrackerEvent.LINKED_RADAR = originBE.getLinkedRadar();
            TornadoTrackerEvent.LAST_SCAN_POS = originBE.getLinkedRadar();
        }
        
        if (originBE.getLinkedStation() != null && !originBE.getLinkedStation().equals(TornadoTrackerEvent.LINKED_STATION)) {
            TornadoTrackerEvent.LINKED_STATION = originBE.getLinkedStation();
        }

        poseStack.pushPose();
        poseStack.translate(0.5D, 0.5D, 0.5D);

        // Normal along the facing direction, given to every vertex.
        float nx = 0, ny = 0, nz = 0;
        switch (facing) {
            case UP -> ny = 1; case DOWN -> ny = -1; case NORTH -> nz = -1;
            case SOUTH -> nz = 1; case WEST -> nx = -1; case EAST -> nx = 1;
        }

        // Turns local +Z to point out of the facing side, so quads drawn at z 0 in local x/y lie
        // on that face after the translate below; e.g. UP rotates -90 about X, taking +Z to +Y.
        switch (facing) {
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0f));
            case NORTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(0.0f));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0f));
        }

        // 0.501 puts the screen just outside the block face so it does not z-fight with it; the
        // quad is then moved by half the extra size and scaled, e.g. a 3 by 2 wall shifts 1 and
        // 0.5 blocks and the unit quad spans 3 by 2 blocks.
        poseStack.translate(0.0F, 0.0F, 0.501F);
        poseStack.translate((width - 1) * 0.5F, (height - 1) * 0.5F, 0.0f);
        poseStack.scale(width, height, 1.0F);

        // Packed full block and sky light, so the screen is lit the same in any surroundings.
        final int GLOW_LIGHT = 15728880;
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityTranslucent(SCREEN_TEXTURE));
        Matrix4f bgMatrix = poseStack.last().pose();

        // Opaque black backing over the whole wall.
        addQuad(buffer, bgMatrix, -0.5f, -0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f, GLOW_LIGHT, packedOverlay, nx, ny, nz);

        if (originBE.getMode() == TvBlockEntity.TvMode.CALENDAR) {
            poseStack.pushPose();
            // Each layer sits slightly further out: content at +0.015, text 0.01 beyond it, bezel
            // at +0.045.
            poseStack.translate(0.0F, 0.0F, 0.015F);
            addQuad(buffer, poseStack.last().pose(), -0.5f, -0.5f, 0.5f, 0.5f, 0.1f, 0.1f, 0.15f, 0.85f, GLOW_LIGHT, packedOverlay, nx, ny, nz);
            poseStack.translate(0.0F, 0.0F, 0.01F);
            // Undoes the wall scale so text is not stretched, then fits a 160 by 80 font-unit area
            // into 90% of the wall; e.g. 2 by 1 gives min(1.8/160, 0.9/80) = 0.01125. Y is negated
            // because font coordinates grow downward.
            poseStack.scale(1.0f / width, 1.0f / height, 1.0f);
            float scale = Math.min((width * 0.9f) / 160f, (height * 0.9f) / 80f);
            poseStack.scale(scale, -scale, scale);
            Matrix4f matrix = poseStack.last().pose();
            Font font = Minecraft.getInstance().font;
            String dateText = "Loading...";
            String yearText = "";
            // Any failure from SeasonHandler leaves "Loading..." and an empty year line.
            try {
                if (level != null) {
                    int day = SeasonHandler.getDayInMonth(level);
                    int month = SeasonHandler.getMonth(level);
                    String monthName = SeasonHandler.getMonthName(month);
                    int year = SeasonHandler.getYear(level);
                    dateText = monthName + " " + day;
                    yearText = "Year " + year;
                }
            } catch (Exception e) {}
            String spcString = TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
            int spcColor = 0xFFFFFF;
            try {
                spcColor = TornadoTrackerEvent.CURRENT_SPC_COLOR;
            } catch (Exception e) {}
            // A null, empty or NO SIGNAL outlook shows a red notice instead.
            if (spcString == null || spcString.equals("NO SIGNAL") || spcString.isEmpty()) {
                spcString = "No station data (use Storm Data Core)";
                spcColor = 0xFF5555;
            } else {
                spcString = "Live Risk: " + spcString;
            }
            String header = "LOCAL WEATHER CENTER";
            // Lines are centred by offsetting half their width; the date is drawn at 1.5 times
            // size.
            font.drawInBatch(header, -font.width(header) / 2f, -22f, 0xFFFF, true, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
            poseStack.pushPose();
            poseStack.translate(0f, -6f, 0f);
            poseStack.scale(1.5f, 1.5f, 1f);
            font.drawInBatch(dateText, -font.width(dateText) / 2f, 0f, 0xFFFFFF, true, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
            poseStack.popPose();
            font.drawInBatch(yearText, -font.width(yearText) / 2f, 10f, 0xAAAAAA, true, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
            font.drawInBatch(spcString, -font.width(spcString) / 2f, 24f, spcColor, true, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);

            poseStack.popPose();

        } else {

        boolean isVel = (originBE.getMode() == TvBlockEntity.TvMode.VELOCITY);
        ColorPalette activePalette = originBE.getColorPalette();
        // Velocity mode colours velocity but still masks it with reflectivity.
        java.util.Map<Long, Float> livePrimaryMap = isVel ? TornadoTrackerEvent.VELOCITY_MAP : TornadoTrackerEvent.REFLECTIVITY_MAP;
        java.util.Map<Long, Float> liveReflectivityMap = TornadoTrackerEvent.REFLECTIVITY_MAP;

        TvRenderState state = RENDER_STATES.computeIfAbsent(origin, k -> new TvRenderState());

        int renderRes = Config.radarResolution;

        long currentTick = level.getGameTime();
        // Copies are taken once per frame, so changes to the static maps do not affect this draw.
        java.util.Map<Long, Float> activeMap = snapshotMap(livePrimaryMap);
        java.util.Map<Long, Float> reflectivityMaskMap = snapshotMap(liveReflectivityMap);
        java.util.Map<Long, Float> velocityMap = snapshotMap(TornadoTrackerEvent.VELOCITY_MAP);

        if (!activeMap.isEmpty()) {
            state.lastPrimarySnapshot = activeMap;
            state.lastReflectivitySnapshot = reflectivityMaskMap;
            state.lastVelocitySnapshot = velocityMap;
            state.lastNonEmptyTick = currentTick;
        } else {
            // Keep showing the last frame briefly while the feed is empty
            boolean canHoldFrame = state.tvTexture != null
                    && !state.lastPrimarySnapshot.isEmpty()
                    && state.lastNonEmptyTick >= 0
                    && currentTick - state.lastNonEmptyTick <= 80L;
            // Holds only when a texture exists and for at most 80 ticks after the last non-empty
            // snapshot; e.g. data last seen at tick 1000 is reused through tick 1080.
            if (canHoldFrame) {
                activeMap = state.lastPrimarySnapshot;
                reflectivityMaskMap = state.lastReflectivitySnapshot;
                velocityMap = state.lastVelocitySnapshot;
            }
        }
        boolean mapHasData = !activeMap.isEmpty();

        // A redraw is forced on first use, when the delay expires, when the position moves 16 or
        // more blocks, when resolution, mode or palette change, or when data appears or
        // disappears; otherwise the existing texture is reused.
        boolean forceUpdate = state.tvTexture == null
                || currentTick >= state.nextPacketTick
                || state.lastMappedPos == null
                || !state.lastMappedPos.closerThan(origin, 16.0D)
                || state.lastRes != renderRes
                || state.lastIsVel != isVel
                || (activePalette != null && !state.lastPaletteName.equals(activePalette.name()))
                || state.lastMapHadData != mapHasData;

        if (forceUpdate) {
            updateTvTexture(level, origin, renderRes, activeMap, reflectivityMaskMap, velocityMap, isVel, activePalette, state);
            state.lastUpdateTick = currentTick;
            state.nextPacketTick = currentTick + RadarPacketCache.nextDelayTicks();
            state.lastIsVel = isVel;
            state.lastMapHadData = mapHasData;
            if (activePalette != null) state.lastPaletteName = activePalette.name();
        }

        poseStack.pushPose();
        poseStack.translate(0.0F, 0.0F, 0.015F);

        if (state.tvTextureLoc != null) {
            // A white tint leaves the texture's colours unchanged.
            VertexConsumer tvBuffer = bufferSource.getBuffer(RenderType.text(state.tvTextureLoc));
            addQuad(tvBuffer, poseStack.last().pose(), -0.5f, -0.5f, 0.5f, 0.5f, 1f, 1f, 1f, 1f, GLOW_LIGHT, packedOverlay, nx, ny, nz);

            poseStack.translate(0.0F, 0.0F, 0.01F);
            poseStack.scale(1.0f / width, 1.0f / height, 1.0f);
            // Same fit as the calendar text, shrunk to 75%.
            float scale = Math.min((width * 0.9f) / 160f, (height * 0.9f) / 80f) * 0.75f;
            poseStack.scale(scale, -scale, scale);

            Font font = Minecraft.getInstance().font;
            String modeStr = isVel ? "VELOCITY (SRM)" : "REFLECTIVITY";
            int modeColor = isVel ? 0x00FF00 : 0xFFFF00;
            // Font units of the same 160 by 80 text area as the calendar's.
            font.drawInBatch(modeStr, -100, -45, modeColor, true, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);

            if (activeMap == null || activeMap.isEmpty()) {
                String spcCheck = TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
                // A missing or NO SIGNAL outlook is read as no link; otherwise an empty map is
                // shown as no precipitation.
                String infoStr = (spcCheck == null || spcCheck.equals("NO SIGNAL")) ? "AWAITING LINK / NO SIGNAL" : "CLEAR SKIES / NO PRECIP";
                font.drawInBatch(infoStr, -100, -30, 0xAAAAAA, true, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
            }
        }

        poseStack.popPose();
        }

        // Drawn in both modes, still under the wall scale.
        drawWallBezel(poseStack, bufferSource, packedOverlay, nx, ny, nz, width, height, GLOW_LIGHT);

        poseStack.popPose();
    }

    /**
     * Draws four dark frame strips around the wall's edge at +0.045 and, on walls of more than two
     * blocks, two lighter strips inside the top and low-x edges. The pose is still scaled by width
     * and height, so an edge of 0.055/width quad units is 0.055 blocks on any wall; e.g. width 4
     * gives 0.01375.
     */
    private void drawWallBezel(PoseStack poseStack, MultiBufferSource buffers, int packedOverlay, float nx, float ny, float nz, int width, int height, int light) {
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.0F, 0.045F);
        Matrix4f matrix = poseStack.last().pose();
        VertexConsumer frame = buffers.getBuffer(RenderType.entityTranslucent(SCREEN_TEXTURE));

        float xEdge = Math.min(0.08f, 0.055f / Math.max(1, width));
        float yEdge = Math.min(0.08f, 0.055f / Math.max(1, height));
        float r = 0.035f;
        float g = 0.045f;
        float b = 0.055f;
        addQuad(frame, matrix, -0.5f, -0.5f, -0.5f + xEdge, 0.5f, r, g, b, 1f, light, packedOverlay, nx, ny, nz);
        addQuad(frame, matrix, 0.5f - xEdge, -0.5f, 0.5f, 0.5f, r, g, b, 1f, light, packedOverlay, nx, ny, nz);
        addQuad(frame, matrix, -0.5f, -0.5f, 0.5f, -0.5f + yEdge, r, g, b, 1f, light, packedOverlay, nx, ny, nz);
        addQuad(frame, matrix, -0.5f, 0.5f - yEdge, 0.5f, 0.5f, r, g, b, 1f, light, packedOverlay, nx, ny, nz);

        if (width * height > 2) {
            float hiX = Math.min(0.02f, 0.012f / width);
            float hiY = Math.min(0.02f, 0.012f / height);
            addQuad(frame, matrix, -0.5f + xEdge, 0.5f - yEdge - hiY, 0.5f - xEdge, 0.5f - yEdge, 0.16f, 0.19f, 0.22f, 1f, light, packedOverlay, nx, ny, nz);
            addQuad(frame, matrix, -0.5f + xEdge, -0.5f + yEdge, -0.5f + xEdge + hiX, 0.5f - yEdge, 0.12f, 0.14f, 0.17f, 1f, light, packedOverlay, nx, ny, nz);
        }
        poseStack.popPose();
    }

    /**
     * Returns a private copy, or an immutable empty map for null, empty or a copy that throws;
     * callers never get null.
     */
    private java.util.Map<Long, Float> snapshotMap(java.util.Map<Long, Float> source) {
        if (source == null || source.isEmpty()) return java.util.Collections.emptyMap();
        try {
            return new java.util.HashMap<>(source);
        } catch (Exception ignored) {
            return java.util.Collections.emptyMap();
        }
    }

    /**
     * Maps a value to RGBA from a palette slot 0..59; alpha 0 means skip. Velocity: val/95 clamped
     * to ±1 and spread over 0..59, so 0 gives 29, 95 gives 59 and -95 gives 0. Reflectivity:
     * val*75 taken as dBZ, below 5 blank, 5..85 spread over 0..59, e.g. 0.6 → 45 dBZ → 29.
     */
    private float[] resolveColor(float val, boolean isVel, ColorPalette palette) {

        // -999 is the no-data mark; reflectivity at or below 0.01 is blank, while velocity of
        // either sign is drawn.
        if (val == -999.0F || (val <= 0.01f && !isVel)) return new float[]{0,0,0,0};

        int index;
        if (isVel) {
            float norm = Math.max(-1.0F, Math.min(1.0F, val / 95.0F));
            index = (int) (((norm + 1.0F) / 2.0F) * 59);
        } else {
            float dbz = val * 75.0F;
            if (dbz < 5.0F) return new float[]{0,0,0,0};
            float norm = Math.max(0.0F, Math.min(1.0F, (dbz - 5.0F) / 80.0F));
            index = (int) (norm * 59);
        }

        // The clamp keeps the index within 0..59, so each table needs at least 60 entries.
        index = Math.max(0, Math.min(59, index));

        // Null or unknown names use the standard tables; HIGH_CONTRAST has only a reflectivity
        // table, so velocity uses the standard one for it.
        String palName = (palette != null) ? palette.name() : "STANDARD";
        int[] activeArray;

        if (isVel) {
            activeArray = switch (palName) {
                case "COLORBLIND" -> RadarColorTables.VEL_COLORBLIND;
                case "NWS_CLASSIC" -> RadarColorTables.VEL_NWS_CLASSIC;
                case "MONOCHROME" -> RadarColorTables.VEL_MONOCHROME;
                case "RETRO" -> RadarColorTables.VEL_RETRO;
                default -> RadarColorTables.VEL_STANDARD;
            };
        } else {
            activeArray = switch (palName) {
                case "HIGH_CONTRAST" -> RadarColorTables.REF_HIGH_CONTRAST;
                case "COLORBLIND" -> RadarColorTables.REF_COLORBLIND;
                case "NWS_CLASSIC" -> RadarColorTables.REF_NWS_CLASSIC;
                case "MONOCHROME" -> RadarColorTables.REF_MONOCHROME;
                case "RETRO" -> RadarColorTables.REF_RETRO;
                default -> RadarColorTables.REF_STANDARD;
            };
        }

        // Table entries are read as 0xRRGGBB.
        int hex = activeArray[index];
        float r = ((hex >> 16) & 0xFF) / 255f;
        float g = ((hex >> 8) & 0xFF) / 255f;
        float b = (hex & 0xFF) / 255f;
        return new float[]{r, g, b, 1f};
    }

    /**
     * Paints a 17 by 20 pixel dark panel around (cx, cy) with a triangle outline and a bar and dot
     * inside, in the tier's colour; tiers 1 to 4 have their own colours and any other tier uses
     * the default.
     */
    private void drawTvWarningIcon(
            int[] pixels,
            int texSize,
            int cx,
            int cy,
            int tier
    ) {
        int panel = toAbgr(0x090B10);
        int color = toAbgr(switch (tier) {
            case 1 -> 0xFFE600;
            case 2 -> 0xFF7800;
            case 3 -> 0xFF1010;
            case 4 -> 0xFF12F6;
            default -> 0x18FF40;
        });

        fillRect(pixels, texSize, cx - 8, cy - 9, cx + 8, cy + 10, panel);
        drawLine(pixels, texSize, cx, cy - 7, cx - 6, cy + 5, color);
        drawLine(pixels, texSize, cx - 6, cy + 5, cx + 6, cy + 5, color);
        drawLine(pixels, texSize, cx + 6, cy + 5, cx, cy - 7, color);
        fillRect(pixels, texSize, cx - 1, cy - 3, cx + 1, cy + 3, color);
        fillRect(pixels, texSize, cx - 1, cy + 6, cx + 1, cy + 8, color);
    }

    /**
     * Fills the inclusive rectangle clipped to the texture; a rectangle fully off the texture
     * paints nothing.
     */
    private void fillRect(
            int[] pixels,
            int texSize,
            int x1,
            int y1,
            int x2,
            int y2,
            int color
    ) {
        for (int y = Math.max(0, y1); y <= Math.min(texSize - 1, y2); y++) {
            for (int x = Math.max(0, x1); x <= Math.min(texSize - 1, x2); x++) {
                pixels[x + y * texSize] = color;
            }
        }
    }

    /**
     * Bresenham line including both endpoints; each pixel is clipped on its own, so a line partly
     * off the texture draws its visible part and the loop still ends at the endpoint.
     */
    private void drawLine(
            int[] pixels,
            int texSize,
            int x1,
            int y1,
            int x2,
            int y2,
            int color
    ) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            if (x1 >= 0 && x1 < texSize && y1 >= 0 && y1 < texSize) {
                pixels[x1 + y1 * texSize] = color;
            }
            if (x1 == x2 && y1 == y2) break;

            // err tracks the distance from the ideal line; stepping in x, y or both keeps it
            // bounded.
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * E.g. 0x112233 becomes 0xFF332211: opaque, with red in the low byte as the texture pixels
     * expect.
     */
    static int toAbgr(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return (0xFF << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Emits the four corners of a rectangle at local z 0, transformed by matrix; v is 1 at y1 and
     * 0 at y2, so with y1 below y2 the texture's first row appears at the top.
     */
    private void addQuad(VertexConsumer buffer, Matrix4f matrix, float x1, float y1, float x2, float y2, float r, float g, float b, float a, int packedLight, int packedOverlay, float nx, float ny, float nz) {
        buffer.addVertex(matrix, x1, y1, 0).setColor(r, g, b, a).setUv(0, 1).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x2, y1, 0).setColor(r, g, b, a).setUv(1, 1).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x2, y2, 0).setColor(r, g, b, a).setUv(1, 0).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x1, y2, 0).setColor(r, g, b, a).setUv(0, 0).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
    }
}
