// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized form (JSON here) for the codecs.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Unlike the real interface, maps are keyed by plain strings: {@link #createMap} and {@link #getMap} take and give
 * an ordered {@code Map<String, T>}.
 */
public interface DynamicOps<T> {

    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

}
