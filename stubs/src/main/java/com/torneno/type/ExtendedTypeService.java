// Stand-in for the host platform: its in-memory type registry. It starts with the XSD built-ins
// that the importer maps; adding a datatype of a name already there deactivates the older one.
package com.torneno.type;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public class ExtendedTypeService {
  private final Map<Long, Datatype> datatypes = new HashMap<>();
  private final Map<QName, Datatype> newestByName = new HashMap<>();

  public ExtendedTypeService() {
    for (String builtIn : new String[] {"string", "int", "boolean", "double", "date"}) {
      addType(new Datatype(XMLConstants.W3C_XML_SCHEMA_NS_URI, builtIn, null, 0, true, List.of()));
    }
  }

  public synchronized Datatype getType(Long id) {
    return datatypes.get(id);
  }

  public synchronized Datatype getTypeByQualifiedName(QName qualifiedName) {
    return newestByName.get(qualifiedName);
  }

  public synchronized Long addType(Datatype datatype) {
    datatype.setId(datatypes.size() + 1L);
    datatypes.put(datatype.getId(), datatype);
    Datatype older = newestByName.put(datatype.getQualifiedName(), datatype);
    if (older != null) {
      older.setDeactivated(true);
    }
    Type.register(new Type(datatype.getId(), !datatype.getElements().isEmpty()));
    return datatype.getId();
  }
}
