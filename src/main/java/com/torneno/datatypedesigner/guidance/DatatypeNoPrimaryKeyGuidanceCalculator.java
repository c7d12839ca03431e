/*
 * Reports a single guidance result when a datatype is used by a data store yet none of its fields
 * carries a JPA Id annotation. Web services datatypes and those listed in the POJO datatype
 * configuration are skipped, as are datatypes with no data store among their dependents. The data
 * store check asks the dependency search service for dependents of the type, filtered to data
 * stores, and needs at least one relationship. A field counts as a primary key when its JPA
 * annotations map has an entry for the key "Id".
 */
package com.torneno.datatypedesigner.guidance;

import static com.torneno.core.expr.portable.collections.ImmutableSet.ofArray;
import static com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder.builder;
import static com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder.emptyDesignGuidanceResult;
import static com.torneno.designguidance.evaluation.DesignGuidanceResultSummary.buildSummary;
import static com.torneno.type.AppianTypeLong.DATATYPE;
import static com.torneno.type.util.TypedValues.tvString;
import static java.util.Collections.singletonList;

import com.torneno.designguidance.evaluation.DesignGuidanceCalculator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectDependents;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.plugin.PojoDatatypesConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class DatatypeNoPrimaryKeyGuidanceCalculator implements DesignGuidanceCalculator<DatatypeXsdSchema>{

  /**
   * Key looked up in each field's JPA annotations map to tell whether that field is a primary key.
   */
  private static final String ID_ANNOTATION_KEY = "Id";

  private static final String NO_PRIMARY_KEY_KEY = "sysrule.designGuidance.datatype.noPrimaryKey";
  private static final Long VERSION = 1L;

  private final DesignObjectSearchService designObjectSearchService;
  private final PojoDatatypesConfig pojoDatatypesConfig;

  public DatatypeNoPrimaryKeyGuidanceCalculator(
      DesignObjectSearchService designObjectSearchService,
      PojoDatatypesConfig pojoDatatypesConfig) {
    this.designObjectSearchService = designObjectSearchService;
    this.pojoDatatypesConfig = pojoDatatypesConfig;
  }

  @Override
  public DesignGuidanceResultSummary getDesignGuidance(DatatypeXsdSchema datatype) {
    List<DesignGuidanceResult> guidanceResults = new ArrayList<>();
    QName datatypeQName = new QName(datatype.getNamespace(), datatype.getName());
    // Checks run cheapest first; the data store lookup goes to the search service and only runs
    // when the first two pass.
    if (datatype.isOriginWebServices() || pojoDatatypesConfig.getKey(datatypeQName) != null || !isADatastoreEntity(datatypeQName.toString())) {
      return buildSummary(emptyDesignGuidanceResult());
    }
    List<DatatypeXsdElement> datatypeElements = datatype.getElements();
    // Any field with an Id annotation ends the check with an empty result; an empty field list
    // passes through and produces the guidance.
    for (DatatypeXsdElement element : datatypeElements) {
      if (isPrimaryKey(element)) {
        return buildSummary(emptyDesignGuidanceResult());
      }
    }
    // The result carries only the flag and key, with no details, instance count or severity set.
    guidanceResults.add(builder()
        .setHasGuidance(true)
        .setKey(NO_PRIMARY_KEY_KEY)
        .build());

    return buildSummary(guidanceResults);
  }

  public List<String> getKeys() { return singletonList(NO_PRIMARY_KEY_KEY); }

  public Long getVersion() { return VERSION; }


  private boolean isPrimaryKey(DatatypeXsdElement datatypeXsdElement) {
    TypedValue jpaAnnotations = datatypeXsdElement.getJpaAnnotations();
    if (jpaAnnotations != null) {
      LinkedHashMap jpaAnnotationsMap = (LinkedHashMap) jpaAnnotations.getValue();
      // The map's keys are typed values, so the lookup key is wrapped as a string TypedValue
      // rather than a plain String.
      TypedValue idTv = tvString(ID_ANNOTATION_KEY);
      if (jpaAnnotationsMap.get(idTv) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * The type is identified by its QName string form, {namespace}localName, as built in
   * getDesignGuidance.
   */
  private boolean isADatastoreEntity(String datatypeUuid) {
    TypedUuid typedUuid = new TypedUuid(IaType.DATA_TYPE, datatypeUuid);
    Map<TypedUuid, ObjectDependents> dependents = designObjectSearchService.getDependentsFiltered(
        ofArray(new TypedUuid[] {typedUuid}), ofArray(new IaType[] {IaType.DATA_STORE})
    );
    ObjectDependents objectDependents = dependents.get(typedUuid);
    // A missing entry, or one with no relationships, means no data store depends on the type, so
    // the result is false.
    return objectDependents == null ? false : objectDependents.getRelationships().size() > 0;
  }

  public Long getType() {
    return DATATYPE;
  }
}
