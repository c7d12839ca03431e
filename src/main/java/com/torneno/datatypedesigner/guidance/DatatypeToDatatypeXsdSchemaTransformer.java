/*
 * Adapts a Datatype bean into the DatatypeXsdSchema that the datatype guidance calculators
 * evaluate, fetching the schema by the bean's qualified name.
 */
package com.torneno.datatypedesigner.guidance;

import com.torneno.designguidance.evaluation.JavaBeanToGuidanceTypeTransformer;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.xsd.DatatypeXsdSchemaRetriever;

/**
 * Transforms from a Datatype java bean to a cdt's com.torneno.type.cdt.DatatypeXsdSchema
 */
public class DatatypeToDatatypeXsdSchemaTransformer implements JavaBeanToGuidanceTypeTransformer<Datatype, DatatypeXsdSchema> {

  private final DatatypeXsdSchemaRetriever datatypeXsdSchemaRetriever;

  public DatatypeToDatatypeXsdSchemaTransformer(DatatypeXsdSchemaRetriever datatypeXsdSchemaRetriever) {
    this.datatypeXsdSchemaRetriever = datatypeXsdSchemaRetriever;
  }

  @Override
  public DatatypeXsdSchema getTransformedObjectFromBean(Datatype datatype) {
    return datatypeXsdSchemaRetriever.retrieveDatatypeXsdSchema(datatype.getQualifiedName());
  }

  /**
   * Ties this transformer to the datatype object type.
   */
  public Long getType() {
    return AppianTypeLong.DATATYPE;
  }
}
