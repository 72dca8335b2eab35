package org.jalmeza.the_contract.util;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CodecUtils {

    /**
     * A {@link Codec} for {@code Set<T>} backed by a list of the element's
     * codec; null elements are skipped when encoding.
     */
    public static <T> Codec<Set<T>> setOf(Codec<T> elementCodec) {
        return elementCodec.listOf().xmap(
                list -> list == null ? new HashSet<>() : new HashSet<>(list),
                set -> {
                    if (set == null) return List.of();
                    List<T> list = new ArrayList<>();
                    for (T item : set) if (item != null) list.add(item);
                    return list;
                });
    }
}
