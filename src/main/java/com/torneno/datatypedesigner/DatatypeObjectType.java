/*
 * Registers datatypes as a clonable design object whose instances are DatatypeXsdSchema beans
 * built from typed values. Cloning merges the schema's edits into the XSD of the stored datatype,
 * re-imports that XSD, and reports the id the importer returns. Converting a portable Value goes
 * through a TypedValue first, so getBeanFromDto and objectFromTv share one construction path.
 */
package com.torneno.datatypedesigner;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.designguidance.evaluation.DtoToJavaBeanConverter;
import com.torneno.expr.server.ServerAPI;
import com.torneno.object.action.create.ObjectCloneSupport;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.xsd.DatatypeXsdSchemaUpdateProcessor;
import com.torneno.type.config.xsd.XsdImporter;
import com.google.common.collect.ImmutableSet;

import java.io.InputStream;
import java.util.Collection;
import java.util.Set;

public class DatatypeObjectType implements
    ObjectCloneSupport<DatatypeXsdSchema>,
    DtoToJavaBeanConverter<DatatypeXsdSchema>
{
  /**
   * Holds only the DATATYPE type id; getTypeIds returns this same immutable set on every call.
   */
  private static final Set<Long> TYPE_IDS = ImmutableSet.<Long>builder()
      .add(AppianTypeLong.DATATYPE)
      .build();

  private final ExtendedTypeService extendedTypeService;
  private final DatatypeXsdSchemaUpdateProcessor dtXsdSchemaUpdateProcessor;
  private final ServiceContextProvider serviceContextProvider;

  public DatatypeObjectType(ExtendedTypeService extendedTypeService,
      DatatypeXsdSchemaUpdateProcessor dtXsdSchemaUpdateProcessor, ServiceContextProvider serviceContextProvider)
  {
    this.extendedTypeService = extendedTypeService;
    this.dtXsdSchemaUpdateProcessor = dtXsdSchemaUpdateProcessor;
    this.serviceContextProvider = serviceContextProvider;
  }

  @Override
  public ObjectSaveResult clone(DatatypeXsdSchema dtXsdSchema) {
    // The stored datatype is fetched first because the merge step needs both the edited schema and
    // the current definition.
    Datatype dt = extendedTypeService.getType(dtXsdSchema.getDatatypeId());
    // Yields the merged XSD as a stream that the importer reads in the next steps.
    InputStream inputStream = dtXsdSchemaUpdateProcessor.mergeDatatypeXsdSchemaChanges(dtXsdSchema, dt);
    // A fresh importer is built per clone so it picks up the service context current at call time.
    XsdImporter importer = new XsdImporter(extendedTypeService, serviceContextProvider.get());
    // The schema's name and hidden flag are passed so the imported type carries them; the returned
    // id is what the result reports.
    Long dtId = importer.importTypes(inputStream, dtXsdSchema.getName(), dtXsdSchema.isHidden());

    return new ObjectSaveResult(Type.DATATYPE.valueOf(dtId));
  }

  @Override
  public DatatypeXsdSchema objectFromTv(TypedValue tv) {
    return new DatatypeXsdSchema(tv, extendedTypeService);
  }

  public Collection<Long> getTypeIds() {
    return DatatypeObjectType.TYPE_IDS;
  }

  /**
   * Delegates to objectFromTv after converting the Value to a TypedValue, so both entry points
   * build the schema bean the same way.
   */
  @Override
  public DatatypeXsdSchema getBeanFromDto(Value v) {
    return objectFromTv(ServerAPI.valueToTypedValue(v));
  }
}
