/*
 * Builds string-to-string comparison predicates for trigger operators. Each factory picks a shape
 * of comparison: number against number, string against string, list against scalar, scalar against
 * list, or list against list. Both sides arrive as strings and are parsed anew on every test. An
 * operator that does not fit the shape is not rejected when the predicate is built; the returned
 * lambda throws UnsupportedOperationException only when it is tested.
 */
package com.lorrevel.mtz_companions.entity.data.triggers;

import com.lorrevel.mtz_companions.entity.data.DataUtils;

import java.util.HashSet;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Utility class to create predicates based on the operator provided in the JSON data.
 */
public final class PredicateUtils {
    private PredicateUtils() {
        // Utility class
    }

    /**
     * Both operands are parsed with Float.parseFloat on every call, so text that is not a number
     * throws NumberFormatException at test time.
     */
    public static BiPredicate<String, String> getNumericPredicate(TriggerData.Operator operator) {
        return (a, b) ->{
            float floatA = Float.parseFloat(a);
            float floatB = Float.parseFloat(b);
            return switch (operator) {
                case GREATER -> floatA > floatB;
                case LESS -> floatA < floatB;
                // Equality is on the parsed floats, so "1" and "1.0" compare equal.
                case EQUAL -> floatA == floatB;
                case NOT_EQUAL -> floatA != floatB;
                case GREATER_EQUAL -> floatA >= floatB;
                case LESS_EQUAL -> floatA <= floatB;
                case IN, NOT_IN, CONTAINS, NOT_CONTAINS ->
                        throw new UnsupportedOperationException("Cannot compare numbers with " + operator);
            };
        };
    }

    public static BiPredicate<String, String> getStringPredicate(TriggerData.Operator operator) {
        // Exact, case-sensitive String.equals; only EQUAL and NOT_EQUAL are accepted.
        return (a, b) -> switch (operator) {
            case EQUAL -> a.equals(b);
            case NOT_EQUAL -> !a.equals(b);
            default ->
                    throw new UnsupportedOperationException("Cannot compare strings with " + operator);
        };
    }

    /**
     * List x Scalar.
     * @param operator The operator.
     * @return The predicate.
     */
    public static BiPredicate<String, String> getListObjectPredicate(TriggerData.Operator operator) {
        return (a, b) -> {
            // Only the left operand is parsed as a list; the right is matched as a literal string,
            // so "1.0" does not match an entry "1".
            List<String> listA = DataUtils.parseList(a);
            return switch (operator) {
                case IN, NOT_IN -> throw new UnsupportedOperationException(
                        "Cannot check if a list is in a scalar with " + operator);
                case CONTAINS -> listA.contains(b);
                case NOT_CONTAINS -> !listA.contains(b);
                default -> throw new UnsupportedOperationException("Cannot compare list with " + operator);
            };
        };
    }

    /**
     * Scalar x List.
     * @param operator The operator.
     * @return The predicate.
     */
    public static BiPredicate<String, String> getObjectListPredicate(TriggerData.Operator operator) {
        return (a, b) -> {
            List<String> listB = DataUtils.parseList(b);
            return switch (operator) {
                // Membership is plain string equality against the entries of the parsed right-hand
                // list.
                case IN -> listB.contains(a);
                case NOT_IN -> !listB.contains(a);
                case CONTAINS, NOT_CONTAINS -> throw new UnsupportedOperationException(
                        "Cannot check if a scalar contains a list with " + operator);
                default -> throw new UnsupportedOperationException("Cannot compare list with " + operator);
            };
        };
    }

    /**
     * List x List.
     * @param operator The operator.
     * @return The predicate.
     */
    public static BiPredicate<String, String> getListListPredicate(TriggerData.Operator operator) {
        return (a, b) -> {
            List<String> listA = DataUtils.parseList(a);
            List<String> listB = DataUtils.parseList(b);
            return switch (operator) {
                // IN asks whether every entry of a is also in b; HashSet ignores duplicates and
                // order. For example, a = [x] and b = [x, y] gives true, and an empty a always
                // gives true.
                case IN -> new HashSet<>(listB).containsAll(listA);
                case NOT_IN -> !new HashSet<>(listB).containsAll(listA);
                // CONTAINS is the reverse check: a = [x, y] contains b = [y], but [x] does not
                // contain [x, y].
                case CONTAINS -> new HashSet<>(listA).containsAll(listB);
                case NOT_CONTAINS -> !new HashSet<>(listA).containsAll(listB);
                default -> throw new UnsupportedOperationException("Cannot compare list with " + operator);
            };
        };
    }
}
