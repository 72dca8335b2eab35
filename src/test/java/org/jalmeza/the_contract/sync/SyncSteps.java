package org.jalmeza.the_contract.sync;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.jalmeza.the_contract.client.ClientContractCache;
import org.jalmeza.the_contract.data.AvailableContractView;
import org.jalmeza.the_contract.registry.ModBlocks;
import standin.Driver;
import standin.StandinClient;

/** What a player or an operator does in the sync and persistence jobs. */
final class SyncSteps {
    private SyncSteps() {}

    static void run(Driver d, String... lines) {
        for (String line : lines) d.runCommand(line);
    }

    /** Creates a special contract with a title and a currency reward, applies the settings, publishes it. */
    static void publish(Driver d, String name, String title, String... settings) {
        String p = "contract special " + name + " ";
        run(d, "contract special create " + name, p + "title " + title, p + "reward add currency 1");
        for (String s : settings) run(d, p + s);
        run(d, p + "publish");
    }

    static StandinClient openBoard(Driver d, ServerPlayer player) {
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        d.placeBlock(player, pos, ModBlocks.CONTRACT_BOARD.get());
        d.useBlock(player, pos);
        return d.client();
    }

    /** Operator gives and completes a manual contract; the player claims it on the board. */
    static void claim(Driver d, ServerPlayer player, String name, String title) {
        String id = "the_contract:special/" + name, who = player.getGameProfile().getName();
        run(d, "contract give " + who + " " + id, "contract complete " + who + " " + id);
        StandinClient c = openBoard(d, player);
        c.clickText(title);
        c.pressButton("Reclamar");
        c.closeScreen();
    }

    static List<AvailableContractView> offered(String source) {
        return ClientContractCache.getAllAvailable().stream().filter(v -> v.source().equals(source)).toList();
    }
}
