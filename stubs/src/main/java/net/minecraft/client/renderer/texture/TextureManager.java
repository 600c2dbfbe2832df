// Stand-in for Minecraft's TextureManager: keeps what is registered.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final java.util.Map<ResourceLocation, DynamicTexture> textures = new java.util.HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        // Minecraft appends a running count to this path.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + name);
        textures.put(location, texture);
        return location;
    }

    public void release(ResourceLocation location) {
        textures.remove(location);
    }

    public DynamicTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}
