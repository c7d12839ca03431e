// Stand-in for the host platform: builds typed values.
package com.torneno.type.util;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

public final class TypedValues {
  private TypedValues() {
  }

  public static TypedValue tvString(String value) {
    return new TypedValue(AppianTypeLong.STRING, value);
  }
}
