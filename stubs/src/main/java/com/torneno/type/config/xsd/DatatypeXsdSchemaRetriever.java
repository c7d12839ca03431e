// Stand-in for the host platform: gives the schema bean of the newest datatype of a name.
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdSchema;

import java.util.Map;

import javax.xml.namespace.QName;

public class DatatypeXsdSchemaRetriever {
  private final ExtendedTypeService extendedTypeService;

  public DatatypeXsdSchemaRetriever(ExtendedTypeService extendedTypeService) {
    this.extendedTypeService = extendedTypeService;
  }

  public DatatypeXsdSchema retrieveDatatypeXsdSchema(QName qualifiedName) {
    Long datatypeId = extendedTypeService.getTypeByQualifiedName(qualifiedName).getId();
    return new DatatypeXsdSchema(new TypedValue(AppianTypeLong.DATATYPE, Map.of("datatypeId", datatypeId)), extendedTypeService);
  }
}
