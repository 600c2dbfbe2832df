/*
 * Turns storm cells into square warning boxes and rasterises their outlines into a TV texture.
 * Both methods use the same render grid and block step that RadarAnalysis uses.
 */
package org.r.lwm;

import net.minecraft.world.level.Level;

public class WeatherProductManager {

    /** Tornado (red) and severe thunderstorm (yellow) warnings, as squares of the cell's radius. */
    public static java.util.List<Polygon> analyze(Level level, java.util.Map<Long, Float> reflectivity, java.util.Map<Long, Float> velocity, int renderRes, double x, double z) {
        java.util.List<Polygon> products = new java.util.ArrayList<>();
        for (TornadoTrackerScreen.StormCell cell : RadarAnalysis.analyzeCells(reflectivity, velocity, renderRes)) {
            // Below 58 mph there is no box; from 58 up to 65 the box is yellow, and at 65 or more
            // it is red, as Polygon.isTornadicCell decides.
            if (cell.maxWindSpeed < 58.0F) continue;
            float west = cell.getCenterX() - cell.radius, east = cell.getCenterX() + cell.radius;
            float north = cell.getCenterZ() - cell.radius, south = cell.getCenterZ() + cell.radius;
            // The corners run north-west, north-east, south-east, south-west, so each consecutive
            // pair is an edge.
            products.add(new Polygon(new float[]{west, east, east, west}, new float[]{north, north, south, south},
                    Polygon.isTornadicCell(cell) ? 0xFF0000 : 0xFFFF00));
        }
        return products;
    }

    // Placed as the renderer places its warning icons.
    public static void drawTvProducts(int[] pixels, int texSize, java.util.List<Polygon> products, int renderRes) {
        float radarStep = TornadoTrackerEvent.RADAR_SIM_SIZE / Math.max(1, renderRes);
        // Pixels per render cell: a 256 pixel texture at renderRes 64 gives 256 / 129 = 1.98.
        float scale = (float) texSize / (renderRes * 2 + 1);
        for (Polygon polygon : products) {
            int abgr = TvBlockEntityRenderer.toAbgr(polygon.color());
            float[] xs = polygon.xs(), zs = polygon.zs();
            // j trails i, so the first pass draws the closing edge from the last corner to the
            // first.
            for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
                // Converts block offset to render cell, then to pixel: x = 30 at step 1 gives (30
                // + 64) * 1.98 = 186.5.
                float x1 = (xs[j] / radarStep + renderRes) * scale, y1 = (zs[j] / radarStep + renderRes) * scale;
                float x2 = (xs[i] / radarStep + renderRes) * scale, y2 = (zs[i] / radarStep + renderRes) * scale;
                // One step per pixel along the longer axis leaves no gaps; points off the texture
                // are dropped one by one.
                int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1))));
                for (int s = 0; s <= steps; s++) {
                    int px = (int) (x1 + (x2 - x1) * s / steps);
                    int py = (int) (y1 + (y2 - y1) * s / steps);
                    if (px >= 0 && px < texSize && py >= 0 && py < texSize) pixels[px + py * texSize] = abgr;
                }
            }
        }
    }
}
