/*
 * Flood-fills a scan's strong echo into storm cells and reduces each cell to a centre, radius and
 * rotation speed. It also grades a wind speed into an EF warning tier. The tick handler and the
 * warning overlay both call analyzeCells.
 */
package org.r.lwm;

public class RadarAnalysis {

    /** Joins 4-connected render cells of at least 40 dBZ, keyed as the renderer keys them. */
    public static java.util.List<TornadoTrackerScreen.StormCell> analyzeCells(java.util.Map<Long, Float> reflectivity, java.util.Map<Long, Float> velocity, int renderRes) {
        // Keys come from the scan's data grid, while the fill walks a render grid of 2 * renderRes
        // + 1 cells a side.
        int dataRes = TornadoTrackerEvent.RADAR_RESOLUTION;
        int grid = renderRes * 2 + 1;
        long[] ids = new long[grid * grid];
        boolean[] open = new boolean[grid * grid];
        for (int i = 0; i < ids.length; i++) {
            // Scales a render offset to a data offset: with renderRes 32 and dataRes 64, column 33
            // has offset 1 and samples data offset round(1 / 32 * 64) = 2.
            int dx = Math.round(((float) (i % grid - renderRes) / renderRes) * dataRes);
            int dz = Math.round(((float) (i / grid - renderRes) / renderRes) * dataRes);
            ids[i] = (long) (dx + dataRes + 1) + (long) (dz + dataRes + 1) * (dataRes * 2 + 1);
            Float dbz = reflectivity.get(ids[i]);
            // The maps store dBZ / 75, so this recovers dBZ; an absent key means no echo.
            open[i] = dbz != null && dbz * 75.0F >= 40.0F;
        }

        // Blocks per render cell, used to turn mean offsets into block offsets; at renderRes 32
        // this is 64 / 32 = 2.
        float radarStep = TornadoTrackerEvent.RADAR_SIM_SIZE / renderRes;
        java.util.List<TornadoTrackerScreen.StormCell> cells = new java.util.ArrayList<>();
        for (int start = 0; start < open.length; start++) {
            if (!open[start]) continue;
            open[start] = false;
            java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>(java.util.List.of(start));
            int count = 0;
            float sumX = 0, sumZ = 0, minVel = Float.MAX_VALUE, maxVel = -Float.MAX_VALUE;
            while (!queue.isEmpty()) {
                int i = queue.poll();
                int x = i % grid;
                count++;
                sumX += x - renderRes;
                sumZ += i / grid - renderRes;
                Float v = velocity.get(ids[i]);
                // Null and -999 readings are skipped; a cell with no readings keeps minVel above
                // maxVel and gets rotation 0.
                if (v != null && v != -999.0F) {
                    minVel = Math.min(minVel, v);
                    maxVel = Math.max(maxVel, v);
                }
                // Left and right neighbours are masked at row ends so the fill cannot wrap into
                // the next row; up and down neighbours that leave the grid fail the bounds check.
                for (int next : new int[]{x > 0 ? i - 1 : -1, x < grid - 1 ? i + 1 : -1, i - grid, i + grid}) {
                    if (next >= 0 && next < open.length && open[next]) {
                        open[next] = false;
                        queue.add(next);
                    }
                }
            }
            // The radius is that of a circle of the cell's area.
            cells.add(new TornadoTrackerScreen.StormCell(sumX / count * radarStep, sumZ / count * radarStep,
                    (float) Math.sqrt(count / Math.PI) * radarStep, maxVel >= minVel ? (maxVel - minVel) / 2 : 0.0F));
        }
        return cells;
    }

    /** One more from each of the EF scale's bounds in mph. */
    public static int warningTier(float windSpeed) {
        // For example, 86 gives 1, 136 gives 3, and 166 or more gives 4.
        int tier = 0;
        for (float bound : new float[]{86.0F, 111.0F, 136.0F, 166.0F}) {
            if (windSpeed >= bound) tier++;
        }
        return tier;
    }
}
