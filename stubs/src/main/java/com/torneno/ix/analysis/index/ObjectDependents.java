// Stand-in for the host platform: the objects that use an object.
package com.torneno.ix.analysis.index;

import java.util.List;

public class ObjectDependents {
  private final List<TypedUuid> relationships;

  public ObjectDependents(List<TypedUuid> relationships) {
    this.relationships = relationships;
  }

  public List<TypedUuid> getRelationships() {
    return relationships;
  }
}
