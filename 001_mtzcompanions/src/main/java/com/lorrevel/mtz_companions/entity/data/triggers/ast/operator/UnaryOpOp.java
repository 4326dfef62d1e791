/*
 * Unary operator nodes for the trigger expression tree; eval returns the node itself, and USub
 * negates a numeric operand passed to apply.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast.operator;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.Node;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

public abstract class UnaryOpOp extends Node {

    public abstract Number apply(Object o);

    @Override
    public Object eval(CompanionState state) {
        return this;
    }

    public static class USub extends UnaryOpOp {
        public final String _type = "USub";

        @Override
        public Number apply(Object o) {
            // The result is always a Double: an Integer 3 gives -3.0. A non-Number operand,
            // including a numeric string, throws ClassCastException.
            return -((Number) o).doubleValue();
        }
    }
}
