// Stand-in for net.minecraft.core.Registry (Minecraft 1.21.1): id <-> value table; the one implementation is standin.SimpleRegistry.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import standin.SimpleRegistry;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value, or the default entry (air, pig) of a defaulted registry, or null. */
    @Nullable T get(@Nullable ResourceLocation id);

    /** The id, or the default id of a defaulted registry, or null. */
    @Nullable ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((SimpleRegistry<V>) registry).register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }
}
