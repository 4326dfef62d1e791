/*
 * Comparison operator nodes for the trigger expression tree; eval returns the node itself, and
 * apply compares a left value with a comparator list. Each operator except In and NotIn requires
 * exactly one comparator. Numbers, and numeric strings in ordered comparisons, are compared as
 * doubles with the eps tolerance. The negated operators build a fresh positive operator and invert
 * its result.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast.operator;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.Node;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.List;

public abstract class CompOp extends Node {

    /**
     * Tolerance used by Eq and GtE, and so by NotEq and Lt, which invert them; Gt and LtE compare
     * exactly.
     */
    public static final double eps = 0.001;

    public abstract boolean apply(Object left, List<Object> comparators);

    /**
     * Throws for an empty list or for more than one comparator.
     */
    private static void checkSize(List<Object> comparators) {
        if (comparators.size() != 1) {
            throw new UnsupportedOperationException("Comparison operator must have exactly one comparator");
        }
    }

    @Override
    public Object eval(CompanionState state) {
        return this;
    }

    /**
     * A String must parse as a double or NumberFormatException is thrown; any type other than
     * String or Number throws ClassCastException.
     */
    private static double getDouble(Object o) {
        if (o instanceof String) {
            return Double.parseDouble((String) o);
        } else {
            return ((Number) o).doubleValue();
        }
    }

    public static class Eq extends CompOp {
        public final String _type = "Eq";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            checkSize(comparators);
            // Tolerance applies only when both sides are Numbers: Integer 2 and Double 2.0 are
            // equal, and so are 1.0 and 1.0005. A String "2" against Integer 2 falls to equals and
            // gives false. A null left throws NullPointerException.
            if (left instanceof Number && comparators.get(0) instanceof Number) {
                double d1 = getDouble(left);
                double d2 = getDouble(comparators.get(0));
                return Math.abs(d1 - d2) < eps;
            } else {
                return left.equals(comparators.get(0));
            }
        }
    }

    public static class NotEq extends CompOp {
        public final String _type = "NotEq";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            checkSize(comparators);
            Eq eq = new Eq();
            return !eq.apply(left, comparators);
        }
    }

    public static class Gt extends CompOp {
        public final String _type = "Gt";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            checkSize(comparators);
            // Strings are parsed here, so "5" > 3 is true, unlike Eq, which never parses text.
            double d1 = getDouble(left);
            double d2 = getDouble(comparators.get(0));
            return d1 > d2;
        }
    }

    public static class GtE extends CompOp {
        public final String _type = "GtE";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            checkSize(comparators);
            double d1 = getDouble(left);
            double d2 = getDouble(comparators.get(0));
            // A left slightly below the right still counts: 0.9995 against 1.0 gives a difference
            // of -0.0005, which is above -0.001, so true.
            return d1 - d2 > -eps;
        }
    }

    public static class Lt extends CompOp {
        public final String _type = "Lt";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            checkSize(comparators);
            // Because GtE has tolerance, a left within eps below the right is not less: 0.9995 <
            // 1.0 gives false.
            GtE gtE = new GtE();
            return !gtE.apply(left, comparators);
        }
    }

    public static class LtE extends CompOp {
        public final String _type = "LtE";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            checkSize(comparators);
            // Gt has no tolerance, so 1.0005 <= 1.0 gives false even though Eq treats those values
            // as equal.
            Gt gt = new Gt();
            return !gt.apply(left, comparators);
        }
    }

    public static class In extends CompOp {
        public final String _type = "In";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            // Checks membership with Eq against each comparator, or against each element of a
            // comparator that is a list, so any number of comparators is allowed; an empty list
            // gives false and NotIn gives true.
            Eq eq = new Eq();
            return comparators.stream().anyMatch(comparator -> comparator instanceof List
                    ? ((List<?>) comparator).stream().anyMatch(e -> eq.apply(left, List.<Object>of(e)))
                    : eq.apply(left, List.of(comparator)));
        }
    }

    public static class NotIn extends CompOp {
        public final String _type = "NotIn";

        @Override
        public boolean apply(Object left, List<Object> comparators) {
            // No size check, because In accepts any number of comparators.
            In in = new In();
            return !in.apply(left, comparators);
        }
    }
}
