// Stand-in for net.neoforged.neoforge.event.AddReloadListenerEvent (NeoForge 21.1): collects data-pack reload listeners for the server.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) { listeners.add(listener); }

    /** Host: the listeners to run, in the order they were added. */
    public List<PreparableReloadListener> getListeners() { return List.copyOf(listeners); }
}
