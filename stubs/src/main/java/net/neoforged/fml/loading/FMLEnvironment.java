// Stand-in for net.neoforged.fml.loading.FMLEnvironment (NeoForge 21.1): the side this JVM runs as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** DEDICATED_SERVER until the host loads a client. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
