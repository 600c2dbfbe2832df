// Stand-in for NeoForge's DeferredRegister: binds its entries when registered on the bus.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final java.util.List<DeferredHolder<T, ?>> entries = new java.util.ArrayList<>();

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>();
    }

    public <I extends T> DeferredHolder<T, I> register(String name, java.util.function.Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(supplier);
        entries.add(holder);
        return holder;
    }

    public void register(IEventBus bus) {
        // Unlike NeoForge, which binds during the later registry event, this binds each entry at
        // once and ignores the bus.
        entries.forEach(DeferredHolder::bind);
    }
}
