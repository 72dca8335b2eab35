// Stand-in host: the Registry implementation: ordered id -> holder map, reverse lookup, optional default id, tags.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class SimpleRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

    /** A new registry, reachable from then on through StandinRegistries.get(key) and StandinRegistries.ACCESS. */
    public SimpleRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
        StandinRegistries.add(this);
    }

    /** Adds (or, on a host restart in the same JVM, rebinds) an entry. */
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        // A repeated id rebinds the existing holder to the new value and drops the old value's
        // reverse entry, whereas the game's MappedRegistry throws on a duplicate key or once it is
        // frozen; this registry never freezes.
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null) {
            holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
            byId.put(id, holder);
        } else {
            byValue.remove(holder.isBound() ? holder.value() : null);
            holder.bindValue(value);
        }
        byValue.put(value, holder);
        return holder;
    }

    /** Adds values to a tag (vanilla tags are bound by Bootstrap). */
    public synchronized void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).addAll(values);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        List<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    @Nullable
    public T get(@Nullable ResourceKey<T> key) {
        return key == null ? get((ResourceLocation) null) : get(key.location());
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        byId.values().forEach(h -> set.add(Map.entry(h.key(), h.value())));
        return set;
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return id == null ? Optional.empty() : Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
