/*
 * Immutable availability rules for a contract: optional start and end instants in epoch
 * milliseconds, a slot count, a cooldown in minutes, a player list and an optional tag. In JSON,
 * dates are "yyyy-MM-dd HH:mm" text converted by parseDate and formatDate, both in the server's
 * default time zone. The network form carries only the numeric fields. Changes go through the with
 * methods, each returning a new record.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Disponibilidad de un contrato: ventana temporal, cupo global, cooldown por
 * jugador para repetibles y audiencia (lista de jugadores y/o un /tag requerido).
 */
public record Availability(
        Optional<Long> startsAt,
        Optional<Long> endsAt,
        int maxSlots,
        int cooldownMinutes,
        List<String> players,
        Optional<String> tag
) {
    /**
     * Baseline that isUnrestricted compares against, so its zero counts and empty collections are
     * exactly the values that count as unrestricted.
     */
    public static final Availability NONE = new Availability(
            Optional.empty(), Optional.empty(), 0, 0, List.of(), Optional.empty());

    /** Formato canónico de fecha: 2026-10-15 18:00 */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Codec de un instante: cadena en formato yyyy-MM-dd HH:mm, hora del servidor. */
    public static final Codec<Long> DATE_CODEC = Codec.STRING.comapFlatMap(
            Availability::parseDate, Availability::formatDate);

    /**
     * Every key is optional, and a missing one takes the value NONE holds, so an empty JSON object
     * decodes to a record equal to NONE.
     */
    public static final Codec<Availability> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            DATE_CODEC.optionalFieldOf("starts_at").forGetter(Availability::startsAt),
            DATE_CODEC.optionalFieldOf("ends_at").forGetter(Availability::endsAt),
            Codec.INT.optionalFieldOf("max_slots", 0).forGetter(Availability::maxSlots),
            Codec.INT.optionalFieldOf("cooldown_minutes", 0).forGetter(Availability::cooldownMinutes),
            Codec.STRING.listOf().optionalFieldOf("players", List.of()).forGetter(Availability::players),
            Codec.STRING.optionalFieldOf("tag").forGetter(Availability::tag)
    ).apply(instance, Availability::new));

    /**
     * Only the two dates, the slot count and the cooldown are written, in that order. The
     * receiving side always gets an empty player list and no tag, so there hasAudience is false
     * and isUnrestricted can be true even when the server's copy restricts the audience.
     */
    public static final StreamCodec<ByteBuf, Availability> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(ByteBufCodecs.VAR_LONG), Availability::startsAt,
            ByteBufCodecs.optional(ByteBufCodecs.VAR_LONG), Availability::endsAt,
            ByteBufCodecs.VAR_INT, Availability::maxSlots,
            ByteBufCodecs.VAR_INT, Availability::cooldownMinutes,
            // Jugadores y tag no se envían por red.
            (s, e, m, c) -> new Availability(s, e, m, c, List.of(), Optional.empty())
    );

    /** Sin restricciones de ningún tipo. */
    public boolean isUnrestricted() {
        // Record equality compares every component and lists compare by elements, so any empty
        // player list matches NONE's List.of().
        return equals(NONE);
    }

    public boolean hasAudience() {
        return !players.isEmpty() || tag.isPresent();
    }

    // ===== Mutadores =====

    public Availability withStartsAt(Optional<Long> v) {
        return new Availability(v, endsAt, maxSlots, cooldownMinutes, players, tag);
    }

    public Availability withEndsAt(Optional<Long> v) {
        return new Availability(startsAt, v, maxSlots, cooldownMinutes, players, tag);
    }

    public Availability withMaxSlots(int v) {
        return new Availability(startsAt, endsAt, v, cooldownMinutes, players, tag);
    }

    public Availability withCooldownMinutes(int v) {
        return new Availability(startsAt, endsAt, maxSlots, v, players, tag);
    }

    public Availability withPlayers(List<String> v) {
        // List.copyOf stores an unmodifiable list unaffected by later changes to the caller's
        // list, and throws if the list or any element is null.
        return new Availability(startsAt, endsAt, maxSlots, cooldownMinutes, List.copyOf(v), tag);
    }

    public Availability withTag(Optional<String> v) {
        return new Availability(startsAt, endsAt, maxSlots, cooldownMinutes, players, v);
    }

    // ===== Fechas =====

    /** "2026-10-15 18:00" o "2026-10-15" (medianoche) -> epoch millis en la hora del servidor. */
    public static DataResult<Long> parseDate(String text) {
        // Trimming happens before the try block, so a null text throws instead of producing a
        // DataResult error.
        String s = text.trim();
        try {
            // Length picks the format. Ten characters or fewer is read as an ISO date and set to
            // midnight, and an empty string fails there. Longer text has 'T' replaced by a space
            // and must match yyyy-MM-dd HH:mm exactly, so seconds are rejected.
            LocalDateTime dt = s.length() <= 10
                    ? LocalDate.parse(s).atStartOfDay()
                    : LocalDateTime.parse(s.replace('T', ' '), FORMAT);
            // The same text maps to a different instant if the JVM's default zone changes.
            return DataResult.success(dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            // The message quotes the untrimmed input.
            return DataResult.error(() ->
                    "Fecha inválida '" + text + "'. Usa el formato 2026-10-15 18:00 (o solo 2026-10-15).");
        }
    }

    /**
     * Inverse of parseDate that drops seconds and milliseconds, so a value read from a date-only
     * string is written back with 00:00.
     */
    public static String formatDate(long epochMillis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault())
                .format(FORMAT);
    }
}
