/*
 * Client entry points for the contract editor. openList shows the list of editable contracts, and
 * openEditor decodes a contract sent as JSON text and opens it for editing. onResult passes a
 * result, with its list of problems, to the editor screen if it is still open. When decoding fails
 * or the editor is no longer showing, the player gets chat messages instead of a screen.
 */
package org.jalmeza.the_contract.client;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jalmeza.the_contract.client.gui.SpecialEditorScreen;
import org.jalmeza.the_contract.client.gui.SpecialListScreen;
import org.jalmeza.the_contract.data.ContractDefinition;
import org.jalmeza.the_contract.network.editor.EditorPayloads;

/** Client-side hooks that open the contract editor screens. */
public final class ClientEditorHooks {
    private ClientEditorHooks() {}

    public static void openList(List<EditorPayloads.Summary> entries) {
        Minecraft.getInstance().setScreen(new SpecialListScreen(entries));
    }

    /**
     * defJson is first parsed into a JSON tree and then decoded with ContractDefinition's codec.
     * Malformed JSON text makes JsonParser throw before the codec runs, whereas a codec failure is
     * reported in chat.
     */
    public static void openEditor(String publishedName, boolean published, String defJson) {
        Minecraft mc = Minecraft.getInstance();
        var result = ContractDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(defJson));
        // On a decode failure no screen opens. The message names the contract and the codec's
        // error text, or '?' when none is present, and it is skipped when there is no local
        // player.
        if (result.result().isEmpty()) {
            if (mc.player != null) mc.player.sendSystemMessage(Component.literal(
                    "No se pudo abrir el contrato '" + publishedName + "': "
                            + result.error().map(err -> err.message()).orElse("?")));
            return;
        }
        mc.setScreen(new SpecialEditorScreen(publishedName, published, result.result().get(), false));
    }

    /**
     * If another screen is open when the result arrives, ok and published are dropped and only
     * each problem line goes to chat. An empty problems list then shows nothing at all.
     */
    public static void onResult(boolean ok, boolean published, List<String> problems) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof SpecialEditorScreen editor) {
            editor.showResult(ok, published, problems);
        } else if (mc.player != null) {
            problems.forEach(p -> mc.player.sendSystemMessage(Component.literal(p)));
        }
    }
}
