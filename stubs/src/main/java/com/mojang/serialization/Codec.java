// Stand-in for com.mojang.serialization.Codec (DataFixerUpper): reads and writes values of A through any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /** Decodes input; the second value of the pair is what is left of the input (always empty here). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    /** Encodes input; a map prefix is merged by map codecs, other codecs ignore it. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // ---- primitives

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return rest(ops.getStringValue(input), ops);
        }

        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return input == null ? DataResult.error(() -> "Null string") : DataResult.success(ops.createString(input));
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Boolean> b = ops.getBooleanValue(input);
            if (b.isError() && ops.getNumberValue(input).isSuccess()) {
                // Numbers become true unless their double value is zero, so 0.5 and 256 give true;
                // DataFixerUpper's BOOL leaves this to the ops, whose default and JSON reading
                // test the byte value, where both give false.
                b = ops.getNumberValue(input).map(n -> n.doubleValue() != 0);
            }
            return rest(b, ops);
        }

        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return input == null ? DataResult.error(() -> "Null boolean") : DataResult.success(ops.createBoolean(input));
        }
    };
    Codec<Integer> INT = numeric(Number::intValue);
    Codec<Long> LONG = numeric(Number::longValue);
    Codec<Double> DOUBLE = numeric(Number::doubleValue);

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    // ---- shapes

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                // A failing element is left out of the partial list and lost, where
                // DataFixerUpper's list codec hands the failed elements back as the pair's second
                // value.
                return rest(ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        String at = "[" + i + "]";
                        self.parse(ops, items.get(i)).resultOrPartial(e -> errors.add(MapCodec.nest(at, e))).ifPresent(out::add);
                    }
                    List<A> list = Collections.unmodifiableList(out);
                    return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
                }), ops);
            }

            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                if (input == null) {
                    return DataResult.error(() -> "Null list");
                }
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    String at = "[" + i + "]";
                    self.encodeStart(ops, input.get(i)).resultOrPartial(e -> errors.add(MapCodec.nest(at, e))).ifPresent(out::add);
                }
                T list = ops.createList(out);
                return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return rest(ops.getMap(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((k, v) -> {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(k));
                        DataResult<V> value = valueCodec.parse(ops, v);
                        key.error().ifPresent(e -> errors.add("Invalid key '" + k + "': " + e.message()));
                        value.error().ifPresent(e -> errors.add(MapCodec.nest(k, e.message())));
                        if (key.isSuccess() && value.isSuccess()) {
                            out.put(key.result().orElseThrow(), value.result().orElse(null));
                        }
                    });
                    Map<K, V> map = Collections.unmodifiableMap(out);
                    return errors.isEmpty() ? DataResult.success(map) : DataResult.error(() -> String.join("; ", errors), map);
                }), ops);
            }

            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                if (input == null) {
                    return DataResult.error(() -> "Null map");
                }
                Map<String, T> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                input.forEach((k, v) -> {
                    // Each key must encode to a string or it is dropped with an error, where
                    // DataFixerUpper's unboundedMap passes the encoded key to the ops' map as it
                    // is.
                    DataResult<String> key = keyCodec.encodeStart(ops, k).flatMap(ops::getStringValue);
                    key.error().ifPresent(e -> errors.add("Invalid key '" + k + "': " + e.message()));
                    key.result().ifPresent(name -> valueCodec.encodeStart(ops, v)
                            .resultOrPartial(e -> errors.add(MapCodec.nest(name, e))).ifPresent(t -> out.put(name, t)));
                });
                T map = ops.createMap(out);
                return errors.isEmpty() ? DataResult.success(map) : DataResult.error(() -> String.join("; ", errors), map);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> Codec.<S>widen(to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return Codec.<A>widen(from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        // A missing field fails with Missing field 'name', where DataFixerUpper's fieldOf reports
        // No key name in, followed by the map.
        return optional.flatXmap(
                o -> o.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Missing field '" + name + "'")),
                a -> a == null ? DataResult.error(() -> "Missing field '" + name + "'") : DataResult.success(Optional.of(a)));
    }

    /** An optional field: absent (or null) gives empty; present but invalid is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null || value.equals(ops.empty())) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).map(Optional::of).mapError(e -> nest(name, e));
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input == null || input.isEmpty()) {
                    return DataResult.success(out);
                }
                return self.encodeStart(ops, input.get()).mapError(e -> nest(name, e)).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    /** An optional field with a default: absent gives the default, which is not written back. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.ofNullable(a));
    }

    // ---- helpers

    private static <N extends Number> Codec<N> numeric(Function<Number, N> convert) {
        return new Codec<>() {
            public <T> DataResult<Pair<N, T>> decode(DynamicOps<T> ops, T input) {
                return rest(ops.getNumberValue(input).map(convert), ops);
            }

            public <T> DataResult<T> encode(N input, DynamicOps<T> ops, T prefix) {
                if (input == null) {
                    return DataResult.error(() -> "Null number");
                }
                if (input instanceof Integer) {
                    return DataResult.success(ops.createInt(input.intValue()));
                }
                if (input instanceof Long) {
                    return DataResult.success(ops.createLong(input.longValue()));
                }
                if (input instanceof Float) {
                    return DataResult.success(ops.createFloat(input.floatValue()));
                }
                if (input instanceof Double) {
                    return DataResult.success(ops.createDouble(input.doubleValue()));
                }
                return DataResult.success(ops.createNumeric(input));
            }
        };
    }

    private static <A, T> DataResult<Pair<A, T>> rest(DataResult<A> result, DynamicOps<T> ops) {
        return result.map(a -> Pair.of(a, ops.empty()));
    }

    @SuppressWarnings("unchecked")
    private static <X> DataResult<X> widen(DataResult<? extends X> result) {
        return (DataResult<X>) result;
    }
}
