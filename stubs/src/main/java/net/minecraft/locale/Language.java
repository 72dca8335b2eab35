// Stand-in for net.minecraft.locale.Language (Minecraft 1.21.1): en_us translations from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /**
     * The first call scans the class path; the game loads its default at class initialisation, and
     * without a mod loader it reads only the minecraft namespace file.
     */
    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadClassPath());
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    private static Map<String, String> loadClassPath() {
        Map<String, String> map = new HashMap<>();
        Set<String> roots = new LinkedHashSet<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Language.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources("assets"))) {
                if ("jar".equals(url.getProtocol())) {
                    roots.add(new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).getPath());
                } else if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent().toString());
                }
            }
        } catch (Exception e) {
            // fall back to the class path entries below
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(new File(entry).getAbsolutePath());
        }
        for (String root : roots) {
            try {
                load(Paths.get(root), map);
            } catch (Exception e) {
                // unreadable entry: skipped
            }
        }
        return map;
    }

    private static void load(Path root, Map<String, String> map) throws IOException {
        if (Files.isDirectory(root)) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) return;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path file = ns.resolve("lang/en_us.json");
                    if (Files.isRegularFile(file)) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(in, map);
                        }
                    }
                }
            }
        } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                        try (InputStream in = jar.getInputStream(e)) {
                            read(in, map);
                        }
                    }
                }
            }
        }
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            // Values are kept as written; the game's loader rewrites numeric format codes such as
            // %d to %s.
            if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
