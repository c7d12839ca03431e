// Stand-in for the host platform: selects one object by its type and id.
package com.torneno.object.selector;

public class SelectId implements Select {
  private final Long typeId;
  private final Long id;

  private SelectId(Long typeId, Long id) {
    this.typeId = typeId;
    this.id = id;
  }

  public static SelectId buildIdReference(Long typeId, Long id) {
    return new SelectId(typeId, id);
  }

  public Long getTypeId() {
    return typeId;
  }

  public Long getId() {
    return id;
  }
}
