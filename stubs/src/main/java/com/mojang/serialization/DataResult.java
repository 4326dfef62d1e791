package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;

// Stand-in for DataFixerUpper's DataResult: either a value or an error message.
public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return Optional.ofNullable(this.result);
    }

    // The value if there is one; otherwise the error is reported to onError.
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        // Errors never carry a partial value here, unlike DataFixerUpper.
        if (this.error != null) onError.accept(this.error);
        return this.result();
    }

    @Override
    public String toString() {
        return this.error != null ? "DataResult.Error[" + this.error + "]" : "DataResult.Success[" + this.result + "]";
    }
}
