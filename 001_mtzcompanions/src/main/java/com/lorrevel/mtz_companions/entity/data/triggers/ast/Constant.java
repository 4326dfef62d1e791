package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

/**
 * The value is whatever the deserializer stored: a Number for a JSON number, otherwise a String.
 */
public class Constant extends Node {

  public final String _type = "Constant";
  public Object value;

  public Constant(Object value) {
    this.value = value;
  }

  public Constant() {}

  @Override
  public Object eval(CompanionState companionState) {
    return value;
  }
}
