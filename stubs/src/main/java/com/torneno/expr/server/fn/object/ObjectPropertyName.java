// Stand-in for the host platform: the object properties that its object query reads.
package com.torneno.expr.server.fn.object;

public enum ObjectPropertyName {
  ID("id"),
  DEACTIVATED("deactivated"),
  IS_RECORD_TYPE("isRecordType"),
  INSTANCE_PROPERTIES_TYPE_IDS("instancePropertiesTypeIds");

  private final String parameterName;

  ObjectPropertyName(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
