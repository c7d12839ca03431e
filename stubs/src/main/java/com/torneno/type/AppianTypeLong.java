// Stand-in for the host platform: ids of its types. STRING is the first datatype that the type
// service registers; DATATYPE is no datatype of the registry.
package com.torneno.type;

public final class AppianTypeLong {
  public static final Long STRING = 1L;
  public static final Long DATATYPE = -1L;

  private AppianTypeLong() {
  }
}
