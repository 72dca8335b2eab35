// Stand-in for com.mojang.serialization.DataResult (DataFixerUpper): a value or an error message, with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    /** The failure side: its message and whatever could still be built. */
    public record Error<R>(String message, Optional<R> partialValue) {
    }

    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    /**
     * No Lifecycle is kept in this stub, unlike DataFixerUpper, whose results carry one.
     */
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The supplier is called at once here, unlike DataFixerUpper, which keeps it and builds
        // the message only when it is asked for.
        return new DataResult<>(null, new Error<>(message.get(), Optional.empty()));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(null, new Error<>(message.get(), Optional.ofNullable(partial)));
    }

    private static <R> DataResult<R> fail(String message, Optional<R> partial) {
        return new DataResult<>(null, new Error<>(message, partial));
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) {
            throw exception.apply(error.message());
        }
        return value;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error == null) {
            return Optional.ofNullable(value);
        }
        onError.accept(error.message());
        return error.partialValue();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(value)) : fail(error.message(), error.partialValue().map(f));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (error == null) {
            return f.apply(value);
        }
        if (error.partialValue().isEmpty()) {
            return fail(error.message(), Optional.empty());
        }
        DataResult<T> next = f.apply(error.partialValue().get());
        return next.error == null ? fail(error.message(), Optional.ofNullable(next.value))
                : fail(error.message() + "; " + next.error.message(), next.error.partialValue());
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return error == null ? this : fail(f.apply(error.message()), error.partialValue());
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "']";
    }
}
