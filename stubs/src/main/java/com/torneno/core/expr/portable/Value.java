// Stand-in for the host platform: a Java value with its type.
package com.torneno.core.expr.portable;

public class Value {
  private final Type type;
  private final Object value;

  public Value(Type type, Object value) {
    this.type = type;
    this.value = value;
  }

  public Type getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public Value getRuntimeValue() {
    return this;
  }
}
