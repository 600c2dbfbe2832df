// Stand-in for Minecraft's DynamicTexture: an image in memory, no GPU.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture implements AutoCloseable {
    private NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        pixels = new NativeImage(width, height, useCalloc);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void setFilter(boolean blur, boolean mipmap) {
    }

    public void upload() {
    }

    @Override
    public void close() {
        // Minecraft also closes the image first.
        pixels = null;
    }
}
