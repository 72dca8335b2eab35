// Stand-in for net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent (NeoForge 21.1): mods add their key mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import standin.ClientBridge;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) { ClientBridge.registerKey(key); }
}
