// Stand-in for net.minecraft.commands.CommandBuildContext (Minecraft 1.21.1): registry lookups handed to command registration.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public interface CommandBuildContext {
    RegistryAccess registryAccess();
}
