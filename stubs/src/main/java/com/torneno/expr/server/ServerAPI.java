// Stand-in for the host platform: converts between its value forms.
package com.torneno.expr.server;

import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class ServerAPI {
  private ServerAPI() {
  }

  public static TypedValue valueToTypedValue(Value value) {
    return new TypedValue(value.getType().getTypeId(), value.getValue());
  }
}
