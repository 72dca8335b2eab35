/*
 * Integration tests that boot a dedicated server in a temporary directory, using a written server
 * config and datapack files. They check which contracts and generator pools the loaders accept,
 * which rejection messages reach standard error, and how the contract board is filled, refreshed
 * and kept across a restart. Each test writes its files first and then calls start, which installs
 * the config and captures stderr during boot. The board helpers then read the overworld's saved
 * board state. The driver is stopped after each test.
 */
package org.jalmeza.the_contract.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;

class DataJobsTest {
    /**
     * Config fragment that gives all weight to the basic difficulty, which matches the "basic"
     * difficulty written into every POOL entry.
     */
    private static final String ONLY_BASIC = "[difficultyDistribution]\nbasic = 100\nintermediate = 0\nhard = 0\n";
    /**
     * Pool JSON template whose format arguments are, in order, the targets array, the amount_range
     * pair, the reward_pool array and the integer weight.
     */
    private static final String POOL = "{\"difficulty\":\"basic\",\"task_type\":\"kill_entity\",\"targets\":%s,\"amount_range\":%s,\"reward_pool\":%s,\"weight\":%d}";
    private static final String CURRENCY = "[{\"type\":\"currency\",\"count_range\":[1,3]}]";

    @TempDir Path dir;
    private Driver driver;
    /**
     * Collects whatever is written to System.err while the server boots, so the loaders' rejection
     * messages can be asserted as text.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @AfterEach
    void stop() {
        if (driver != null) driver.stop();
    }

    /**
     * Resolves the relative path against the temp directory and creates missing parent folders, so
     * callers can pass paths such as world/datapacks/... directly.
     */
    private void write(String path, String text) throws IOException {
        Path p = dir.resolve(path);
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    /**
     * Rewrites the same pack.mcmeta on every call and adds one contract with a single objective
     * "a" and a currency reward; a name such as "sub/nuevo" puts the file in a subfolder, which
     * becomes part of the id.
     */
    private void contract(String name, String task) throws IOException {
        write("world/datapacks/x/pack.mcmeta", "{\"pack\":{\"pack_format\":48,\"description\":\"x\"}}");
        write("world/datapacks/x/data/demo/contract/" + name + ".json", "{\"title\":\"T\",\"description\":\"d\",\"objectives\":"
                + "[{\"id\":\"a\",\"task\":" + task + "}],\"rewards\":[{\"type\":\"currency\",\"count\":2}]}");
    }

    /**
     * The config must exist before boot because the server reads it at startup; stderr is swapped
     * only around startDedicated and restored in finally, even if boot throws, so only boot-time
     * output lands in log.
     */
    private void start(String config) throws IOException {
        write("world/serverconfig/the_contract-server.toml", config);
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            driver = Driver.startDedicated(dir);
        } finally {
            System.setErr(err);
        }
    }

    /**
     * Re-reads the saved board each call, so a read after ticks or commands sees the current list
     * rather than a cached one.
     */
    private List<GeneratedContract> board() { return ContractBoardState.get(driver.overworld()).getAvailableContracts(); }

    /**
     * Ids are widened to Object so two snapshots compare element by element with equals.
     */
    private List<Object> boardIds() { return board().stream().map(c -> (Object) c.id()).toList(); }

    /**
     * First objective's task, which is the one the generator fills from pools and task pools in
     * these tests.
     */
    private static TaskDefinition main(GeneratedContract c) { return c.definition().objectives().get(0).task(); }

    @Test
    void datapackContractsAndPoolsAreLoadedOrSkippedWithTheirReason() throws IOException {
        // Only "bueno" is valid: "malo" names a mob that does not exist and "roto" lacks the
        // description field, so only demo:bueno must be loaded.
        contract("bueno", "{\"type\":\"kill_entity\",\"target\":\"minecraft:zombie\",\"amount\":3}");
        contract("malo", "{\"type\":\"kill_entity\",\"target\":\"minecraft:nada\",\"amount\":3}");
        write("world/datapacks/x/data/demo/contract/roto.json", "{\"title\":\"Roto\"}");
        String pools = "world/datapacks/x/data/demo/generator_pool/";
        // Two valid pools with weights 1,000,000 and 1, so almost every draw picks creeper; the
        // five pools after them are each broken in exactly one way.
        write(pools + "creeper.json", String.format(POOL, "[\"minecraft:creeper\"]", "[2,4]", CURRENCY, 1_000_000));
        write(pools + "skeleton.json", String.format(POOL, "[\"minecraft:skeleton\"]", "[2,4]", CURRENCY, 1));
        write(pools + "notargets.json", String.format(POOL, "[]", "[2,4]", CURRENCY, 1));
        write(pools + "minmax.json", String.format(POOL, "[\"minecraft:creeper\"]", "[5,4]", CURRENCY, 1));
        write(pools + "empty.json", String.format(POOL, "[\"minecraft:creeper\"]", "[2,4]", "[]", 1));
        write(pools + "cmd.json", String.format(POOL, "[\"minecraft:creeper\"]", "[2,4]", "[{\"type\":\"command\",\"count_range\":[1,1]}]", 1));
        write(pools + "noid.json", String.format(POOL, "[\"minecraft:creeper\"]", "[2,4]", "[{\"type\":\"item\",\"count_range\":[1,1]}]", 1));
        // All task-type weight goes to kill_entity, so the generator draws only from kill pools.
        start("[generator]\ncontractsPerRefresh = 20\n" + ONLY_BASIC + "[taskTypeDistribution]\nkill_entity = 100\ndeliver_item = 0\n"
                + "craft_item = 0\ntravel_distance = 0\nbreak_block = 0\nplace_block = 0\nfind_biome = 0\n");

        assertEquals(Set.of(ResourceLocation.parse("demo:bueno")), ContractManager.getContracts().keySet());
        String out = log.toString();
        assertTrue(out.contains("contrato 'demo:malo': Objetivo 'a': el mob 'minecraft:nada' no existe."), out);
        assertTrue(out.contains("contrato 'demo:roto' inválido: Missing field 'description'"), out);
        assertTrue(out.contains("Pool 'demo:notargets' no tiene targets"), out);
        assertTrue(out.contains("Pool 'demo:minmax' tiene amount_range inválido (min > max)"), out);
        assertTrue(out.contains("Pool 'demo:empty' no tiene reward_pool"), out);
        assertTrue(out.contains("Pool 'demo:cmd' usa una recompensa 'command'"), out);
        assertTrue(out.contains("Pool 'demo:noid' tiene una recompensa 'item' sin 'id'"), out);
        // Only the creeper and skeleton pools survive validation.
        assertEquals(2, GeneratorPoolManager.getPools().size());

        // A contract added after boot is picked up only through "contract reload datapacks"; its
        // id keeps the subfolder.
        contract("sub/nuevo", "{\"type\":\"manual\",\"amount\":1}");
        assertTrue(driver.runCommand("contract reload datapacks").contains("Datapacks recargados."));
        assertNotNull(ContractManager.get(ResourceLocation.parse("demo:sub/nuevo")));

        driver.runCommand("contract generate");
        assertEquals(20, board().size());
        for (GeneratedContract c : board()) {
            assertEquals(ResourceLocation.parse("minecraft:creeper"), main(c).target(), "the heavy pool wins");
            assertTrue(main(c).amount() >= 2 && main(c).amount() <= 4);
            // The single currency reward comes from the pool's count_range of [1,3].
            RewardEntry money = c.definition().rewards().get(0);
            assertEquals(RewardEntry.RewardType.CURRENCY, money.type());
            assertTrue(money.count() >= 1 && money.count() <= 3);
        }
    }

    @Test
    void boardIsGeneratedOnTicksAndByCommandAndSurvivesARestart() throws IOException {
        // With a one-minute interval (1200 ticks at 20 per second), the board is filled on the
        // first tick, stays the same through tick 1199 and is replaced by tick 1201;
        // notifyOnRefresh sends the chat line checked below.
        start("[generator]\nrefreshIntervalMinutes = 1\ncontractsPerRefresh = 4\nnotifyOnRefresh = true\n"
                + "[taskTypeDistribution]\ndefend_objective = 0\ncomplete_raid = 0\n");
        ServerPlayer alex = driver.join("alex", false);
        driver.tick(1);
        assertEquals(4, board().size());
        assertEquals(List.of("¡Hay nuevos contratos en el tablón!"), driver.chat(alex));
        List<Object> first = boardIds();
        driver.tick(1198);
        assertEquals(first, boardIds());
        driver.tick(2);
        assertNotEquals(first, boardIds());
        assertEquals(4, board().size());

        assertTrue(driver.runCommand("contract generate").contains("Contratos nuevos generados."));
        List<Object> generated = boardIds();
        // After the restart the ids must match those generated before it, which shows the board is
        // read back from saved state; only five ticks run, far fewer than the interval.
        driver.restart();
        driver.tick(5);
        assertEquals(generated, boardIds());
    }

    @Test
    void serverConfigChangesTargetsRewardsBonusesCapAndDistance() throws IOException {
        contract("defensa", "{\"type\":\"defend_objective\",\"amount\":1}");
        contract("otro", "{\"type\":\"manual\",\"amount\":1}");
        // Zombie is blacklisted and "5-2" has min above max, which leaves only skeleton with a
        // fixed 4; the only biome in the pool is blacklisted, so biome tasks must come from the
        // vanilla basic set below; rewards are fixed at 7 gold ingots plus 2 diamonds, every
        // contract gets a bonus objective, and a player may hold only one contract.
        start("[generator]\ncontractsPerRefresh = 30\n[generator_blacklist]\nblacklisted_mobs = [\"minecraft:zombie\"]\n"
                + "blacklisted_biomes = [\"minecraft:plains\", \"minecraft:forest\"]\n" + ONLY_BASIC
                + "[taskTypeDistribution]\nkill_entity = 1\nfind_biome = 1\ndeliver_item = 0\ncraft_item = 0\ntravel_distance = 0\n"
                + "break_block = 0\nplace_block = 0\n[player]\nmaxActiveContractsPerPlayer = 1\n"
                + "[rewards]\ncurrencyItem = \"minecraft:gold_ingot\"\n[rewards.basic_rewards]\nitems = [\"minecraft:diamond,2\"]\n"
                + "currency_min = 7\ncurrency_max = 7\nitem_chance = 1.0\n[defense]\nminDistance = 10\nmaxDistance = 20\n"
                + "[task_pools.hunt]\nbasic = [\"minecraft:zombie|2-3\", \"minecraft:creeper|5-2\", \"minecraft:skeleton|4-4\"]\n"
                + "[task_pools.biomes]\nbasic = [\"minecraft:plains\"]\n[optional_objectives]\nbonusChance = 1.0\n");
        ServerPlayer alex = driver.join("alex", false);
        driver.runCommand("contract generate");
        assertEquals(30, board().size());
        // Fallback basic biomes expected once plains is dropped; forest is blacklisted too and is
        // absent from the set.
        Set<String> vanillaBasic = Set.of("minecraft:desert", "minecraft:taiga", "minecraft:savanna", "minecraft:swamp",
                "minecraft:river", "minecraft:beach");
        boolean travelBonus = false;
        for (GeneratedContract c : board()) {
            TaskDefinition task = main(c);
            if (task.type() == TaskType.KILL_ENTITY) {
                assertEquals("minecraft:skeleton/4", task.target() + "/" + task.amount());
            } else {
                assertTrue(vanillaBasic.contains(task.target().toString()), task.target().toString());
            }
            assertEquals(List.of(new RewardEntry(RewardEntry.RewardType.CURRENCY, java.util.Optional.of(ResourceLocation.parse("minecraft:gold_ingot")), 7, java.util.Optional.empty()),
                    new RewardEntry(RewardEntry.RewardType.ITEM, java.util.Optional.of(ResourceLocation.parse("minecraft:diamond")), 2, java.util.Optional.empty())),
                    c.definition().rewards());
            assertEquals(2, c.definition().objectives().size(), "every default bonus parses");
            // Over 30 contracts, at least one bonus objective must be a travel task.
            travelBonus |= c.definition().objectives().get(1).task().type() == TaskType.TRAVEL_DISTANCE;
        }
        assertTrue(travelBonus);

        driver.runCommand("contract give alex demo:defensa");
        // Reads the announced totem X and Z from the player's chat.
        Matcher m = Pattern.compile("X: (-?\\d+), Z: (-?\\d+)").matcher(String.join("\n", driver.chat(alex)));
        assertTrue(m.find(), driver.chat(alex).toString());
        double distance = Math.hypot(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        // The accepted window is slightly wider than the configured 10 to 20 blocks.
        assertTrue(distance >= 8 && distance <= 21, "distance " + distance);
        // maxActiveContractsPerPlayer = 1 makes the second give fail with the limit message.
        assertTrue(driver.runCommand("contract give alex demo:otro").contains("Ya tienes el máximo de contratos activos."));
    }

    @Test
    void emptyPlaceAndBreakPoolsFallBackToBlocksOnly() throws IOException {
        // Only intermediate difficulty is drawn, every task type except break and place has zero
        // weight, and both of those pools are empty, so each target must still resolve to a block
        // item.
        start("[generator]\ncontractsPerRefresh = 20\n[difficultyDistribution]\nbasic = 0\nintermediate = 100\nhard = 0\n"
                + "[taskTypeDistribution]\nkill_entity = 0\ndeliver_item = 0\ncraft_item = 0\ntravel_distance = 0\nfind_biome = 0\n"
                + "find_structure = 0\ndefend_objective = 0\ncomplete_raid = 0\n[task_pools.break]\nintermediate = []\n"
                + "[task_pools.place]\nintermediate = []\n");
        driver.runCommand("contract generate");
        assertFalse(board().isEmpty());
        for (GeneratedContract c : board())
            assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(main(c).target()), main(c).toString());
    }
}
