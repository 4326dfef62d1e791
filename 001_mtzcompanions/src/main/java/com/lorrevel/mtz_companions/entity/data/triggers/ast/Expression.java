/*
 * Root of a trigger tree; evaluating it evaluates body and returns that value unchanged.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

public class Expression extends Node {

  public final String _type = "Expression";
  public Node body;

  public Expression(Node body) {
    this.body = body;
  }

  public Expression() {}

  @Override
  public Object eval(CompanionState companionState) {
    return body.eval(companionState);
  }
}
