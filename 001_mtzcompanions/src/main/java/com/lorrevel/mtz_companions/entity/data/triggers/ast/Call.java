/*
 * Evaluates keyword and positional arguments into one map and passes it, with the function's id,
 * to the companion state's evaluate method, which supplies the call's result.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Call extends Node {
  public final String _type = "Call";

  public Name func;
  public List<Node> args;
  public List<Keyword> keywords;

  public Call(Name func, List<Node> args, List<Keyword> keywords) {
    this.func = func;
    this.args = args;
    this.keywords = keywords;
  }

  public Call() {}

  @Override
  public Object eval(CompanionState companionState) {
    Map<String, Object> inputs = new HashMap<>();
    for (var x : keywords) {
      inputs.put(x.arg, x.value.eval(companionState));
    }
    // Positional arguments are keyed by their index as text, so the second one becomes "1"; they
    // are written after keywords, so they replace a keyword that has the same name.
    for (int i = 0; i < args.size(); i++) {
      inputs.put(String.valueOf(i), args.get(i).eval(companionState));
    }
    return companionState.evaluate(func.id, inputs);
  }
}
