/*
 * Exercises the mod through Main's helpers. Tests build a TV wall at a new origin, add storms,
 * pass the wall and RENDERER to Main.run, then check the static scan maps and outlook, the wall's
 * texture or the printed labels. Other tests call RadarAnalysis, RadarPacketCache and TvWallLayout
 * directly. The static state of TornadoTrackerEvent and RadarPacketCache outlives each test.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.weather.Storm;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class LwmTest {
    static final BlockEntityRenderer<TvBlockEntity> RENDERER = Main.boot();
    /**
     * RED is abgr(0xFF0000) = 0xFF0000FF, the form in which the texture returns pixels.
     */
    static final int RED = 0xFF0000FF, PANEL = 0xFF100B09;
    static int walls;
    ClientLevel level;
    BlockPos origin;
    java.util.List<BlockPos> wall;

    // A south-facing wall, with a storm 30 blocks east per rotation.
    void wall(float... rotations) {
        origin = new BlockPos(1000 * ++walls, 80, 0);
        level = Main.world(origin);
        for (float rotation : rotations) Storm.getStorms(level).add(new Storm(origin.getX() + 30, 0, 20, 65, rotation, 0, 0));
        wall = Main.placeWall(level, origin, Direction.NORTH, Direction.EAST, Direction.UP);
        // The scan map and the outlook are static and outlive tests, so each new wall resets them.
        TornadoTrackerEvent.REFLECTIVITY_MAP = new java.util.HashMap<>();
        TornadoTrackerEvent.CURRENT_SPC_OUTLOOK = "NO SIGNAL";
    }

    /**
     * The scan key at resolution 64 is (dx + 65) + (dz + 65) * 129, so id(30, 0) = 8480.
     */
    static long id(int dx, int dz) {
        return (dx + 65) + (dz + 65) * 129L;
    }

    int pixel(float dx, float dz) {
        // Spreads one block per render cell over 256 pixels: dx = 30 reads column (int) (94 * 256
        // / 129) = 186.
        return Main.texture(origin).getPixels().getPixelRGBA((int) ((dx + 64) * (256f / 129)), (int) ((dz + 64) * (256f / 129)));
    }

    boolean painted(int color) {
        return java.util.stream.IntStream.range(0, 65536).anyMatch(i -> Main.texture(origin).getPixels().getPixelRGBA(i % 256, i / 256) == color);
    }

    static int abgr(int rgb) {
        // Makes the colour opaque and swaps red and blue, matching what getPixelRGBA returns.
        return 0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF);
    }

    String printedByATick() {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(bytes));
        Main.run(level, RENDERER, wall, 1);
        System.setOut(out);
        return bytes.toString();
    }

    @Test
    void bootRegistersTheRendererAndLoadsTheConfig() {
        assertEquals(java.util.List.of(TvBlockEntityRenderer.class, 64), java.util.List.of(RENDERER.getClass(), Config.radarResolution));
    }

    @Test
    void findsTheWallFromEachOfItsBlocks() {
        wall();
        // Builds a second 3 by 2 wall nine blocks up with other directions. Every block of both
        // walls must find its own wall's first listed block as origin.
        java.util.List<BlockPos> up = Main.placeWall(level, origin.relative(Direction.UP, 9), Direction.DOWN, Direction.EAST, Direction.NORTH);
        for (java.util.List<BlockPos> blocks : java.util.List.of(wall, up)) {
            for (BlockPos pos : blocks) {
                TvWallLayout layout = TvWallLayout.find(level, pos, level.getBlockState(pos).getValue(TvBlock.FACING));
                assertEquals(java.util.List.of(blocks.get(0), 3, 2), java.util.List.of(layout.origin(), layout.width(), layout.height()));
            }
        }
        AABB bounds = RENDERER.getRenderBoundingBox((TvBlockEntity) level.getBlockEntity(wall.get(5)));
        // Even when asked for wall.get(5) rather than the origin, the renderer's box spans the
        // whole 3 by 2 by 1 wall.
        assertEquals(new AABB(origin.getX(), 80, 0, origin.getX() + 3, 82, 1), bounds);
    }

    @Test
    void usesSwitchTheOriginAndSurviveALoad() {
        wall();
        // Uses land on blocks other than the origin: one plain use gives VELOCITY, and two
        // sneaking uses go from STANDARD through HIGH_CONTRAST to COLORBLIND.
        Main.use(level, wall.get(5), false);
        Main.use(level, wall.get(3), true);
        Main.use(level, wall.get(3), true);
        TvBlockEntity tv = (TvBlockEntity) level.getBlockEntity(origin);
        TvBlockEntity loaded = new TvBlockEntity(origin, tv.getBlockState());
        loaded.loadWithComponents(tv.getUpdateTag(null), null);
        assertEquals(java.util.List.of(TvBlockEntity.TvMode.VELOCITY, ColorPalette.COLORBLIND), java.util.List.of(loaded.getMode(), loaded.getColorPalette()));
    }

    @Test
    void scansARotatingStormAndWarnsOfIt() {
        wall(100);
        Main.run(level, RENDERER, wall, 20);
        java.util.Map<Long, Float> reflectivity = TornadoTrackerEvent.REFLECTIVITY_MAP, velocity = TornadoTrackerEvent.VELOCITY_MAP;
        // Values are stored as dBZ / 75, so a 65 dBZ core reads 65 / 75.
        assertEquals(65 / 75f, reflectivity.get(id(30, 0)), 1e-4);
        assertNull(reflectivity.get(id(0, 0)));
        assertEquals(reflectivity.keySet(), velocity.keySet());
        // Expects a couplet: inbound north of the core at dz = -7 and outbound south of it at dz =
        // 7.
        assertTrue(velocity.get(id(30, -7)) < -50 && velocity.get(id(30, 7)) > 50);
        // SLGT is level 3, which means tier 1, so the couplet's half-range lies between 86 and 111
        // mph.
        assertEquals("SLGT", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);
        // 48.75 dBZ half way out, terrain beside the storm, and the warning icon above its core.
        assertEquals(abgr(RadarColorTables.REF_STANDARD[32]), pixel(30, 10));
        assertNotEquals(0xFF181818, pixel(-30, 0));
        assertEquals(PANEL, pixel(33.5f, -4));
        assertTrue(painted(RED));

        // A plain use switches to VELOCITY. In ABGR the low byte is red and the next byte green,
        // so the inbound pixel must be greener and the outbound one redder.
        Main.use(level, origin, false);
        Main.run(level, RENDERER, wall, 1);
        int inbound = pixel(30, -7), outbound = pixel(30, 7);
        assertTrue((inbound >> 8 & 0xFF) > (inbound & 0xFF) && (outbound & 0xFF) > (outbound >> 8 & 0xFF));
    }

    @Test
    void aStormWithoutRotationIsAThunderstormInTheChosenPalette() throws ReflectiveOperationException {
        wall();
        Main.run(level, RENDERER, wall, 20);
        // With no storm there are no cells, which gives NONE rather than TSTM.
        assertEquals("NONE", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);
        wall(0);
        // A sneaking use moves the palette to HIGH_CONTRAST. Rotation 0 leaves cells but none
        // tornadic, so the outlook is TSTM and no warning box is drawn.
        Main.use(level, origin, true);
        Main.run(level, RENDERER, wall, 20);
        assertEquals("TSTM", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);
        assertEquals(abgr(RadarColorTables.REF_HIGH_CONTRAST[32]), pixel(30, 10));
        assertFalse(painted(PANEL) || painted(RED));
        for (java.lang.reflect.Field table : RadarColorTables.class.getFields()) assertTrue(((int[]) table.get(null)).length >= 60);
    }

    @Test
    void analyzeCellsJoinsOnlyEchoOf40DbzOrMore() {
        java.util.Map<Long, Float> reflectivity = new java.util.HashMap<>();
        // Along dz = 0, cells with |dx| < 8 hold 0.4 * 75 = 30 dBZ, below 40. This leaves two
        // 3-cell runs, -10 to -8 and 8 to 10.
        for (int dx = -10; dx <= 10; dx++) reflectivity.put(id(dx, 0), Math.abs(dx) < 8 ? 0.4F : 0.6F);
        java.util.List<Float> found = new java.util.ArrayList<>();
        for (TornadoTrackerScreen.StormCell cell : RadarAnalysis.analyzeCells(reflectivity, java.util.Map.of(id(-10, 0), -50F, id(-8, 0), 30F), 64)) {
            found.addAll(java.util.List.of(cell.getCenterX(), cell.getCenterZ(), cell.maxWindSpeed));
        }
        // The left cell has centre -9 and rotation (30 - -50) / 2 = 40; the right cell has centre
        // 9, no velocities and rotation 0.
        assertEquals(java.util.List.of(-9F, 0F, 40F, 9F, 0F, 0F), found);
    }

    @Test
    void warningTiersStartAtTheEfBounds() {
        float[] winds = {85.9F, 86, 110.9F, 111, 135.9F, 136, 165.9F, 166};
        // (i + 1) / 2 gives 0, 1, 1, 2, 2, 3, 3, 4, so a speed just below each bound stays in the
        // lower tier.
        for (int i = 0; i < winds.length; i++) assertEquals((i + 1) / 2, RadarAnalysis.warningTier(winds[i]));
    }

    @Test
    void nextDelayIsTheIntervalBetweenScans() {
        // Recording twice makes the result independent of scans that earlier tests left behind;
        // the second check shows a zero gap is raised to 1.
        RadarPacketCache.record(100);
        RadarPacketCache.record(130);
        assertEquals(30, RadarPacketCache.nextDelayTicks());
        RadarPacketCache.record(130);
        assertEquals(1, RadarPacketCache.nextDelayTicks());
    }

    @Test
    void calendarShowsTheDateAndNoStationBeforeAScan() {
        wall();
        // Sets day 45 at 24000 ticks a day; two plain uses then go from REFLECTIVITY through
        // VELOCITY to CALENDAR.
        level.setDayTime(45 * 24000);
        Main.use(level, origin, false);
        Main.use(level, origin, false);
        String printed = printedByATick();
        assertTrue(printed.contains("February 16 #") && printed.contains("Year 1 #") && printed.contains("No station data"), printed);
    }

    @Test
    void radarLabelsSitOnTheWallsFace() {
        wall();
        String printed = printedByATick();
        // 100 font units left of the middle of the 3 by 2 wall's face, and 45 and 30 above it.
        assertTrue(printed.contains("REFLECTIVITY #FFFF00 at (0.234, 1.570, 1.026)"), printed);
        assertTrue(printed.contains("AWAITING LINK / NO SIGNAL #AAAAAA at (0.234, 1.380, 1.026)"), printed);
    }
}
