// Stand-in host: the driver for tests, the example and checks: a game folder's server (and client), players, commands, world actions posting the game's events.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.jetbrains.annotations.Nullable;

public final class Driver {
    private final Path dir;
    private final boolean dedicated;
    private StandinServer server;

    private Driver(Path dir, boolean dedicated) {
        this.dir = dir;
        this.dedicated = dedicated;
        boot();
    }

    /** Single player: the server with the mod's client part loaded; the first player who joins gets the stand-in client. */
    public static Driver start(Path dir) { return new Driver(dir, false); }

    /** A dedicated server: no client. */
    public static Driver startDedicated(Path dir) { return new Driver(dir, true); }

    private void boot() {
        server = new StandinServer(dir, dedicated);
        run(server::start);
    }

    /** Players leave, everything is saved, the client (if any) is closed. */
    public void stop() {
        run(server::stop);
    }

    /** Stop, then start again from the same folder (players must join again). */
    public Driver restart() {
        stop();
        boot();
        return this;
    }

    public StandinServer server() { return server; }
    public ServerLevel overworld() { return server.overworld(); }
    public ServerLevel level(ResourceKey<Level> dimension) { return server.getLevel(dimension); }
    @Nullable public StandinClient client() { return StandinClient.current(); }

    /** n server ticks, each followed by a client tick when a client is connected. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            ClientBridge.clientTick();
        }
    }

    // ---- players

    /** Joins a player (op = operator level 4); in single player the first one gets the client. */
    public ServerPlayer join(String name, boolean op) {
        return io(() -> server.join(name, op ? 4 : 0));
    }

    // ---- commands and messages

    /** Runs a command line (leading '/' optional) as the player, or as the console when player is null; returns the reply lines. */
    public List<String> runCommand(@Nullable ServerPlayer player, String line) {
        List<String> out = new ArrayList<>();
        CommandSourceStack source = player == null
                ? new CommandSourceStack(server, server.overworld(), new Vec3(0.5, 64, 0.5), null, 4, "Server",
                        c -> { server.sendSystemMessage(c); out.add(c.getString()); }, false)
                : new CommandSourceStack(server, player.serverLevel(), player.position(), player,
                        server.getPlayerList().getOpLevel(player.getGameProfile()), player.getGameProfile().getName(),
                        c -> { player.sendSystemMessage(c); out.add(c.getString()); }, false);
        server.getCommands().performPrefixedCommand(source, line);
        return out;
    }

    public List<String> runCommand(String line) { return runCommand(null, line); }

    public List<String> chat(ServerPlayer player) { return strings(player.chat); }
    public List<String> actionBar(ServerPlayer player) { return strings(player.actionBar); }

    private static List<String> strings(List<Component> lines) {
        List<String> out = new ArrayList<>();
        for (Component c : lines) out.add(c.getString());
        return out;
    }

    // ---- moving

    public void teleport(ServerPlayer player, double x, double y, double z) { player.teleportTo(x, y, z); }

    /** Teleport into another dimension posts PlayerChangedDimensionEvent. */
    public void teleport(ServerPlayer player, double x, double y, double z, ResourceKey<Level> dimension) {
        ResourceKey<Level> from = player.level().dimension();
        if (from != dimension) server.changeLevel(player, server.getLevel(dimension));
        player.teleportTo(x, y, z);
        if (from != dimension) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, dimension));
    }

    /** Walks in a straight line, at most one block per tick, ticking as it goes. */
    public void walk(ServerPlayer player, double dx, double dz) {
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dz)));
        for (int i = 0; i < steps; i++) {
            player.teleportTo(player.getX() + dx / steps, player.getY(), player.getZ() + dz / steps);
            tick(1);
        }
    }

    // ---- the world

    public void setBiome(ServerLevel level, BlockPos pos, ResourceKey<Biome> biome) { level.setBiome(pos, biome); }

    public void setStructure(ServerLevel level, BlockPos pos, ResourceKey<Structure> structure) { level.setStructureAt(pos, structure); }

    /** The player places a block: set, then BlockEvent.EntityPlaceEvent; a canceled place puts the old block back. */
    public boolean placeBlock(ServerPlayer player, BlockPos pos, Block block) {
        ServerLevel level = player.serverLevel();
        BlockState old = level.getBlockState(pos), placed = block.defaultBlockState();
        level.setBlock(pos, placed, 3);
        if (canceled(new BlockEvent.EntityPlaceEvent(level, pos, placed, player))) {
            level.setBlock(pos, old, 3);
            return false;
        }
        return true;
    }

    /** The player breaks a block: BlockEvent.BreakEvent, then the block goes unless canceled. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (canceled(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player))) return false;
        level.removeBlock(pos, false);
        return true;
    }

    /** Right-click on a block with an empty hand: the block's use on the server. */
    public InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        return level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Right-click on an entity: EntityInteractSpecific, then EntityInteract; a canceled one answers its result. */
    public InteractionResult interactEntity(ServerPlayer player, Entity target) {
        var specific = new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target, Vec3.ZERO);
        if (canceled(specific)) return specific.getCancellationResult();
        var plain = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
        if (canceled(plain)) return plain.getCancellationResult();
        return InteractionResult.PASS;
    }

    /** The entity dies (LivingDeathEvent, killer may be null; removed unless canceled); a dead player respawns and the new player is returned. */
    @Nullable
    public ServerPlayer kill(LivingEntity entity, @Nullable Entity killer) {
        entity.die(new DamageSource(killer));
        if (!(entity instanceof ServerPlayer dead) || !dead.isDeadOrDying()) return null;
        boolean client = ClientBridge.isClientOf(dead);
        ServerPlayer fresh = server.respawn(dead);
        if (client) StandinClient.connect(fresh);
        return fresh;
    }

    public <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, BlockPos pos) {
        T e = type.create(level);
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
        level.addFreshEntity(e);
        return e;
    }

    /** The player takes a crafting result: PlayerEvent.ItemCraftedEvent, then the stack goes to the inventory. */
    public void craft(ServerPlayer player, ItemStack result) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result.copy(), new SimpleContainer(9)));
        giveItem(player, result);
    }

    public void grantAdvancement(ServerPlayer player, ResourceLocation id) {
        NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, new AdvancementHolder(id, null)));
    }

    public void giveItem(ServerPlayer player, ItemStack stack) {
        ItemStack copy = stack.copy();
        if (!player.getInventory().add(copy)) player.drop(copy, false);
    }

    public void setMainHand(ServerPlayer player, ItemStack stack) { player.setItemInHand(InteractionHand.MAIN_HAND, stack.copy()); }

    private static boolean canceled(net.neoforged.bus.api.Event event) {
        NeoForge.EVENT_BUS.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }

    private interface IoCall<T> { T call() throws IOException; }
    private interface IoRun { void run() throws IOException; }

    private static <T> T io(IoCall<T> call) {
        try {
            return call.call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void run(IoRun run) { io(() -> { run.run(); return null; }); }
}
