// Stand-in for net.neoforged.neoforge.event.server.ServerStartedEvent (NeoForge 21.1): posted when the server is started.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) { super(server); }
}
