// Stand-in for the host platform: a field of a datatype, with its XML attributes and JPA
// annotations as maps of string typed values.
package com.torneno.type.cdt;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.suiteapi.type.TypedValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatatypeXsdElement {
  private final String name;
  private final Long appianTypeId;
  private final TypedValue xmlAttributes;
  private final TypedValue jpaAnnotations;

  public DatatypeXsdElement(String name, Long appianTypeId, Map<TypedValue, TypedValue> xmlAttributes,
      LinkedHashMap<TypedValue, TypedValue> jpaAnnotations) {
    this.name = name;
    this.appianTypeId = appianTypeId;
    this.xmlAttributes = new TypedValue(CoreTypeLong.RECORD_MAP, xmlAttributes);
    this.jpaAnnotations = jpaAnnotations == null ? null : new TypedValue(CoreTypeLong.RECORD_MAP, jpaAnnotations);
  }

  public String getName() {
    return name;
  }

  public Long getAppianTypeId() {
    return appianTypeId;
  }

  public TypedValue getXmlAttributes() {
    return xmlAttributes;
  }

  public TypedValue getJpaAnnotations() {
    return jpaAnnotations;
  }
}
