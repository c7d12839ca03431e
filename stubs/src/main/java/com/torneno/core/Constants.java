// Stand-in for the host platform: the boolean constant its object query answers with.
package com.torneno.core;

public final class Constants {
  public static final Integer BOOLEAN_TRUE = 1;

  private Constants() {
  }
}
