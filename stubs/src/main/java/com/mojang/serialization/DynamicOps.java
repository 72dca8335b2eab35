// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: a data format that codecs read and write.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    /** Ordered list of elements. */
    T createList(List<T> elements);

    /** Map whose keys are strings (as every JSON object and compound tag). */
    T createMap(Map<String, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    /** Entries in their stored order. */
    DataResult<Map<String, T>> getMap(T input);

    default T createInt(int value) { return createNumeric(value); }

    default T createLong(long value) { return createNumeric(value); }

    default T createDouble(double value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }

    /** Rewrites a value of this format in another one (numbers, strings, booleans, lists, maps). */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (input == null || input.equals(empty())) {
            return out.empty();
        }
        DataResult<Map<String, T>> map = getMap(input);
        if (map.result().isPresent()) {
            Map<String, U> converted = new LinkedHashMap<>();
            map.result().get().forEach((k, v) -> converted.put(k, convertTo(out, v)));
            return out.createMap(converted);
        }
        DataResult<List<T>> list = getList(input);
        if (list.result().isPresent()) {
            return out.createList(list.result().get().stream().map(v -> convertTo(out, v)).collect(Collectors.toList()));
        }
        DataResult<Number> number = getNumberValue(input);
        if (number.result().isPresent()) {
            return out.createNumeric(number.result().get());
        }
        DataResult<Boolean> bool = getBooleanValue(input);
        if (bool.result().isPresent()) {
            return out.createBoolean(bool.result().get());
        }
        return out.createString(getStringValue(input).result().orElse(""));
    }
}
