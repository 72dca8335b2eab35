/*
 * Describes one contract reward (an item, a currency or a command) as an immutable record that can
 * be read from data files through CODEC and sent over the network through STREAM_CODEC. The
 * optional stack JSON travels on the wire as a JSON string and is parsed again on receipt.
 * getEffectiveItemId decides which item to hand out.
 */
package org.jalmeza.the_contract.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.StringRepresentable;

import org.jalmeza.the_contract.config.ContractConfig;

public record RewardEntry(RewardType type, Optional<ResourceLocation> itemOrCurrencyId, int count, Optional<String> command, Optional<JsonElement> stack) {

    /**
     * The "item" key fills itemOrCurrencyId, a missing "count" becomes 1, and other missing
     * optional keys become Optional.empty().
     */
    public static final Codec<RewardEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RewardType.CODEC.fieldOf("type").forGetter(RewardEntry::type),
            ResourceLocation.CODEC.optionalFieldOf("item").forGetter(RewardEntry::itemOrCurrencyId),
            Codec.INT.optionalFieldOf("count", 1).forGetter(RewardEntry::count),
            Codec.STRING.optionalFieldOf("command").forGetter(RewardEntry::command),
            ExtraCodecs.JSON.optionalFieldOf("stack").forGetter(RewardEntry::stack)
    ).apply(instance, RewardEntry::new));

    /**
     * Fields are written and read in this order, so sender and receiver must use the same
     * composite order.
     */
    public static final StreamCodec<ByteBuf, RewardEntry> STREAM_CODEC = StreamCodec.composite(
            RewardType.STREAM_CODEC, RewardEntry::type,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), RewardEntry::itemOrCurrencyId,
            ByteBufCodecs.VAR_INT, RewardEntry::count,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), RewardEntry::command,
            // Optional<JsonElement> no tiene StreamCodec, serializo el JSON como string
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8),
            r -> r.stack().map(JsonElement::toString),
            (type, itemOrCurrencyId, count, command, stackJson) -> new RewardEntry(type, itemOrCurrencyId, count, command, stackJson.map(JsonParser::parseString))
    );

    /**
     * Builds an entry with no stack, for rewards that need no extra stack data.
     */
    public RewardEntry(RewardType type, Optional<ResourceLocation> itemOrCurrencyId, int count, Optional<String> command) {
        this(type, itemOrCurrencyId, count, command, Optional.empty());
    }

    /**
     * Obtiene el ID efectivo del item (manejo monedas con default)
     */
    public ResourceLocation getEffectiveItemId() {
        // Example: a CURRENCY entry with no item calls ContractConfig::getCurrencyLocation, lazily
        // and only when the id is empty.
        if (this.type == RewardType.CURRENCY) {
            // Si es moneda y no hay item especificado, usar el default de config
            return itemOrCurrencyId.orElseGet(ContractConfig::getCurrencyLocation);
        }
        // Si es item, usar el especificado o fallback
        return itemOrCurrencyId.orElse(ResourceLocation.parse("minecraft:air"));
    }

    public enum RewardType implements StringRepresentable {
        ITEM("item"),
        CURRENCY("currency"),
        COMMAND("command");

        /**
         * Data files use the lowercase ids from getSerializedName, such as "currency".
         */
        public static final com.mojang.serialization.Codec<RewardType> CODEC = StringRepresentable.fromEnum(RewardType::values);
        /**
         * Sends the ordinal, so reordering constants changes their wire ids, and an id outside
         * values() throws ArrayIndexOutOfBoundsException.
         */
        public static final StreamCodec<ByteBuf, RewardType> STREAM_CODEC = ByteBufCodecs.idMapper(id -> RewardType.values()[id], Enum::ordinal);

        private final String id;

        RewardType(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return this.id;
        }
    }
}
