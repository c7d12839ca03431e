// Stand-in for the host platform: the types that plug-ins registered from Java classes.
package com.torneno.type.config.plugin;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class PojoDatatypesConfig {
  private final Map<QName, String> keys = new HashMap<>();

  public synchronized void registerPojoType(QName qualifiedName, Class<?> pojoClass) {
    keys.put(qualifiedName, pojoClass.getName());
  }

  public synchronized String getKey(QName qualifiedName) {
    return keys.get(qualifiedName);
  }
}
