package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

/**
 * The value is whatever the deserializer stored, which is always a String, so numbers arrive as
 * text.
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
