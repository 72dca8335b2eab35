// Stand-in for net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (NeoForge 21.1): client setup, enqueued work runs after the event.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
