// Stand-in for the host platform: the objects of several selections.
package com.torneno.object.selector;

import java.util.List;

public class SelectUnion implements Select {
  private final List<Select> selects;

  public SelectUnion(List<Select> selects) {
    this.selects = selects;
  }

  public List<Select> getSelects() {
    return selects;
  }
}
