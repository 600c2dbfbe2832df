// Stand-in for Minecraft's Font: prints each string, its colour and where it lands.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    /**
     * Prints the text, where Minecraft draws it into bufferSource.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        Vector3f at = pose.transformPosition(x, y, 0, new Vector3f());
        System.out.printf(java.util.Locale.ROOT, "%s #%06X at (%.3f, %.3f, %.3f)%n", text, color, at.x, at.y, at.z);
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}
