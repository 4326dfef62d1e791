/*
 * Evaluates the operand first and hands its value to op, such as USub built by the deserializer,
 * which produces the result.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.UnaryOpOp;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

public class UnaryOp extends Node {
  public final String _type = "UnaryOp";

  public UnaryOpOp op;
  public Node operand;

  public UnaryOp(UnaryOpOp op, Node operand) {
    this.op = op;
    this.operand = operand;
  }

  public UnaryOp() {}

  @Override
  public Object eval(CompanionState companionState) {
    return op.apply(operand.eval(companionState));
  }
}
