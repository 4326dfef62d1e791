package net.minecraftforge.common.util;

// Stand-in for Forge's TriPredicate: a test of three values.
@FunctionalInterface
public interface TriPredicate<T, U, V> {
    boolean test(T t, U u, V v);
}
