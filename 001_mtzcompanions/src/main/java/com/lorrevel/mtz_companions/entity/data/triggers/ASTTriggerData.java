package com.lorrevel.mtz_companions.entity.data.triggers;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.Expression;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ASTTriggerData {

  public Expression ast;
  public String python;

  /**
   * A string result counts only when it reads "true" or "false"; any other string and any other
   * type reach the exception.
   */
  public boolean eval(CompanionState companionState) {
    var result = ast.eval(companionState);
    if (result instanceof Boolean b) {
      return b.booleanValue();
    } else if (result instanceof String s) {
      if (Boolean.parseBoolean(s) || CompanionState.FALSE.equalsIgnoreCase(s)) {
        return Boolean.parseBoolean(s);
      }
    }
    throw new IllegalStateException("Trigger evaluation did not return a boolean.");
  }
}
