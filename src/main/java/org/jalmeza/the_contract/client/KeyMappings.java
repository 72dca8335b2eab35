/*
 * Declares the client key binding that opens the journal, defaulting to the C key and listed under
 * the mod's own controls category.
 */
package org.jalmeza.the_contract.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyMappings {

    public static final String KEY_CATEGORY = "key.categories.the_contract";
    public static final String KEY_OPEN_JOURNAL = "key.the_contract.open_journal";

    /**
     * KEYSYM matches the GLFW key code, not a scancode; the IN_GAME context means it only
     * conflicts with other in-game bindings.
     */
    public static final KeyMapping OPEN_JOURNAL_KEY = new KeyMapping(
            KEY_OPEN_JOURNAL,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            KEY_CATEGORY
    );
}
