/*
 * Gives a player the reward described by a reward entry, choosing a private handler by the entry's
 * type. Item rewards first try to decode a JSON ItemStack with registry-aware ops, and fall back
 * to a registry id plus count. Currency rewards scale the count by a multiplier that is floored at
 * 1.0. Command rewards run a command with the player's name filled in. In both item paths,
 * whatever does not fit in the inventory is dropped at the player, and the class keeps no state.
 */
package org.jalmeza.the_contract.network.handler;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jalmeza.the_contract.The_contract;
import org.jalmeza.the_contract.data.RewardEntry;

/**
 * Entrega recompensas al jugador desde un {@link RewardEntry}. Soporta items
 * (como ItemStack en JSON o por id de registro), moneda con multiplicador
 * y comandos con placeholder {@code {player}} que se sustituye por su nick.
 */
public class RewardGiver {

    public static void give(ServerPlayer player, RewardEntry reward) {
        // Uses a multiplier of 1.0, so currency is given at its base count.
        give(player, reward, 1.0);
    }

    public static void give(ServerPlayer player, RewardEntry reward, double currencyMultiplier) {
        switch (reward.type()) {
            case ITEM -> giveItem(player, reward);
            case CURRENCY -> giveCurrency(player, reward, currencyMultiplier);
            case COMMAND -> runCommand(player, reward);
            // Any other reward type gives nothing.
            default -> {
            }
        }
    }

    private static void giveItem(ServerPlayer player, RewardEntry reward) {
        // RegistryOps para resolver referencias a registros durante el codec.
        if (reward.stack().isPresent()) {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, player.registryAccess());
            // If parsing fails, result() is empty and error() carries the message that is logged
            // below.
            DataResult<ItemStack> parsed = ItemStack.CODEC.parse(ops, reward.stack().get());
            Optional<ItemStack> result = parsed.result();

            // An empty decoded stack is handled like a failed parse, so it also falls through to
            // the id path.
            if (result.isPresent() && !result.get().isEmpty()) {
                ItemStack stack = result.get().copy();
                // add() shrinks the stack by the amount that fit and returns false if some is
                // left, so only the remainder is dropped.
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
                return;
            }

            // Si el JSON no parseo se registra el error y se entrega el item base.
            The_contract.LOGGER.error(
                    "[TheContract] No se pudo leer el ItemStack de una recompensa ({}). " +
                    "Se entrega el item base.", parsed.error().map(e -> e.message()).orElse("resultado vacio"));
        }

        // Reached with no stack JSON or after a failed parse; with no id as well, nothing is
        // given.
        if (reward.itemOrCurrencyId().isEmpty()) return;
        Item item = BuiltInRegistries.ITEM.get(reward.itemOrCurrencyId().get());
        // The item registry returns air for an unknown id, so an unknown id gives nothing.
        if (item == Items.AIR) return;
        ItemStack stack = new ItemStack(item, reward.count());
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static void giveCurrency(ServerPlayer player, RewardEntry reward, double multiplier) {
        ResourceLocation currencyId = reward.getEffectiveItemId();
        Item currencyItem = BuiltInRegistries.ITEM.get(currencyId);
        if (currencyItem == Items.AIR) return;

        // El multiplicador nunca reduce la cantidad base.
        double activeMultiplier = Math.max(1.0, multiplier);
        // For example, count 5 with multiplier 1.5 gives 7.5, which rounds to 8; a multiplier of
        // 0.5 is raised to 1.0, so the count stays 5.
        int finalCount = (int) Math.round(reward.count() * activeMultiplier);

        ItemStack stack = new ItemStack(currencyItem, finalCount);
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static void runCommand(ServerPlayer player, RewardEntry reward) {
        if (reward.command().isEmpty()) return;
        MinecraftServer server = player.getServer();
        // Without a server there is nothing to run the command on, so the reward is skipped.
        if (server == null) return;

        // Every "{player}" is replaced, so "give {player} diamond" for Steve becomes "give Steve
        // diamond".
        String cmd = reward.command().get()
                .replace("{player}", player.getGameProfile().getName());
        // Runs from the server's command source with the player as its entity, so @s means the
        // player, and the command's feedback is suppressed.
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withEntity(player).withSuppressedOutput(),
                cmd
        );
    }
}
