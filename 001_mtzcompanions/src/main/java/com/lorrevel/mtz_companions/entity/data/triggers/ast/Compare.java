/*
 * Evaluates every comparator in order before the left side, then gives the first entry of ops the
 * left value together with the whole list of comparator results.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.CompOp;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.List;

public class Compare extends Node {
  public final String _type = "Compare";

  public Node left;
  public List<Node> comparators;
  public List<CompOp> ops;

  public Compare(Node left, List<Node> comparators, List<CompOp> ops) {
    this.left = left;
    this.comparators = comparators;
    this.ops = ops;
  }

  public Compare() {}

  @Override
  public Object eval(CompanionState companionState) {
    var comps = comparators.stream().map(x -> x.eval(companionState)).toList();
    return ops.get(0).apply(left.eval(companionState), comps);
  }
}
