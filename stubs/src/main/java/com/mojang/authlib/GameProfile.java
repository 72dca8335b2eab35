// Stand-in for com.mojang.authlib.GameProfile (Minecraft 1.21.1): a player's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    /**
     * No null check here, unlike authlib, which requires a non-null id and name.
     */
    public GameProfile(UUID id, String name) { this.id = id; this.name = name; }

    public UUID getId() { return id; }
    public String getName() { return name; }
    @Override public boolean equals(Object o) { return o instanceof GameProfile g && id.equals(g.id) && name.equals(g.name); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "GameProfile[" + id + ", " + name + "]"; }
}
