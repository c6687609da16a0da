// Stand-in for DataFixerUpper's Codec: encodes and decodes values through DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    Codec<Integer> INT = number(Number::intValue);

    Codec<Long> LONG = number(Number::longValue);

    Codec<Float> FLOAT = number(Number::floatValue);

    Codec<Double> DOUBLE = number(Number::doubleValue);

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(range(min, max));
    }

    private static <N extends Comparable<N>> Function<N, DataResult<N>> range(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
    }

    /** A JSON-style list; the decoded list is unmodifiable. */
    static <E> Codec<List<E>> list(Codec<E> element) {
        // When any element fails, both encoding and decoding return only the messages joined by ";
        // ", with no partial list; DataFixerUpper's list codec keeps the elements that did work as
        // a partial result.
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<E> input) {
                List<T> encoded = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E value : input) {
                    element.encodeStart(ops, value).ifSuccess(encoded::add).ifError(e -> errors.add(e.message()));
                }
                return errors.isEmpty()
                        ? DataResult.success(ops.createList(encoded.stream()))
                        : DataResult.error(() -> String.join("; ", errors));
            }

            @Override
            public <T> DataResult<List<E>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> decoded = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(item -> element.parse(ops, item)
                            .ifSuccess(decoded::add)
                            .ifError(e -> errors.add(e.message())));
                    return errors.isEmpty()
                            ? DataResult.success(Collections.unmodifiableList(decoded))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }
        };
    }

    /** A map whose keys encode to strings; the decoded map keeps the input's order and is unmodifiable. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        // As with list, a failed entry gives only the joined messages here, whereas
        // DataFixerUpper's unboundedMap keeps the entries that did work as a partial map.
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> encoded = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                input.forEach((key, value) -> keyCodec.encodeStart(ops, key)
                        .flatMap(ops::getStringValue)
                        .flatMap(name -> valueCodec.encodeStart(ops, value).map(v -> encoded.put(name, v)))
                        .ifError(e -> errors.add(e.message())));
                return errors.isEmpty()
                        ? DataResult.success(ops.createMap(encoded))
                        : DataResult.error(() -> String.join("; ", errors));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> decoded = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((name, value) -> keyCodec.parse(ops, ops.createString(name))
                            .flatMap(key -> valueCodec.parse(ops, value).map(v -> decoded.put(key, v)))
                            .ifError(e -> errors.add(e.message())));
                    return errors.isEmpty()
                            ? DataResult.success(Collections.unmodifiableMap(decoded))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return from.apply(input).flatMap(value -> self.encodeStart(ops, value));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(value -> to.apply(value).<S>map(s -> s));
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.<A>success(from.apply(value)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.<S>success(to.apply(value)), value -> DataResult.<A>success(from.apply(value)));
    }

    /** Runs the check after decoding and before encoding. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    /**
     * A value of several kinds: this codec writes its kind under "type", and the kind's own codec writes the value's
     * fields beside it in the same map.
     */
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> input) {
                T kind = input.get("type");
                if (kind == null) {
                    return DataResult.error(() -> "No key type in " + input.keySet());
                }
                return self.parse(ops, kind).flatMap(value -> codec.apply(value).decode(ops, input).map(e -> (E) e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Map<String, T>> encode(E input, DynamicOps<T> ops) {
                A kind = type.apply(input);
                MapCodec<E> fields = (MapCodec<E>) codec.apply(kind);
                return self.encodeStart(ops, kind).flatMap(name -> fields.encode(input, ops).map(entries -> {
                    Map<String, T> all = new LinkedHashMap<>();
                    all.put("type", name);
                    all.putAll(entries);
                    return all;
                }));
            }
        }.codec();
    }

    /** A required field: decoding fails when the key is missing. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                }
                return self.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops) {
                if (input == null) {
                    return DataResult.error(() -> "No value for field " + name);
                }
                return self.encodeStart(ops, input).map(value -> Map.of(name, value));
            }
        };
    }

    /** An optional field: a missing key (or an empty value) decodes to empty; empty writes nothing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null || value.equals(ops.empty())) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops) {
                if (input.isEmpty()) {
                    return DataResult.success(Map.of());
                }
                return self.encodeStart(ops, input.get()).map(value -> Map.of(name, value));
            }
        };
    }

    /** An optional field with a default: a missing key decodes to the default, and the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(
                value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
