/*
 * Integration tests for objective progress. Each test starts a world, puts a joined player at
 * (0.5, 64, 0.5), publishes special contract "c" titled T with the given objectives, and
 * force-gives it. It then performs game actions and checks the action-bar progress lines and the
 * single chat "ready" message. One parameterized test drives every objective kind through the same
 * loop. The other tests cover wrong kills, optional objectives, one kill counting for several
 * objectives, generated travel accepted through the board screen, and deliveries that draw from
 * the menu slot before the inventory.
 */
package org.jalmeza.the_contract.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import org.jalmeza.the_contract.registry.ModBlocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import standin.Driver;
import standin.StandinClient;

class ObjectiveProgressTest {
    /**
     * Chat line expected exactly once, when every required objective of contract T is done.
     */
    private static final String READY = "¡Contrato «T» completado! Vuelve al tablón para reclamar la recompensa.";

    @TempDir Path dir;
    private Driver d;
    private ServerPlayer p;

    @AfterEach
    void stop() {
        if (d != null) d.stop();
    }

    private void start() {
        d = Driver.start(dir);
        p = d.join("Ana", true);
        p.teleportTo(0.5, 64, 0.5);
    }

    /** Publishes special contract "c" with the given objectives and gives it to Ana. */
    private void give(String... objectives) {
        d.runCommand("contract special create c");
        d.runCommand("contract special c title T");
        // Each objective command's first reply line must contain "agregado"; objectives get ids
        // obj_1, obj_2 and so on in the order they are added, as the later assertions show.
        for (String o : objectives) assertTrue(d.runCommand("contract special c objective " + o).get(0).contains("agregado"), o);
        assertTrue(d.runCommand("contract special c publish").get(0).contains("publicado"));
        assertEquals(List.of("Contrato «T» dado a Ana."), d.runCommand("contract give Ana the_contract:special/c force"));
    }

    private long readyCount() { return d.chat(p).stream().filter(READY::equals).count(); }

    /**
     * Asserts that running r adds no action-bar message, which is how "no progress" is detected.
     */
    private static void nothing(Driver d, ServerPlayer p, Runnable r) {
        int before = d.actionBar(p).size();
        r.run();
        assertEquals(before, d.actionBar(p).size(), "no progress expected");
    }

    /**
     * Each row holds the objective subcommand, how many times the act must run to finish it, the
     * act, and the exact action-bar lines expected after finishing.
     */
    static Stream<Arguments> kinds() {
        BiConsumer<Driver, ServerPlayer> killZombie = (d, p) -> d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, new BlockPos(3, 64, 0)), p);
        // One-element array used as a mutable counter inside the lambdas, so each break or place
        // hits a new X.
        int[] x = {0};
        BiConsumer<Driver, ServerPlayer> breakStone = (d, p) -> assertTrue(d.breakBlock(p, new BlockPos(x[0]++, 60, 5)));
        BiConsumer<Driver, ServerPlayer> placeDirt = (d, p) -> assertTrue(d.placeBlock(p, new BlockPos(x[0]++, 64, 5), Blocks.DIRT));
        return Stream.of(
                Arguments.of("add kill minecraft:zombie 2", 2, killZombie, List.of("T — 1/2", "T — 2/2")),
                Arguments.of("add break minecraft:stone 2", 2, breakStone, List.of("T — 1/2", "T — 2/2")),
                Arguments.of("add place minecraft:dirt 2", 2, placeDirt, List.of("T — 1/2", "T — 2/2")),
                Arguments.of("add craft minecraft:stick 4", 1,
                        (BiConsumer<Driver, ServerPlayer>) (d, p) -> d.craft(p, new ItemStack(Items.STICK, 4)), List.of("T — 4/4")),
                Arguments.of("add biome minecraft:desert 2", 2, (BiConsumer<Driver, ServerPlayer>) (d, p) -> {
                    // Standing in plains for 40 ticks must not count; switching the player's block
                    // to desert counts once within 20 ticks, and two calls give 2/2.
                    d.setBiome(d.overworld(), p.blockPosition(), Biomes.PLAINS);
                    nothing(d, p, () -> d.tick(40));
                    d.setBiome(d.overworld(), p.blockPosition(), Biomes.DESERT);
                    d.tick(20);
                }, List.of("T — 1/2", "T — 2/2")),
                Arguments.of("reach 100 64 100 3", 1, (BiConsumer<Driver, ServerPlayer>) (d, p) -> {
                    // Matching X/Z in the Nether does not count, and neither does the overworld 5
                    // blocks off in Z; 2 blocks off in X does, with the trailing 3 as the reach
                    // radius.
                    nothing(d, p, () -> {
                        d.teleport(p, 100.5, 64, 100.5, Level.NETHER);
                        d.tick(40);
                        d.teleport(p, 100.5, 64, 105.5, Level.OVERWORLD);
                        d.tick(40);
                    });
                    d.teleport(p, 102.5, 64, 100.5);
                    d.tick(20);
                }, List.of("T — 1/1")),
                Arguments.of("add structure minecraft:village_plains 1", 1, (BiConsumer<Driver, ServerPlayer>) (d, p) -> {
                    nothing(d, p, () -> {
                        // An outpost at the player's position gives nothing; only the plains
                        // village counts.
                        d.setStructure(d.overworld(), p.blockPosition(), BuiltinStructures.PILLAGER_OUTPOST);
                        d.tick(100);
                    });
                    d.setStructure(d.overworld(), p.blockPosition(), BuiltinStructures.VILLAGE_PLAINS);
                    d.tick(100);
                }, List.of("T — 1/1")),
                Arguments.of("add raid 1", 1, (BiConsumer<Driver, ServerPlayer>) (d, p) -> {
                    // An unrelated advancement gives nothing, while hero_of_the_village completes
                    // the raid objective.
                    nothing(d, p, () -> d.grantAdvancement(p, ResourceLocation.withDefaultNamespace("story/mine_stone")));
                    d.grantAdvancement(p, ResourceLocation.withDefaultNamespace("adventure/hero_of_the_village"));
                }, List.of("T — 1/1")),
                Arguments.of("manual Habla con el alcalde", 1, (BiConsumer<Driver, ServerPlayer>) (d, p) ->
                        assertTrue(d.runCommand("contract complete Ana the_contract:special/c obj_1").get(0).contains("completado")),
                        List.of("T — 1/1")));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("kinds")
    void eachKindRaisesItsObjectiveThenSaysReady(String objective, int times, BiConsumer<Driver, ServerPlayer> act, List<String> bar) {
        start();
        give(objective);
        // The ready message may appear only on the last act: 0 before it, 1 after it.
        for (int i = 0; i < times; i++) {
            act.accept(d, p);
            assertEquals(i == times - 1 ? 1 : 0, readyCount(), "ready only at the end");
        }
        assertEquals(bar, d.actionBar(p));
        // One extra act after completion must add no progress line and no second ready message.
        act.accept(d, p);
        assertEquals(bar, d.actionBar(p), "a finished objective takes no more");
        assertEquals(1, readyCount());
    }

    @Test
    void skeletonKillDoesNotRaiseZombieObjective() {
        start();
        give("add kill minecraft:zombie 1");
        // A skeleton killed by the player and a zombie with no killer both leave the zombie
        // objective untouched.
        d.kill(d.spawn(d.overworld(), EntityType.SKELETON, new BlockPos(3, 64, 0)), p);
        d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, new BlockPos(3, 64, 0)), null);
        assertEquals(List.of(), d.actionBar(p));
        d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, new BlockPos(3, 64, 0)), p);
        assertEquals(List.of("T — 1/1"), d.actionBar(p));
    }

    @Test
    void optionalObjectiveSaysSoOnceAndIsNotNeededForReady() {
        start();
        // The optional craft goes 2/4 then 4/4 and announces itself once; the third craft adds
        // nothing, and the ready message waits for the required kill.
        give("add craft minecraft:stick 4 optional", "add kill minecraft:zombie 1");
        d.craft(p, new ItemStack(Items.STICK, 2));
        d.craft(p, new ItemStack(Items.STICK, 4));
        d.craft(p, new ItemStack(Items.STICK, 4));
        assertEquals(List.of("Objetivo opcional completado: obj_1"), d.chat(p));
        d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, new BlockPos(3, 64, 0)), p);
        assertEquals(List.of("T — 2/4", "T — 4/4", "T — 1/1"), d.actionBar(p));
        assertEquals(List.of("Objetivo opcional completado: obj_1", READY), d.chat(p));
    }

    @Test
    void oneKillRaisesEveryMatchingObjectiveOfTheContract() {
        start();
        // One zombie kill raises both matching objectives in order, required 1/2 then optional
        // 1/1; the second kill finishes the required one and triggers ready.
        give("add kill minecraft:zombie 2", "add kill minecraft:zombie 1 optional");
        d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, new BlockPos(3, 64, 0)), p);
        assertEquals(0, readyCount());
        d.kill(d.spawn(d.overworld(), EntityType.ZOMBIE, new BlockPos(3, 64, 0)), p);
        assertEquals(List.of("T — 1/2", "T — 1/1", "T — 2/2"), d.actionBar(p));
        assertEquals(List.of("Objetivo opcional completado: obj_2", READY), d.chat(p));
    }

    /**
     * Sums apple counts over every inventory slot.
     */
    private int apples() {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++)
            if (p.getInventory().getItem(i).is(Items.APPLE)) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    /**
     * Places a board next to the player, uses it and ticks once so the board screen is open on the
     * client before it is returned.
     */
    private StandinClient openBoard() {
        BlockPos board = new BlockPos(1, 64, 0);
        assertTrue(d.placeBlock(p, board, ModBlocks.CONTRACT_BOARD.get()));
        d.useBlock(p, board);
        d.tick(1);
        return d.client();
    }

    @Test
    void generatedTravelCountsWalkingButNotTeleports() throws Exception {
        Path cfg = dir.resolve("world/serverconfig/the_contract-server.toml");
        Files.createDirectories(cfg.getParent());
        // Only basic difficulty is drawn, travel_distance is left out of the zeroed task weights,
        // the travel pool is fixed at 20 blocks and bonuses are off, so the single generated
        // contract is a 20-block walk.
        Files.writeString(cfg, """
                [generator]
                contractsPerRefresh = 1
                [difficultyDistribution]
                basic = 1
                intermediate = 0
                hard = 0
                [taskTypeDistribution]
                kill_entity = 0
                deliver_item = 0
                craft_item = 0
                break_block = 0
                place_block = 0
                find_biome = 0
                [task_pools.travel]
                basic = "20-20"
                [optional_objectives]
                bonusChance = 0.0
                """);
        start();
        d.runCommand("contract generate");
        StandinClient c = openBoard();
        // The first blit of a texture ending in contract.png is the board slot of the generated
        // contract, and it is clicked at its centre.
        GuiGraphics.Op slot = c.render().ops().stream()
                .filter(o -> "blit".equals(o.kind()) && o.texture().getPath().endsWith("contract.png")).findFirst().orElseThrow();
        c.click(slot.x() + slot.w() / 2.0, slot.y() + slot.h() / 2.0);
        assertTrue(c.screenText().contains("Recorre 20"), c.screenText());
        assertTrue(c.pressButton("Aceptar"));
        c.closeScreen();
        d.tick(5);
        // A 100-block teleport adds no progress; the 12 walked blocks count but the following
        // teleport does not, giving 12/20 with nothing in chat; walking 8 more finishes it.
        d.teleport(p, 100.5, 64, 0.5);
        d.tick(5);
        assertEquals(List.of(), d.actionBar(p));
        d.walk(p, 12, 0);
        d.teleport(p, 212.5, 64, 0.5);
        d.tick(5);
        assertEquals("Viaje a pie — 12/20", d.actionBar(p).get(d.actionBar(p).size() - 1));
        assertEquals(0, d.chat(p).stream().filter(s -> s.contains("Viaje a pie")).count());
        d.walk(p, 0, 8);
        assertEquals("Viaje a pie — 20/20", d.actionBar(p).get(d.actionBar(p).size() - 1));
        assertTrue(d.chat(p).contains("¡Contrato «Viaje a pie» completado! Vuelve al tablón para reclamar la recompensa."), d.chat(p).toString());
    }

    @Test
    void deliverTakesTheSlotFirstThenTheInventory() {
        start();
        give("add deliver minecraft:apple 5");
        // The player holds 4 apples and 3 more are put in menu slot 0; the first delivery takes
        // only the slot (3/5, inventory still 4), and the second takes the missing 2 from the
        // inventory, leaving 2.
        d.giveItem(p, new ItemStack(Items.APPLE, 4));
        StandinClient c = openBoard();
        c.clickText("• T");
        c.putInMenuSlot(0, new ItemStack(Items.APPLE, 3));
        assertTrue(c.pressButton("Entregar"));
        d.tick(1);
        assertEquals(List.of("T — 3/5"), d.actionBar(p));
        assertTrue(p.containerMenu.getSlot(0).getItem().isEmpty());
        assertEquals(4, apples());
        assertTrue(c.pressButton("Entregar"));
        d.tick(1);
        assertEquals(List.of("T — 3/5", "T — 5/5"), d.actionBar(p));
        assertEquals(2, apples());
        assertEquals(1, readyCount());
    }
}
