// Stand-in for net.neoforged.neoforge.client.settings.KeyConflictContext (NeoForge 21.1): where a key mapping is active (checked by KeyMapping).
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
