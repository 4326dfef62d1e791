package net.minecraftforge.common.util;

import java.util.function.Supplier;

// Stand-in for Forge's LazyOptional: a capability value that may be absent; a present one is made
// by its supplier on first use and kept.
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    // The same optional seen as another type, for providers answering a generic lookup.
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    private T resolve() {
        if (value == null) {
            value = supplier.get();
        }
        return value;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        if (!isPresent()) {
            throw exceptionSupplier.get();
        }
        // A supplier that gives null makes this return null, while Forge's throws the supplied
        // exception.
        return resolve();
    }
}
