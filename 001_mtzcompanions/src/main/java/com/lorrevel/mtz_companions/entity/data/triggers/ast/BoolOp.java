/*
 * Evaluates every element of values in list order, then hands the full list of results to op,
 * which alone decides the combined value; no element is skipped before op sees the list.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.BoolOpOp;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.List;

public class BoolOp extends Node {
  public final String _type = "BoolOp";

  public List<Node> values;
  public BoolOpOp op;

  public BoolOp(List<Node> values, BoolOpOp op) {
    this.values = values;
    this.op = op;
  }

  public BoolOp() {}

  @Override
  public Object eval(CompanionState companionState) {
    return op.apply(values.stream().map(x -> x.eval(companionState)).toList());
  }
}
