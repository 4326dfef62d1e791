/*
 * A bare identifier; evaluating it asks the companion state to resolve id, so its value depends
 * wholly on nameLookup. Unknown JSON fields are ignored when bound directly.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Name extends Node {

  public final String _type = "Name";
  public String id;

  public Name(String id) {
    this.id = id;
  }

  public Name() {}

  @Override
  public Object eval(CompanionState companionState) {
    return companionState.nameLookup(id);
  }
}
