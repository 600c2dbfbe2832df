// Stand-in for NeoForge's DeferredHolder: the registered value, once bound.
package net.neoforged.neoforge.registries;

public class DeferredHolder<R, T extends R> implements java.util.function.Supplier<T> {
    private final java.util.function.Supplier<? extends T> supplier;
    private T value;

    DeferredHolder(java.util.function.Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    void bind() {
        // Unlike NeoForge, which looks the value up in its registry, this calls the supplier
        // directly.
        value = supplier.get();
    }

    @Override
    public T get() {
        return java.util.Objects.requireNonNull(value, "Trying to access unbound value");
    }
}
