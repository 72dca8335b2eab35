// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.21.1): what caused damage (the attacking entity, if any).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    @Nullable private final Entity causingEntity;

    public DamageSource(@Nullable Entity attacker) {
        this(attacker, attacker);
    }

    /**
     * Direct entity dropped; the game keeps it for getDirectEntity.
     */
    public DamageSource(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    @Nullable
    public Entity getEntity() { return causingEntity; }

    @Override
    public String toString() {
        return "DamageSource (" + causingEntity + ")";
    }
}
