// Stand-in for net.minecraft.world.entity.EntityType (Minecraft 1.21.1): an entity kind: factory, category, default health/attack; vanilla ones registered on load.
package net.minecraft.world.entity;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 20, 3);
    public static final EntityType<Monster> HUSK = register("husk", Monster::new, MobCategory.MONSTER, 20, 3);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, MobCategory.MONSTER, 20, 2);
    public static final EntityType<Monster> STRAY = register("stray", Monster::new, MobCategory.MONSTER, 20, 2);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, MobCategory.MONSTER, 16, 2);
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Monster::new, MobCategory.MONSTER, 12, 2);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, MobCategory.MONSTER, 20, 2);
    public static final EntityType<Monster> ENDERMAN = register("enderman", Monster::new, MobCategory.MONSTER, 40, 7);
    public static final EntityType<Monster> WITCH = register("witch", Monster::new, MobCategory.MONSTER, 26, 2);
    public static final EntityType<Monster> BLAZE = register("blaze", Monster::new, MobCategory.MONSTER, 20, 6);
    public static final EntityType<Monster> PIGLIN = register("piglin", Monster::new, MobCategory.MONSTER, 16, 5);
    public static final EntityType<AbstractPiglin> PIGLIN_BRUTE = register("piglin_brute", AbstractPiglin::new, MobCategory.MONSTER, 50, 7);
    public static final EntityType<Monster> WITHER_SKELETON = register("wither_skeleton", Monster::new, MobCategory.MONSTER, 20, 8);
    public static final EntityType<Monster> GHAST = register("ghast", Monster::new, MobCategory.MONSTER, 10, 2);
    public static final EntityType<Monster> EVOKER = register("evoker", Monster::new, MobCategory.MONSTER, 24, 2);
    public static final EntityType<Monster> PILLAGER = register("pillager", Monster::new, MobCategory.MONSTER, 24, 5);
    public static final EntityType<Monster> GUARDIAN = register("guardian", Monster::new, MobCategory.MONSTER, 30, 6);
    public static final EntityType<Monster> WARDEN = register("warden", Monster::new, MobCategory.MONSTER, 500, 30);
    public static final EntityType<Monster> ENDER_DRAGON = register("ender_dragon", Monster::new, MobCategory.MONSTER, 200, 10);
    public static final EntityType<PathfinderMob> PIG = register("pig", PathfinderMob::new, MobCategory.CREATURE, 10, 0);
    public static final EntityType<PathfinderMob> COW = register("cow", PathfinderMob::new, MobCategory.CREATURE, 10, 0);
    public static final EntityType<PathfinderMob> SHEEP = register("sheep", PathfinderMob::new, MobCategory.CREATURE, 8, 0);
    public static final EntityType<PathfinderMob> CHICKEN = register("chicken", PathfinderMob::new, MobCategory.CREATURE, 4, 0);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, MobCategory.MISC, 20, 0);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0, 0);
    public static final EntityType<Player> PLAYER = register("player", (t, l) -> null, MobCategory.MISC, 20, 1);
    /**
     * Marker, area effect cloud and lightning bolt build nothing here, though the game creates
     * them; player and fishing bobber give null in both.
     */
    public static final EntityType<Entity> MARKER = register("marker", (t, l) -> null, MobCategory.MISC, 0, 0);
    public static final EntityType<Entity> AREA_EFFECT_CLOUD = register("area_effect_cloud", (t, l) -> null, MobCategory.MISC, 0, 0);
    public static final EntityType<Entity> FISHING_BOBBER = register("fishing_bobber", (t, l) -> null, MobCategory.MISC, 0, 0);
    public static final EntityType<Entity> LIGHTNING_BOLT = register("lightning_bolt", (t, l) -> null, MobCategory.MISC, 0, 0);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    /**
     * Each type carries only max health and attack damage here; the game takes default attributes
     * from a separate table keyed by entity type.
     */
    private final Map<Holder<Attribute>, Double> defaultAttributes;

    public EntityType(EntityFactory<T> factory, MobCategory category, Map<Holder<Attribute>, Double> defaultAttributes) {
        this.factory = factory;
        this.category = category;
        this.defaultAttributes = defaultAttributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category, double health, double attack) {
        EntityType<T> type = new EntityType<>(factory, category, Map.of(Attributes.MAX_HEALTH, health, Attributes.ATTACK_DAMAGE, attack));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    /** A new entity of this type in the level (not yet added); null for types the host cannot build. */
    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public Map<Holder<Attribute>, Double> getDefaultAttributes() {
        return defaultAttributes;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }
}
