package org.r.lwm;

public class TornadoTrackerScreen {

    /** In blocks from the radar; maxWindSpeed is the rotation of its velocity couplet in mph. */
    public static class StormCell {
        private final float centerX;
        private final float centerZ;
        public final float radius;
        public float maxWindSpeed;

        public StormCell(float centerX, float centerZ, float radius, float maxWindSpeed) {
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.radius = radius;
            this.maxWindSpeed = maxWindSpeed;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterZ() {
            return centerZ;
        }
    }
}
