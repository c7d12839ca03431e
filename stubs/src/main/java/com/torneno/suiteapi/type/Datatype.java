// Stand-in for the host platform: a datatype of its type registry.
package com.torneno.suiteapi.type;

import com.torneno.type.cdt.DatatypeXsdElement;

import java.util.List;

import javax.xml.namespace.QName;

public class Datatype {
  /**
   * Set on a datatype imported as hidden.
   */
  public static final int HIDDEN = 32;

  private Long id;
  private final String namespace;
  private final String name;
  private final Long base;
  private final int flags;
  private final boolean systemType;
  private boolean deactivated;
  private final List<DatatypeXsdElement> elements;

  public Datatype(String namespace, String name, Long base, int flags, boolean systemType, List<DatatypeXsdElement> elements) {
    this.namespace = namespace;
    this.name = name;
    this.base = base;
    this.flags = flags;
    this.systemType = systemType;
    this.elements = elements;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getName() {
    return name;
  }

  public QName getQualifiedName() {
    return new QName(namespace, name);
  }

  public Long getBase() {
    return base;
  }

  public boolean hasFlag(int flag) {
    return (flags & flag) != 0;
  }

  public boolean isSystemType() {
    return systemType;
  }

  public boolean isDeactivated() {
    return deactivated;
  }

  public void setDeactivated(boolean deactivated) {
    this.deactivated = deactivated;
  }

  public List<DatatypeXsdElement> getElements() {
    return elements;
  }
}
