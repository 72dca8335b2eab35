// Stand-in for net.minecraft.server.Bootstrap (Minecraft 1.21.1): loads the vanilla classes so their entries register themselves (once).
package net.minecraft.server;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    /**
     * Only loads the listed classes, whereas Minecraft's bootStrap also builds and freezes the
     * built-in registries.
     */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (String name : new String[] {"world.level.block.Blocks", "world.item.Items", "world.entity.EntityType",
                "world.level.block.entity.BlockEntityType", "world.inventory.MenuType", "world.item.CreativeModeTabs",
                "world.level.biome.Biomes", "world.level.levelgen.structure.BuiltinStructures"}) {
            try {
                Class.forName("net.minecraft." + name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
