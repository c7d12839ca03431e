// Stand-in for the host platform: what saving an object gives back.
package com.torneno.object.action.create;

import com.torneno.core.expr.portable.Value;

public class ObjectSaveResult {
  private final Value value;

  public ObjectSaveResult(Value value) {
    this.value = value;
  }

  public Value getValue() {
    return value;
  }
}
