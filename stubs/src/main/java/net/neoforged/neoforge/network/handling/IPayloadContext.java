// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge 21.1): who sent a payload, and running work on the receiving side.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Serverbound: the sending ServerPlayer; clientbound: the client's own player. */
    Player player();

    /** The stand-in host has one thread per side, so the work runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
