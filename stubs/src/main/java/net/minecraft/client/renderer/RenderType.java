// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    /**
     * Ignores the texture, which Minecraft binds.
     */
    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType text(ResourceLocation texture) {
        return new RenderType();
    }
}
