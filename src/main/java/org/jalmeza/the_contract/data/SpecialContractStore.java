/*
 * Keeps one JSON file per contract name under the config folder, each carrying a published flag
 * next to the encoded ContractDefinition. names() only lists files, while loadAll() walks the same
 * folder in sorted order and hands each valid name to read(). read() parses the file with the
 * codec and runs ContractValidator, recording readable problems instead of throwing. save() writes
 * the flag followed by the encoded fields, and delete() removes the file. Every path goes through
 * dir() and fileOf(), and only names matching NAME_PATTERN are picked up when listing or loading.
 */
package org.jalmeza.the_contract.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Almacen de contratos especiales/personalizados en el servidor. Cada contrato vive
 * en SU propio archivo: config/the_contract/special/<name>.json. Un flag interno
 * "published" decide si se activa.
 */
public final class SpecialContractStore {

    /**
     * Prepended by idOf, so a contract named "boss_1" gets the id the_contract:special/boss_1.
     */
    public static final String PATH_PREFIX = "special/";
    /** Los nombres de archivo aceptados: solo minusculas, numeros y guion bajo. */
    public static final Pattern NAME_PATTERN = Pattern.compile("[a-z0-9_]{1,40}");
    /** Palabras reservadas del subcomando admin (no usables como nombre). */
    public static final List<String> RESERVED_NAMES = List.of("create", "list", "delete", "gui");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Una entrada ya cargada y validada. */
    public record Entry(String name, ContractDefinition definition, boolean published) {
        /**
         * Derived from the name on each call, e.g. "mine_gold" gives
         * the_contract:special/mine_gold.
         */
        public ResourceLocation id() {
            return idOf(name);
        }
    }

    /** Resultado de una carga: mapa nombre->entrada valida + lista de avisos (legible). */
    public record LoadReport(Map<String, Entry> entries, List<String> problems) {
    }

    private SpecialContractStore() {
    }

    /** Carpeta config/the_contract/special/ (se crea al guardar, no al listar). */
    public static Path dir() {
        // Resolved from the FML config directory on every call; nothing here creates the folder.
        return FMLPaths.CONFIGDIR.get().resolve("the_contract").resolve("special");
    }

    /** Id del contrato virtual para un nombre (con el prefijo "special/"). */
    public static ResourceLocation idOf(String name) {
        return ResourceLocation.fromNamespaceAndPath("the_contract", PATH_PREFIX + name);
    }

    /**
     * Appends ".json" without checking the name, e.g. "boss_1" resolves to
     * .../special/boss_1.json.
     */
    public static Path fileOf(String name) {
        return dir().resolve(name + ".json");
    }

    public static boolean exists(String name) {
        return Files.exists(fileOf(name));
    }

    /**
     * Valida un nombre nuevo. Devuelve null si es valido, o un mensaje de error legible.
     */
    public static String checkName(String name) {
        // matches() needs the whole string to fit, so "" fails the {1,40} bound and "Boss" fails
        // on the upper-case letter.
        if (!NAME_PATTERN.matcher(name).matches()) {
            return "El nombre solo puede tener minúsculas, números y guion bajo (máx. 40).";
        }
        // Runs after the pattern, so only lower-case words like "list" can reach this check.
        if (RESERVED_NAMES.contains(name)) {
            return "'" + name + "' es una palabra reservada, usa otro nombre.";
        }
        // null is the "valid" answer; any non-null string is the message to show.
        return null;
    }

    /** Nombres de los .json bien formados (orden de nombre), sin validar su contenido. Barato. */
    public static List<String> names() {
        Path dir = dir();
        // A missing folder gives an empty list, the same as a folder with no files.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> stream = Files.list(dir)) {
            return stream
                    .map(p -> p.getFileName().toString())
                    .filter(n -> n.endsWith(".json"))
                    .map(n -> n.substring(0, n.length() - ".json".length()))
                    .filter(n -> NAME_PATTERN.matcher(n).matches())
                    .sorted()
                    .toList();
        } catch (IOException e) {
            // I/O errors are swallowed, so callers cannot tell them apart from an empty folder.
            return List.of();
        }
    }

    /**
     * Lee y valida todos los archivos. Los publicados invalidos NO se cargan y quedan
     * en {@link LoadReport#problems()}; los borradores (inactivos) no pasan por el validador.
     */
    public static LoadReport loadAll() {
        // Insertion order is kept, so entries follow the sorted file order.
        Map<String, Entry> entries = new LinkedHashMap<>();
        List<String> problems = new ArrayList<>();
        Path dir = dir();
        if (!Files.isDirectory(dir)) {
            return new LoadReport(entries, problems);
        }
        List<Path> files;
        try (Stream<Path> stream = Files.list(dir)) {
            // Sorting fixes the order in which files are read and problems are reported.
            files = stream.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().toList();
        } catch (IOException e) {
            problems.add("No se pudo leer la carpeta " + dir + ": " + e.getMessage());
            return new LoadReport(entries, problems);
        }
        for (Path file : files) {
            String fileName = file.getFileName().toString();
            // Safe to cut five characters because the filter above kept only names ending in
            // ".json".
            String name = fileName.substring(0, fileName.length() - ".json".length());
            // Unlike names(), a bad file name is reported in problems instead of being skipped
            // silently.
            if (!NAME_PATTERN.matcher(name).matches()) {
                problems.add(fileName + ": nombre de archivo inválido (solo minúsculas, números y _), se ignora.");
                continue;
            }
            // read() adds its own messages to the same problems list; only a present entry is
            // stored.
            read(name, problems).ifPresent(loaded -> entries.put(name, loaded));
        }
        return new LoadReport(entries, problems);
    }

    /**
     * Lee y parsea un archivo. Devuelve la entrada si es valida; si es un publicado
     * invalido deja el motivo en problems y devuelve vacio (los borradores pueden
     * quedar incompletos y se aceptan igual).
     */
    public static Optional<SpecialContractStore.Entry> read(String name, List<String> problems) {
        Path file = fileOf(name);
        String prefix = name + ".json: ";
        // The catch below also covers a missing file, broken JSON and getAsBoolean on a
        // non-boolean "published" value, all reported as invalid JSON.
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                problems.add(prefix + "el archivo debe ser un objeto JSON { ... }.");
                return Optional.empty();
            }
            JsonObject obj = root.getAsJsonObject();
            // A missing flag counts as published, so such a file is held to the validator's rules.
            boolean published = !obj.has("published") || obj.get("published").getAsBoolean();
            // The whole object, "published" key included, is handed to the codec.
            DataResult<ContractDefinition> parsed = ContractDefinition.CODEC.parse(JsonOps.INSTANCE, obj);
            if (parsed.error().isPresent()) {
                problems.add(prefix + parsed.error().get().message());
                return Optional.empty();
            }
            ContractDefinition def = parsed.result().orElseThrow();
            List<String> errors = ContractValidator.validate(def);
            // Validator errors reject only published files; a draft with errors is still returned,
            // and its errors are dropped.
            if (!errors.isEmpty() && published) {
                for (String err : errors) {
                    problems.add(prefix + err);
                }
                return Optional.empty();
            }
            return Optional.of(new SpecialContractStore.Entry(name, def, published));
        } catch (Exception e) {
            problems.add(prefix + "JSON inválido (" + e.getMessage() + ").");
            return Optional.empty();
        }
    }

    /**
     * Serializa un contrato a su archivo (con el flag "published" delante).
     */
    public static void save(String name, ContractDefinition def, boolean published) throws IOException {
        // An encoding failure becomes an IOException carrying the codec message, or "?" if there
        // is none.
        DataResult<JsonElement> encoded = ContractDefinition.CODEC.encodeStart(JsonOps.INSTANCE, def);
        JsonElement json = encoded.result().orElseThrow(() ->
                new IOException("No se pudo serializar el contrato: "
                        + encoded.error().map(err -> err.message()).orElse("?")));
        // A fresh object is built so that "published" is written before the contract fields.
        JsonObject out = new JsonObject();
        out.addProperty("published", published);
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        // The folder is created here, on first save, not when listing.
        Files.createDirectories(dir());
        // newBufferedWriter replaces any existing file with the same name.
        try (Writer writer = Files.newBufferedWriter(fileOf(name), StandardCharsets.UTF_8)) {
            GSON.toJson(out, writer);
        }
    }

    /** Borra el archivo de un contrato. Devuelve si existia. */
    public static boolean delete(String name) throws IOException {
        // Returns false, without error, when there was no file to delete.
        return Files.deleteIfExists(fileOf(name));
    }

    /** Plantilla inicial vacia de un contrato nuevo. */
    public static ContractDefinition blank(String name) {
        // Builds a definition from the given name, an empty string, three empty lists, false,
        // Difficulty.BASIC and an empty Optional.
        return new ContractDefinition(name, "", List.of(), List.of(), List.of(), false, Difficulty.BASIC, Optional.empty());
    }
}
