// Stand-in for net.neoforged.neoforge.network.PacketDistributor (NeoForge 21.1): sends payloads, each really encoded and decoded on the way.
package net.neoforged.neoforge.network;

import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.PayloadTable;
import standin.StandinServer;

/**
 * Only three send methods here; NeoForge's class also sends by dimension, nearby position or
 * entity tracking.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadTable.toClient(player, payload);
        for (CustomPacketPayload p : payloads) PayloadTable.toClient(player, p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = StandinServer.current();
        if (server == null) throw new IllegalStateException("Cannot send clientbound payloads when no server is running");
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) sendToPlayer(player, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadTable.toServer(payload);
        for (CustomPacketPayload p : payloads) PayloadTable.toServer(p);
    }
}
