/*
 * Handles the editor's requests on the server and answers each with an editor payload sent only to
 * the requesting player. Every entry point first requires permission level 2. Load re-encodes the
 * stored definition to JSON with ContractDefinition.CODEC. Save parses the client's JSON with the
 * same codec, runs ContractValidator, including item-stack checks against the player's registries,
 * writes through SpecialContractStore and calls ContractManager.reloadSpecial. Delete also
 * reloads, then resends the list.
 */
package org.jalmeza.the_contract.network.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.data.ContractManager;
import org.jalmeza.the_contract.data.ContractValidator;
import org.jalmeza.the_contract.data.SpecialContractStore;

/**
 * Lado servidor del editor de contratos. Es la autoridad: valida los permisos,
 * parsea el contrato con el códec de los contratos, lo valida, lo escribe en
 * disco y recarga los contratos especiales.
 */
public final class SpecialEditorService {

    private SpecialEditorService() {}

    private static boolean allowed(ServerPlayer player) {
        // Level 2 is the operator level; a refused player gets only a chat message and no payload,
        // so the open editor screen receives no answer.
        if (player.hasPermissions(2)) return true;
        player.sendSystemMessage(Component.literal("Necesitas permisos de operador para editar contratos."));
        return false;
    }

    /** Lista los contratos especiales, sin ocultar borradores ni archivos rotos. */
    public static void sendList(ServerPlayer player) {
        if (!allowed(player)) return;

        // The store is reloaded on every list request. Names are looked up in the report one by
        // one, and a name with no report entry is listed unpublished with a placeholder title
        // pointing to the log rather than dropped.
        SpecialContractStore.LoadReport report = SpecialContractStore.loadAll();
        List<EditorPayloads.Summary> entries = new ArrayList<>();
        for (String name : SpecialContractStore.names()) {
            SpecialContractStore.Entry entry = report.entries().get(name);
            if (entry != null) {
                entries.add(new EditorPayloads.Summary(name, entry.published(), entry.definition().title()));
            } else {
                entries.add(new EditorPayloads.Summary(name, false, "(archivo con errores, revisa el log)"));
            }
        }
        PacketDistributor.sendToPlayer(player, new EditorPayloads.ListData(entries));
    }

    /** Devuelve un contrato para editarlo. */
    public static void handleLoad(ServerPlayer player, String name) {
        if (!allowed(player)) return;

        List<String> problems = new ArrayList<>();
        // An empty result with no collected problems means the contract does not exist; an empty
        // result with problems sends those problems instead.
        Optional<SpecialContractStore.Entry> entry = SpecialContractStore.read(name, problems);
        if (entry.isEmpty()) {
            reply(player, false, false, problems.isEmpty()
                    ? List.of("No existe el contrato '" + name + "'.") : problems);
            return;
        }
        // The editor receives the definition re-encoded by the codec, not the file text;
        // JsonElement.toString gives compact JSON.
        DataResult<JsonElement> encoded = ContractDefinition.CODEC.encodeStart(JsonOps.INSTANCE, entry.get().definition());
        if (encoded.result().isEmpty()) {
            reply(player, false, entry.get().published(), List.of("No se pudo leer el contrato."));
            return;
        }
        PacketDistributor.sendToPlayer(player, new EditorPayloads.ContractData(
                name, entry.get().published(), encoded.result().get().toString()));
    }

    /** Valida y guarda. Publicar solo es posible si no hay ni un error. */
    public static void handleSave(ServerPlayer player, String name, boolean publish, String json) {
        if (!allowed(player)) return;

        // The name is checked before anything is parsed or written, so a rejected name never
        // reaches the store.
        String nameError = SpecialContractStore.checkName(name);
        if (nameError != null) {
            reply(player, false, false, List.of(nameError));
            return;
        }

        ContractDefinition def;
        try {
            // JsonParser throws on malformed text, caught below; a codec failure instead yields an
            // empty result whose error message is sent, or "?" when none is present.
            JsonElement element = JsonParser.parseString(json);
            DataResult<ContractDefinition> parsed = ContractDefinition.CODEC.parse(JsonOps.INSTANCE, element);
            if (parsed.result().isEmpty()) {
                reply(player, false, false, List.of("Contrato inválido: "
                        + parsed.error().map(e -> e.message()).orElse("?")));
                return;
            }
            def = parsed.result().get();
        } catch (Exception e) {
            reply(player, false, false, List.of("JSON inválido: " + e.getMessage()));
            return;
        }

        // Validación completa, incluidas las pilas de objetos con los registros del servidor.
        List<String> errors = new ArrayList<>(ContractValidator.validate(def));
        errors.addAll(ContractValidator.validateStacks(def, player.registryAccess()));

        // Example: publish true with two errors gives a draft and a Result with ok false listing
        // both errors; publish true with none gives ok and published true; publish false with
        // errors gives ok true and the errors listed as pending.
        boolean publishNow = publish && errors.isEmpty();
        try {
            SpecialContractStore.save(name, def, publishNow);
        } catch (IOException e) {
            reply(player, false, false, List.of("No se pudo escribir el archivo: " + e.getMessage()));
            return;
        }
        // Runs only after a successful write, since a failed write returns above.
        ContractManager.reloadSpecial();

        List<String> lines = new ArrayList<>();
        if (publish && !errors.isEmpty()) {
            lines.add("Guardado como BORRADOR; no se puede publicar todavía:");
            errors.forEach(p -> lines.add(" - " + p));
            reply(player, false, false, lines);
        } else if (publishNow) {
            lines.add("Guardado y PUBLICADO. Ya aparece en los tablones.");
            reply(player, true, true, lines);
        } else {
            lines.add("Guardado como borrador.");
            if (!errors.isEmpty()) {
                lines.add("Pendiente antes de publicar:");
                errors.forEach(p -> lines.add(" - " + p));
            }
            reply(player, true, false, lines);
        }
    }

    public static void handleDelete(ServerPlayer player, String name) {
        if (!allowed(player)) return;
        try {
            // A failed delete is reported in chat, but the reload and list refresh below still
            // run, so the client sees the store as it really is.
            SpecialContractStore.delete(name);
        } catch (IOException e) {
            player.sendSystemMessage(Component.literal("No se pudo borrar: " + e.getMessage()));
        }
        ContractManager.reloadSpecial();
        sendList(player);
    }

    private static void reply(ServerPlayer player, boolean ok, boolean published, List<String> lines) {
        PacketDistributor.sendToPlayer(player, new EditorPayloads.Result(ok, published, lines));
    }
}
