// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.21.1): health, attributes and death (posts LivingDeathEvent).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, Double> attributes;
    private float health;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new HashMap<>(type.getDefaultAttributes());
        health = getMaxHealth();
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getOrDefault(attribute, attribute.value().getDefaultValue());
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return health <= 0; }

    public boolean isAlive() { return !isRemoved() && health > 0; }

    /** Posts LivingDeathEvent; unless cancelled, the entity is dead (and, if not a player, removed from its level). */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            // Raises health to 1 on a cancelled death; the game's die leaves health as it was.
            if (health <= 0) health = 1;
            return;
        }
        dead = true;
        health = 0;
        // Removed at once, where the game removes the body after its death animation.
        if (!(this instanceof Player)) discard();
    }

    @Override
    public CompoundTag saveStandin() {
        CompoundTag tag = super.saveStandin();
        tag.putFloat("Health", health);
        return tag;
    }

    @Override
    public void readStandin(CompoundTag tag) {
        super.readStandin(tag);
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
