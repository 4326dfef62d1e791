/*
 * A named call argument; Call uses arg as the map key and evaluates value, and evaluating a
 * keyword directly yields that same value.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

public class Keyword extends Node {
  public final String _type = "keyword";

  public String arg;
  public Node value;

  public Keyword(String arg, Node value) {
    this.arg = arg;
    this.value = value;
  }

  public Keyword() {}

  @Override
  public Object eval(CompanionState companionState) {
    return value.eval(companionState);
  }
}
