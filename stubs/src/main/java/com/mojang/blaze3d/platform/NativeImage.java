// Stand-in for Minecraft's NativeImage: ABGR pixels in memory, written as a PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    public NativeImage(int width, int height, boolean useCalloc) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int getPixelRGBA(int x, int y) {
        int argb = image.getRGB(x, y);
        return (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        image.setRGB(x, y, (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF));
    }

    public void writeToFile(Path path) throws IOException {
        javax.imageio.ImageIO.write(image, "png", path.toFile());
    }

    /**
     * Frees nothing here, unlike Minecraft's NativeImage, which releases its native pixel memory.
     */
    @Override
    public void close() {
    }
}
