// Stand-in host: every registry by key, the data registries (biomes, structures) and one shared RegistryAccess.
package standin;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.jetbrains.annotations.Nullable;

public final class StandinRegistries {
    private static final Map<ResourceKey<?>, SimpleRegistry<?>> ALL = new ConcurrentHashMap<>();
    /** Data registries (filled by Bootstrap), reached through ACCESS.registryOrThrow(Registries.BIOME / STRUCTURE). */
    public static final SimpleRegistry<Biome> BIOME = create(Registries.BIOME, null);
    public static final SimpleRegistry<Structure> STRUCTURE = create(Registries.STRUCTURE, null);
    /** The one RegistryAccess of server and client: every registry made through create(). */
    public static final RegistryAccess.Frozen ACCESS = new RegistryAccess.Frozen() {
        @Override
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            @SuppressWarnings("unchecked")
            Registry<E> r = (Registry<E>) ALL.get(key);
            return Optional.ofNullable(r);
        }
    };

    static {
        bootstrap();
    }

    private StandinRegistries() {
    }

    /** Loads BuiltInRegistries (and through it Bootstrap's vanilla entries). */
    public static void bootstrap() {
        java.util.Objects.hashCode(BuiltInRegistries.ITEM);
    }

    public static <T> SimpleRegistry<T> create(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        return new SimpleRegistry<>(key, defaultId);
    }

    static void add(SimpleRegistry<?> registry) {
        ALL.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> SimpleRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (SimpleRegistry<T>) ALL.get(key);
    }
}
