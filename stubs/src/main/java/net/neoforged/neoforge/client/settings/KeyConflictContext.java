// Stand-in for net.neoforged.neoforge.client.settings.KeyConflictContext (NeoForge 21.1): where a key mapping is meant to be active; KeyMapping takes it in its constructor and ignores it.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
