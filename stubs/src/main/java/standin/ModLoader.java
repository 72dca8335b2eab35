// Stand-in host: loads the mod as NeoForge does: constructs the @Mod class, registers @EventBusSubscriber classes, fires the loading events, loads the server config.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new LinkedHashMap<>();
    private static final Set<Class<?>> REGISTERED = new HashSet<>();
    private static ModContainer container;
    private static List<Class<?>> subscribers;
    private static boolean clientLoaded;
    private static Path setUpGameDir;

    private ModLoader() {}

    /** What the mod added to a creative tab (empty list for a tab it left alone). */
    public static List<ItemStack> creativeTabContents(ResourceKey<CreativeModeTab> tab) { return TABS.getOrDefault(tab, List.of()); }

    /**
     * Called at every start. The first call in the JVM constructs the mod and fills the registries (they are global);
     * common setup runs again for each new game folder; the client part runs once, the first time client is true.
     */
    public static synchronized void load(Path gameDir, boolean client) {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (client) FMLEnvironment.dist = Dist.CLIENT;
        if (container == null) loadCommon();
        if (!FMLPaths.GAMEDIR.get().equals(setUpGameDir)) {
            setUpGameDir = FMLPaths.GAMEDIR.get();
            setup(new FMLCommonSetupEvent());
        }
        if (client && !clientLoaded) {
            clientLoaded = true;
            registerSubscribers(Dist.CLIENT);
            MOD_BUS.post(new RegisterKeyMappingsEvent());
            MOD_BUS.post(new RegisterMenuScreensEvent());
            setup(new FMLClientSetupEvent());
        }
    }

    /** Fills every SERVER config of the mod from <world>/serverconfig/<file>, writing the defaults there first when it is missing. */
    public static void loadServerConfig(Path worldDir) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.SERVER || !(config.getSpec() instanceof ModConfigSpec spec)) continue;
            Path file = worldDir.resolve("serverconfig").resolve(config.getFileName());
            if (!Files.exists(file)) {
                try {
                    spec.writeDefaults(file);
                } catch (IOException e) {
                    LOGGER.warn("Could not write default config {}: {}", file, e.toString());
                }
            }
            spec.load(file);
            LOGGER.info("Loaded {} config {}", config.getModId(), file);
        }
    }

    private static void loadCommon() {
        StandinRegistries.bootstrap();
        Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES);
        subscribers = new ArrayList<>();
        Class<?> modClass = null;
        for (Class<?> c : modClasses()) {
            if (c.isAnnotationPresent(Mod.class)) {
                if (modClass != null) throw new IllegalStateException("Two @Mod classes: " + modClass + ", " + c);
                modClass = c;
            }
            if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class found");
        String modId = modClass.getAnnotation(Mod.class).value();
        container = new ModContainer(modId);
        subscribers.removeIf(c -> !Set.of("", modId).contains(c.getAnnotation(EventBusSubscriber.class).modid()));
        construct(modClass);
        registerSubscribers(FMLEnvironment.dist);

        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>(List.of(Registries.BLOCK, Registries.ITEM));
        keys.addAll(DeferredRegister.targets());
        // RegisterEvent is posted only for blocks, items and the registries some DeferredRegister
        // targets, while NeoForge posts it once for every registry.
        for (ResourceKey<? extends Registry<?>> key : keys) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Registry<?> registry = StandinRegistries.get((ResourceKey) key);
            if (registry == null) throw new IllegalStateException("No registry " + key.location());
            MOD_BUS.post(new RegisterEvent(key, registry));
        }
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        try {
            Class.forName(CreativeModeTabs.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Each tab's contents are collected once here at load, whereas NeoForge fires
        // BuildCreativeModeTabContentsEvent each time the tabs' contents are rebuilt.
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            List<ItemStack> contents = new ArrayList<>();
            MOD_BUS.post(new BuildCreativeModeTabContentsEvent(tab.getKey(), contents));
            TABS.put(tab.getKey(), contents);
        }
        LOGGER.info("Loaded mod {} ({} event subscriber classes)", modId, subscribers.size());
    }

    /** The mod's constructor may take the mod bus, the container and the side, in any order. */
    private static void construct(Class<?> modClass) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = ctor.getParameterTypes()[i];
                args[i] = type == IEventBus.class ? MOD_BUS : type == ModContainer.class ? container
                        : type == Dist.class ? FMLEnvironment.dist : null;
                if (args[i] == null) throw new IllegalStateException("Unsupported @Mod constructor parameter " + type);
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    private static void registerSubscribers(Dist side) {
        for (Class<?> c : subscribers) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (!List.of(sub.value()).contains(side) || !REGISTERED.add(c)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(c);
        }
    }

    private static void setup(ParallelDispatchEvent event) {
        MOD_BUS.post(event);
        event.runEnqueuedWork();
    }

    /** Every class under the class-path roots that hold META-INF/neoforge.mods.toml. */
    private static List<Class<?>> modClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Set<String> names = new LinkedHashSet<>();
        for (String anchor : List.of("META-INF/neoforge.mods.toml")) {
            try {
                for (URL url : Collections.list(loader.getResources(anchor))) listClasses(url, anchor, names);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot list the mod's classes from " + anchor, e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.replace('\\', '/').replace('/', '.').substring(0, name.length() - ".class".length());
            if (className.endsWith("module-info") || className.endsWith("package-info")) continue;
            try {
                classes.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Skipping class {}: {}", className, e.toString());
            }
        }
        return classes;
    }

    private static void listClasses(URL url, String anchor, Set<String> names) throws Exception {
        if (url.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile file = connection.getJarFile()) {
                file.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
            return;
        }
        Path root = Path.of(url.toURI());
        for (int i = anchor.split("/").length; i > 0; i--) root = root.getParent();
        Path base = root;
        try (Stream<Path> files = Files.walk(base)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(base.relativize(p).toString()));
        }
    }
}
