/*
 * Evaluates every element in order and returns the results as a new list; when bound directly, the
 * JSON key "elts" fills elements through the annotation.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ListNode extends Node {
  public final String _type = "List";

  @JsonProperty(value = "elts")
  public List<Node> elements;

  public ListNode(List<Node> elements) {
    this.elements = elements;
  }

  public ListNode() {}

  @Override
  public Object eval(CompanionState companionState) {
    return elements.stream().map(x -> x.eval(companionState)).toList();
  }
}
