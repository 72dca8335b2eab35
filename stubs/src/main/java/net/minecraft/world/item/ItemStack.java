// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.21.1): an item, a count and its data components (kept as the JSON given).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game, components are an unchecked JSON value, not typed data components: any keys
 * pass the codec, stacks are compared by JSON equality, and a component counts only where a method
 * below reads it.
 */
public final class ItemStack {
    /** Any JSON value, converted to and from the codec's format. */
    static final Codec<JsonElement> JSON = new Codec<>() {
        public <T> DataResult<Pair<JsonElement, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(ops.convertTo(JsonOps.INSTANCE, input), ops.empty()));
        }

        public <T> DataResult<T> encode(JsonElement input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input));
        }
    };
    static final Codec<Item> ITEM_CODEC = ResourceLocation.CODEC.comapFlatMap(id -> {
        if (!BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + id);
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == Items.AIR ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(item);
    }, item -> BuiltInRegistries.ITEM.getKey(item));
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count").xmap(c -> c.orElse(1), Optional::of).forGetter(ItemStack::getCount),
            JSON.optionalFieldOf("components").forGetter(s -> Optional.ofNullable(s.components))
    ).apply(i, (item, count, components) -> new ItemStack(item, count, components.orElse(null))));
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, null);

    @Nullable private final Item item;
    private int count;
    @Nullable private JsonElement components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, null);
    }

    private ItemStack(@Nullable Item item, int count, @Nullable JsonElement components) {
        this.item = item;
        this.count = count;
        this.components = components == null || components.isJsonObject() && components.getAsJsonObject().size() == 0 ? null : components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components == null ? null : components.deepCopy());
    }

    public ItemStack copyWithCount(int n) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(n);
        return isEmpty() ? EMPTY : copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    /**
     * Ignores any max_stack_size component, which the game would honour, so only the item's
     * default applies.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public DataComponentPatch getComponentsPatch() {
        return DataComponentPatch.ofJson(components);
    }

    /** The JSON components as given ({@code null} when none). Host helper. */
    @Nullable
    public JsonElement componentsJson() {
        return components;
    }

    /** The "minecraft:custom_name" component if present (a plain string, or a text object), else the item's name. */
    public Component getHoverName() {
        // Unlike the game, the custom name keeps only its plain text or translation key, and its
        // styles, arguments and siblings are dropped.
        JsonElement name = components != null && components.isJsonObject() ? components.getAsJsonObject().get("minecraft:custom_name") : null;
        if (name != null && name.isJsonPrimitive()) return Component.literal(name.getAsString());
        if (name != null && name.isJsonObject() && name.getAsJsonObject().has("text")) {
            return Component.literal(name.getAsJsonObject().get("text").getAsString());
        }
        if (name != null && name.isJsonObject() && name.getAsJsonObject().has("translate")) {
            return Component.translatable(name.getAsJsonObject().get("translate").getAsString());
        }
        return getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && Objects.equals(a.components, b.components);
    }

    /** Writes a non-empty stack as NBT through CODEC. */
    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is ignored here, while the game encodes through registry-aware
        // ops.
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    /** Reads a stack written by save; empty when the tag is empty or invalid. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        // An invalid tag silently turns empty here, while the game logs the parse error.
        return tag.isEmpty() ? EMPTY : CODEC.parse(NbtOps.INSTANCE, tag).result().orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
