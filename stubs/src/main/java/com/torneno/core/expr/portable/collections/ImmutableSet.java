// Stand-in for the host platform: builds unmodifiable sets.
package com.torneno.core.expr.portable.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ImmutableSet {
  private ImmutableSet() {
  }

  public static <T> Set<T> ofArray(T[] values) {
    return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(values)));
  }
}
