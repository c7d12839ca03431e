// Stand-in for the host platform: ids of its core types.
package com.torneno.core.type;

public final class CoreTypeLong {
  public static final Long RECORD_MAP = -3L;

  private CoreTypeLong() {
  }
}
