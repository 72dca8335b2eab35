// Stand-in for net.neoforged.neoforge.registries.DeferredHolder (NeoForge 21.1): a named registry entry, bound when the register event runs.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    /**
     * Only the register's supplier sets the value here; NeoForge's holder looks the entry up in
     * its registry.
     */
    void bind(T value) { this.value = value; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + key);
        return value;
    }

    @Override
    public T value() { return get(); }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    public ResourceKey<R> getKey() { return key; }

    public ResourceLocation getId() { return key.location(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
