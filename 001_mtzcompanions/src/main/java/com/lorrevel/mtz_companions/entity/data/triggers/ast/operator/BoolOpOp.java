/*
 * Boolean operator nodes for the trigger expression tree. eval returns the operator node itself
 * rather than a value; the operands are passed to apply, and And and Or reduce them with isTrue,
 * which accepts Booleans or their text.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast.operator;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.Node;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.List;

public abstract class BoolOpOp extends Node {

    static String name;

    public abstract boolean apply(List<Object> values);

    @Override
    public Object eval(CompanionState state) {
        return this;
    }

    /**
     * A value must be a Boolean or its text, such as "true"; any other type throws
     * ClassCastException.
     */
    private static boolean isTrue(Object value) {
        return value instanceof String s ? Boolean.parseBoolean(s) : (boolean) value;
    }

    public static class And extends BoolOpOp {
        public final String _type = "And";

        @Override
        public boolean apply(List<Object> values) {
            // An empty list yields true.
            return values.stream().allMatch(BoolOpOp::isTrue);
        }
    }

    public static class Or extends BoolOpOp {
        public final String _type = "Or";

        @Override
        public boolean apply(List<Object> values) {
            // An empty list yields false. The stream stops at the first true value, so later
            // values are never type-checked and cannot throw.
            return values.stream().anyMatch(BoolOpOp::isTrue);
        }
    }
}
