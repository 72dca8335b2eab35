/*
 * Integration tests for defense contracts. A special contract with one defend objective is built
 * and published through chat commands, given by console command, and the player is told the
 * totem's X and Z. The tests then follow the totem as it spawns once its area is ticking, starts
 * on a right click by its owner, and runs three waves. They also cover completion and claiming,
 * destruction and loss of the contract, strays, abandonment, restarts, other dimensions and ring
 * placement. publish must run before give, and approach needs the coordinates that give returns.
 */
package org.jalmeza.the_contract.defense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Items;
import org.jalmeza.the_contract.data.DefenseSessionState;
import org.jalmeza.the_contract.registry.ModAttachments;
import org.jalmeza.the_contract.registry.ModBlocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;

class DefenseContractTest {
    /**
     * Published special contracts are addressed under the_contract:special/ plus the name passed
     * to "special create".
     */
    static final String ID = "the_contract:special/defensa";
    @TempDir Path dir;
    Driver d;

    @AfterEach
    void stop() { if (d != null) d.stop(); }

    /**
     * Starts a non-dedicated driver and joins the player; the extra strings are "special defensa"
     * subcommands that run after the reward is added and before publish.
     */
    private ServerPlayer startWithContract(String... extra) {
        d = Driver.start(dir);
        return publish(d.join("Alex", true), extra);
    }

    private ServerPlayer publish(ServerPlayer alex, String... extra) {
        d.runCommand(alex, "contract special create defensa");
        d.runCommand(alex, "contract special defensa title Defensa");
        d.runCommand(alex, "contract special defensa objective add defend 1");
        d.runCommand(alex, "contract special defensa reward add currency 3");
        for (String e : extra) d.runCommand(alex, "contract special defensa " + e);
        d.runCommand(alex, "contract special defensa publish");
        return alex;
    }

    /**
     * Gives the contract from the console, then takes the last chat line that starts with the
     * totem announcement, so announcements from earlier gives are skipped; returns {x, z}.
     */
    private int[] give(ServerPlayer p) {
        assertEquals(List.of("Contrato «Defensa» dado a " + p.getGameProfile().getName() + "."),
                d.runCommand(null, "contract give " + p.getGameProfile().getName() + " " + ID));
        String told = d.chat(p).stream().filter(s -> s.startsWith("Tótem de defensa en")).reduce((a, b) -> b).orElseThrow();
        Matcher m = Pattern.compile("X: (-?\\d+), Z: (-?\\d+)").matcher(told);
        assertTrue(m.find(), told);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    private List<ArmorStand> stands() { return d.overworld().getEntitiesOfClass(ArmorStand.class, null, s -> true); }
    private List<Mob> mobs() { return d.overworld().getEntitiesOfClass(Mob.class, null, m -> true); }
    private String last(ServerPlayer p) { List<String> c = d.chat(p); return c.get(c.size() - 1); }

    /**
     * Teleports the player 20 blocks along +Z from the totem and ticks 20 times so its column
     * ticks and the totem spawns; the first armor stand found is treated as the totem.
     */
    private ArmorStand approach(ServerPlayer p, int[] at) {
        d.teleport(p, at[0], 64, at[1] + 20);
        d.tick(20);
        assertEquals("El tótem de defensa ha aparecido en X: " + at[0] + ", Z: " + at[1] + ". Haz clic derecho sobre él para empezar.", last(p));
        return stands().get(0);
    }

    @Test
    void defendedTotemCompletesTheContractAndClaimPays() {
        ServerPlayer alex = startWithContract();
        int[] at = give(alex);
        // Distance is measured from (0.5, 0.5); the accepted 97 to 302 widens the 100 to 300 ring
        // for whole-block coordinates.
        double dist = Math.hypot(at[0] - 0.5, at[1] - 0.5);
        assertTrue(dist >= 97 && dist <= 302, "ring 100-300: " + dist);
        d.tick(60);
        // With the player far away, 60 ticks must not spawn the totem.
        assertTrue(stands().isEmpty(), "not spawned while its column does not tick");
        ArmorStand stand = approach(alex, at);
        assertEquals(new BlockPos(at[0], 64, at[1]), stand.blockPosition());
        assertEquals("Tótem de defensa (clic derecho para empezar)", stand.getCustomName().getString());

        // The owner's right click starts wave 1 of 3 and puts the totem's 500 HP into its name.
        d.interactEntity(alex, stand);
        assertEquals("Oleada 1/3 - PV: 500", stand.getCustomName().getString());
        d.tick(1);
        // One tick later every mob stands 8 to 15 blocks from the totem and is pathing to the
        // totem's block.
        for (Mob m : mobs()) {
            double r = Math.sqrt(m.distanceToSqr(stand));
            assertTrue(r >= 8 && r <= 15, "ring 10-14, whole blocks: " + r);
            assertEquals(stand.blockPosition(), m.getNavigation().getTargetPos());
        }
        int[] sizes = new int[3];
        // Each pass records how many mobs are alive and kills them all with the player as killer,
        // which brings on the next wave; the sizes must be 4, 6 and 11.
        for (int w = 0; w < 3; w++) {
            List<Mob> wave = mobs();
            sizes[w] = wave.size();
            for (Mob m : wave) d.kill(m, alex);
        }
        assertArrayEquals(new int[]{4, 6, 11}, sizes);
        assertEquals("¡Tótem defendido! Objetivo completado.", last(alex));
        assertTrue(stands().isEmpty() && mobs().isEmpty());

        // The board is placed next to where approach left the player; the 3 units of currency are
        // paid as emeralds.
        d.placeBlock(alex, new BlockPos(at[0] + 1, 64, at[1] + 21), ModBlocks.CONTRACT_BOARD.get());
        d.useBlock(alex, new BlockPos(at[0] + 1, 64, at[1] + 21));
        d.client().clickText("Defensa");
        assertTrue(d.client().pressButton("Reclamar"));
        d.tick(1);
        assertEquals("Recompensas de «Defensa» reclamadas.", last(alex));
        int emeralds = 0;
        for (int i = 0; i < alex.getInventory().getContainerSize(); i++)
            if (alex.getInventory().getItem(i).is(Items.EMERALD)) emeralds += alex.getInventory().getItem(i).getCount();
        assertEquals(3, emeralds);
        assertTrue(alex.getData(ModAttachments.PLAYER_CONTRACT_DATA).activeContracts().isEmpty());
    }

    @Test
    void mobsAtTheTotemDestroyItAndTheContractIsDroppedFreeingItsSlot() {
        // "quota set 1" is combined with the check below that a second player cannot be given the
        // contract while the first holds it.
        ServerPlayer alex = startWithContract("quota set 1");
        ServerPlayer bob = d.join("Bob", false);
        ArmorStand stand = approach(alex, give(alex));
        assertNotEquals(List.of("Contrato «Defensa» dado a Bob."), d.runCommand(null, "contract give Bob " + ID));
        d.interactEntity(alex, stand);
        // Mobs moved next to the totem deal damage: 12 HP are lost in 10 ticks and the totem falls
        // within 420 more.
        for (Mob m : mobs()) m.teleportTo(stand.getX() + 1, stand.getY(), stand.getZ());
        d.tick(10);
        assertEquals("Tótem - PV: 488/500", stand.getCustomName().getString());
        d.tick(420);
        assertEquals("¡El tótem ha sido destruido! Has perdido el contrato.", last(alex));
        assertTrue(stands().isEmpty() && mobs().isEmpty());
        assertTrue(alex.getData(ModAttachments.PLAYER_CONTRACT_DATA).activeContracts().isEmpty());
        assertTrue(DefenseSessionState.get(d.overworld()).getAllSessions().isEmpty());
        // give asserts success, which shows that the lost contract freed its place for another
        // player.
        give(bob);
    }

    @Test
    void onlyTheOwnerStartsItAStrayIsRemovedAndAbandonCancels() {
        ServerPlayer alex = startWithContract();
        ServerPlayer bob = d.join("Bob", false);
        ArmorStand stand = approach(alex, give(alex));
        // A non-owner's click is refused and must not start a wave.
        d.interactEntity(bob, stand);
        assertEquals("Este tótem no es tuyo.", last(bob));
        assertTrue(mobs().isEmpty());

        // A stand with the totem tag and the owner's UUID but an InstanceId that matches no active
        // contract is removed when clicked.
        ArmorStand stray = d.spawn(d.overworld(), EntityType.ARMOR_STAND, stand.blockPosition().offset(3, 0, 0));
        stray.addTag(DefenseTotemManager.TAG);
        stray.getPersistentData().putUUID("ContractOwner", alex.getUUID());
        stray.getPersistentData().putString("InstanceId", "nada");
        d.interactEntity(alex, stray);
        assertEquals("Este tótem no pertenece a ningún contrato activo; se ha retirado.", last(alex));
        assertTrue(stray.isRemoved());

        d.interactEntity(alex, stand);
        assertEquals(4, mobs().size());
        abandon(alex);
    }

    /**
     * Places a board one block toward -Z from the player and presses the abandon button; one tick
     * later the totem, mobs, session and active contract must all be gone.
     */
    private void abandon(ServerPlayer alex) {
        d.placeBlock(alex, alex.blockPosition().offset(0, 0, -1), ModBlocks.CONTRACT_BOARD.get());
        d.useBlock(alex, alex.blockPosition().offset(0, 0, -1));
        assertTrue(d.client().pressButton("Abandonar"));
        d.tick(1);
        assertTrue(stands().isEmpty() && mobs().isEmpty());
        assertTrue(DefenseSessionState.get(d.overworld()).getAllSessions().isEmpty());
        assertTrue(alex.getData(ModAttachments.PLAYER_CONTRACT_DATA).activeContracts().isEmpty());
    }

    @Test
    void aRestartKeepsPendingTotemsAndRunningSessions() {
        ServerPlayer alex = startWithContract();
        int[] at = give(alex);
        // Each restart needs a fresh join, and the new player object replaces the old one; the
        // pending totem keeps its spot and a running session keeps its wave.
        d.restart();
        alex = d.join("Alex", true);
        ArmorStand stand = approach(alex, at);
        d.interactEntity(alex, stand);
        d.restart();
        alex = d.join("Alex", true);
        assertEquals(4, mobs().size());
        for (Mob m : mobs()) d.kill(m, alex);
        // Killing the 4 restored wave-1 mobs brings the 6 of wave 2, as in an unrestarted run.
        assertEquals(6, mobs().size());
        assertEquals("Oleada 2/3 - PV: 500", stands().get(0).getCustomName().getString());
        d.restart();
        abandon(d.join("Alex", true));
    }

    @Test
    void outsideTheOverworldTheTotemStandsNearbyAtOnce() {
        ServerPlayer alex = startWithContract();
        ServerLevel nether = d.level(net.minecraft.world.level.Level.NETHER);
        d.teleport(alex, 0.5, 64, 0.5, net.minecraft.world.level.Level.NETHER);
        int[] at = give(alex);
        double dist = Math.hypot(at[0] - 0.5, at[1] - 0.5);
        // Outside the overworld the totem is placed 12 to 28 blocks away (10 to 29 accepted) and
        // spawns at once, with no approach.
        assertTrue(dist >= 10 && dist <= 29, "12-28: " + dist);
        List<ArmorStand> there = nether.getEntitiesOfClass(ArmorStand.class, null, s -> true);
        assertEquals(1, there.size());
        assertEquals(new BlockPos(at[0], 64, at[1]), there.get(0).blockPosition());
    }

    @Test
    void theOverworldRingFollowsTheConfigPrefersLandAndStaysInsideTheBorder() throws Exception {
        // The first start only creates the default config file, which is edited from 100/300 to
        // 10/20 before the second start.
        d = Driver.start(dir);
        d.stop();
        Path toml = dir.resolve("world/serverconfig/the_contract-server.toml");
        java.nio.file.Files.writeString(toml, java.nio.file.Files.readString(toml)
                .replace("minDistance = 100", "minDistance = 10").replace("maxDistance = 300", "maxDistance = 20"));
        d = Driver.start(dir);
        ServerLevel world = d.overworld();
        // Ocean everywhere except plains on x 1..21 within the ring, so a land-preferring choice
        // must land at positive X.
        world.setDefaultBiome(net.minecraft.world.level.biome.Biomes.OCEAN);
        for (int x = 1; x <= 21; x++)
            for (int z = -21; z <= 21; z++) world.setBiome(new BlockPos(x, 64, z), net.minecraft.world.level.biome.Biomes.PLAINS);
        int[] at = give(publish(d.join("Alex", true)));
        double dist = Math.hypot(at[0], at[1]);
        assertTrue(at[0] > 0 && dist >= 8 && dist <= 21, at[0] + "," + at[1]);
        // A border of size 100 centred at x = -50 spans x from -100 to 0, so a spot chosen from
        // the origin must fall at negative X.
        world.getWorldBorder().setCenter(-50, 0);
        world.getWorldBorder().setSize(100);
        assertTrue(DefenseTotemManager.chooseLocation(world, BlockPos.ZERO).getX() < 0);
    }
}
