/*
 * Starts a dedicated server in a temporary directory. It checks that the board block, item, block
 * entity and menu are registered, along with the player attachment. It also checks that the board
 * item sits in the functional-blocks creative tab and that the default active-contract cap is 3.
 * Finally it checks that the example special contract is written on first start and left alone
 * afterwards.
 */
package org.jalmeza.the_contract;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jalmeza.the_contract.config.ContractConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Driver;
import standin.ModLoader;

class ModLoadTest {

    @Test
    void loadsRegistersAndWritesTheExampleOnce(@TempDir Path dir) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is redirected only around startup, so the startup log line checked below
        // can be read from the buffer.
        System.setErr(new PrintStream(log, true));
        Driver driver;
        try {
            driver = Driver.startDedicated(dir);
        } finally {
            System.setErr(err);
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("the_contract", "contract_board");
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id));
        assertTrue(BuiltInRegistries.ITEM.containsKey(id));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id));
        assertTrue(BuiltInRegistries.MENU.containsKey(id));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(
                ResourceLocation.fromNamespaceAndPath("the_contract", "player_contract_data")));
        assertTrue(ModLoader.creativeTabContents(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream()
                .anyMatch(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).equals(id)));
        assertEquals(3, ContractConfig.MAX_ACTIVE_CONTRACTS_PER_PLAYER.get());
        assertTrue(log.toString().contains("Servidor iniciando"), log.toString());

        Path example = dir.resolve("config/the_contract/special/ejemplo_cazador.json");
        assertTrue(Files.exists(example));
        assertTrue(Files.exists(example.resolveSibling("LEEME.txt")));
        // Overwriting the example and restarting proves the file is created only when missing;
        // rewriting it on every start would bring back the original text.
        Files.writeString(example, "{\"editado\":true}");
        driver.restart();
        assertEquals("{\"editado\":true}", Files.readString(example), "the example is written only when missing");
        driver.stop();
    }
}
