// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.21.1): position, UUID, tags, persistent data, name, attachments; saved by the host.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public int tickCount;
    private boolean removed;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    @Nullable private Component customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public String getStringUUID() { return uuid.toString(); }

    // ---- position

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * Every type gets the same 0.6 by 1.8 box here, where the game sizes it from the type's
     * dimensions.
     */
    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity and its previous position (no movement is seen). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    /** One server tick: previous position saved, tick counter advanced. */
    public void tick() {
        // Here tick itself saves the old position and advances the counter; in the game the server
        // level does both before calling tick, and tick runs the entity's own behaviour.
        setOldPosAndRot();
        tickCount++;
    }

    // ---- life

    public void discard() { removed = true; }

    public boolean isRemoved() { return removed; }

    public boolean isSpectator() { return false; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    // ---- tags, data, names

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.add(tag); }

    public CompoundTag getPersistentData() { return persistentData; }

    @Nullable
    public Component getCustomName() { return customName; }

    public void setCustomName(@Nullable Component name) { customName = name; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    // ---- attachments (NeoForge's IAttachmentHolder)

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    /** Host: copies attachments from an old instance (on death only those marked copyOnDeath), through the codec when there is one. */
    public void copyAttachmentsFrom(Entity from, boolean death) {
        from.attachments.forEach((type, value) -> {
            if (death && !type.copyOnDeath()) return;
            if (type.codec() == null) attachments.put(type, value);
            else encode(type, value).ifPresent(t -> decode(type, t));
        });
    }

    /** Host: attachments that have a codec, by registry id. */
    public CompoundTag saveAttachments() {
        CompoundTag out = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id != null && type.codec() != null) encode(type, value).ifPresent(t -> out.put(id.toString(), t));
        });
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> java.util.Optional<Tag> encode(AttachmentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec.encodeStart(NbtOps.INSTANCE, (T) value).resultOrPartial(e -> LOG.error("Attachment not saved: {}", e));
    }

    public void loadAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null && type.codec() != null) decode(type, tag.get(key));
        }
    }

    private <T> void decode(AttachmentType<T> type, Tag tag) {
        type.codec().parse(NbtOps.INSTANCE, tag).resultOrPartial(e -> LOG.error("Attachment not loaded: {}", e))
                .ifPresent(v -> attachments.put(type, v));
    }

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("Entity");

    // ---- host persistence

    /** Host: the entity as NBT: type id, position, UUID, tags, persistent data, name, attachments (subclasses add more). */
    public CompoundTag saveStandin() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        // Position and rotation go in separate keys here, where the game writes Pos and Rotation
        // lists.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        ListTag tagList = new ListTag();
        tags.forEach(t -> tagList.add(StringTag.valueOf(t)));
        tag.put("Tags", tagList);
        tag.put("NeoForgeData", persistentData.copy());
        if (customName != null) tag.putString("CustomName", Component.Serializer.toJson(customName, registryAccess()));
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.put("neoforge:attachments", saveAttachments());
        return tag;
    }

    /** Host: fills this entity from saveStandin's tag. */
    public void readStandin(CompoundTag tag) {
        // Only X, Y, Z, YRot and XRot are read, so a tag holding the game's Pos and Rotation lists
        // loads at zero.
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        tags.clear();
        ListTag tagList = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.getString(i));
        persistentData = tag.getCompound("NeoForgeData").copy();
        customName = tag.contains("CustomName") ? Component.Serializer.fromJson(tag.getString("CustomName"), registryAccess()) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invulnerable = tag.getBoolean("Invulnerable");
        loadAttachments(tag.getCompound("neoforge:attachments"));
    }

    /** Host: re-creates a saved entity in the level (not added); null when its type is unknown or cannot be built. */
    @Nullable
    public static Entity loadStandin(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.readStandin(tag);
        return entity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
