// Stand-in host: the registered payload types (codec + handlers per direction); sends each through its codec to the connected client or the server.
package standin;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

public final class PayloadTable {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            @Nullable IPayloadHandler<T> toClient, @Nullable IPayloadHandler<T> toServer) {}

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();

    private PayloadTable() {}

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            @Nullable IPayloadHandler<T> toClient, @Nullable IPayloadHandler<T> toServer) {
        if (ENTRIES.putIfAbsent(type.id(), new Entry<>(codec, toClient, toServer)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    /** Encodes and decodes the payload; the copy reaches the client's handler when that player's client is connected. */
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry<CustomPacketPayload> entry = entry(payload, true);
        CustomPacketPayload copy = roundTrip(entry, payload, player.level().registryAccess());
        // The handler runs at once on the calling thread, and only when the player is this JVM's
        // client; the game sends the payload over that player's connection and handles it later.
        if (ClientBridge.isClientOf(player)) entry.toClient().handle(copy, () -> Minecraft.getInstance().player);
    }

    /** Encodes and decodes the payload and runs the server handler as the connected client's server player. */
    public static void toServer(CustomPacketPayload payload) {
        ServerPlayer sender = ClientBridge.serverPlayer();
        if (sender == null) throw new IllegalStateException("No connection to a server to send " + payload.type().id());
        Entry<CustomPacketPayload> entry = entry(payload, false);
        CustomPacketPayload copy = roundTrip(entry, payload, sender.level().registryAccess());
        // The server handler runs immediately on the caller's thread instead of after network
        // delivery, as it would in the game.
        entry.toServer().handle(copy, () -> sender);
    }

    @SuppressWarnings("unchecked")
    private static Entry<CustomPacketPayload> entry(CustomPacketPayload payload, boolean clientbound) {
        ResourceLocation id = payload.type().id();
        Entry<CustomPacketPayload> entry = (Entry<CustomPacketPayload>) ENTRIES.get(id);
        if (entry == null || (clientbound ? entry.toClient() : entry.toServer()) == null)
            throw new IllegalStateException("Payload " + id + " is not registered " + (clientbound ? "to the client" : "to the server"));
        return entry;
    }

    private static CustomPacketPayload roundTrip(Entry<CustomPacketPayload> entry, CustomPacketPayload payload, RegistryAccess access) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            entry.codec().encode(buf, payload);
            CustomPacketPayload copy = entry.codec().decode(buf);
            if (buf.readableBytes() > 0)
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            return copy;
        } finally {
            buf.release();
        }
    }
}
