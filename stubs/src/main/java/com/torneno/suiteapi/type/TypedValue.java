// Stand-in for the host platform: a value with its type id, equal to another with both equal.
package com.torneno.suiteapi.type;

import java.util.Objects;

public class TypedValue {
  private final Long instanceType;
  private final Object value;

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof TypedValue && Objects.equals(instanceType, ((TypedValue) other).instanceType)
        && Objects.equals(value, ((TypedValue) other).value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instanceType, value);
  }
}
