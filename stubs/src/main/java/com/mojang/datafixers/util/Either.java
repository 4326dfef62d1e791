package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

// Stand-in for DataFixerUpper's Either: holds exactly one of a left or a right value.
public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(Objects.requireNonNull(value), null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, Objects.requireNonNull(value));
    }

    public Optional<L> left() {
        return Optional.ofNullable(this.left);
    }

    public Optional<R> right() {
        return Optional.ofNullable(this.right);
    }

    /**
     * The only transform in this stub; DataFixerUpper's Either also has mapLeft, mapRight, ifLeft,
     * ifRight and more, which are absent here.
     */
    public <T> T map(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight) {
        return this.left != null ? onLeft.apply(this.left) : onRight.apply(this.right);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Either<?, ?> e && Objects.equals(this.left, e.left) && Objects.equals(this.right, e.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.left, this.right);
    }

    @Override
    public String toString() {
        return this.left != null ? "Left[" + this.left + "]" : "Right[" + this.right + "]";
    }
}
