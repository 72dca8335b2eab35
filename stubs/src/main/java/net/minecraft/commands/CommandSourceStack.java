// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft 1.21.1): who runs a command, where, with what permission, where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    /**
     * The real message is translatable; this stub has fixed English text.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable private final Entity entity;
    private final int permission;
    private final String name;
    private final Consumer<Component> output;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity, int permission,
                              String name, Consumer<Component> output, boolean silent) {
        this.server = server; this.level = level; this.position = position; this.entity = entity;
        this.permission = permission; this.name = name; this.output = output; this.silent = silent;
    }

    public CommandSourceStack withEntity(Entity e) {
        return new CommandSourceStack(server, level, position, e, permission, e.getName().getString(), output, silent);
    }
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, level, position, entity, permission, name, output, true); }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    @Nullable public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }
    public String getTextName() { return name; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public boolean hasPermission(int level) { return permission >= level; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (silent) return;
        Component c = message.get();
        output.accept(c);
        // Admin feedback only reaches the server log here, and only when an entity runs the
        // command. The real stack also sends it to operators in chat, as game rules allow.
        if (broadcastToAdmins && entity != null) LOGGER.info("[{}: {}]", name, c.getString());
    }

    public void sendFailure(Component message) {
        if (!silent) output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    @Override
    public List<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().getName()).toList();
    }
}
