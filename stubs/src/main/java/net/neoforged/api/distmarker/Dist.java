// Stand-in for net.neoforged.api.distmarker.Dist (NeoForge 21.1): which side a class is meant for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
