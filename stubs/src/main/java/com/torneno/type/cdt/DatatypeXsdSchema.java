// Stand-in for the host platform: the schema bean of a datatype. The typed value holds the
// datatype id and what was changed; the rest comes from that datatype.
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;

import java.util.List;
import java.util.Map;

public class DatatypeXsdSchema {
  private final Long datatypeId;
  private final String namespace;
  private final String name;
  private final boolean hidden;
  private final boolean originWebServices;
  private final List<DatatypeXsdElement> elements;

  public DatatypeXsdSchema(TypedValue typedValue, ExtendedTypeService extendedTypeService) {
    Map<?, ?> changes = (Map<?, ?>) typedValue.getValue();
    this.datatypeId = ((Number) changes.get("datatypeId")).longValue();
    Datatype datatype = extendedTypeService.getType(datatypeId);
    this.namespace = datatype.getNamespace();
    this.name = changes.containsKey("name") ? (String) changes.get("name") : datatype.getName();
    this.hidden = Boolean.TRUE.equals(changes.get("hidden"));
    this.originWebServices = Boolean.TRUE.equals(changes.get("originWebServices"));
    this.elements = datatype.getElements();
  }

  public Long getDatatypeId() {
    return datatypeId;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isOriginWebServices() {
    return originWebServices;
  }

  public List<DatatypeXsdElement> getElements() {
    return elements;
  }
}
