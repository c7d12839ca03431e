/*
 * Flags fields of a datatype whose field type is deactivated or is a record type that itself has a
 * record-typed field. It first loads the deactivated flag, record-type flag and field type ids of
 * every distinct field type in one object query and classifies each type. It then walks the fields
 * in order, collecting 1-based positions per classification, and emits up to two results: one for
 * nested types and one, with high severity and hidden, for deactivated types. Datatypes with no
 * fields, of web services origin, or listed in the POJO datatype configuration get an empty
 * result.
 */
package com.torneno.datatypedesigner.guidance;

import static com.torneno.core.Constants.BOOLEAN_TRUE;
import static com.torneno.core.expr.portable.Type.LIST_OF_INTEGER;
import static com.torneno.designguidance.entities.RecommendationSeverity.HIGH;
import static com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder.builder;
import static com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder.emptyDesignGuidanceResult;
import static com.torneno.designguidance.evaluation.DesignGuidanceResultSummary.buildSummary;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.DEACTIVATED;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.ID;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.INSTANCE_PROPERTIES_TYPE_IDS;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.IS_RECORD_TYPE;
import static com.torneno.type.AppianTypeLong.DATATYPE;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.designguidance.evaluation.DesignGuidanceCalculator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

public class DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator implements DesignGuidanceCalculator<DatatypeXsdSchema> {

  /**
   * Properties fetched for each referenced type; getGuidanceTypesMap reads all four of them from
   * each result dictionary.
   */
  private static final ObjectPropertyName[] OBJECT_PROPERTIES = new ObjectPropertyName[] {
      ObjectPropertyName.ID, ObjectPropertyName.DEACTIVATED, ObjectPropertyName.IS_RECORD_TYPE, ObjectPropertyName.INSTANCE_PROPERTIES_TYPE_IDS
  };

  public static final String NESTED_CDT_KEY = "sysrule.designGuidance.datatype.nestedCDT";
  public static final String DEACTIVATED_CDT_KEY = "sysrule.designGuidance.datatype.deactivated";

  /**
   * Reported by getVersion; changing it is how a change in this calculator's output would be told
   * apart.
   */
  private static final Long calculatorVersion = 1L;
  private final AppianObjectService appianObjectService;
  private final PojoDatatypesConfig pojoDatatypesConfig;

  public DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator(
      AppianObjectService appianObjectService,
      PojoDatatypesConfig pojoDatatypesConfig) {

    this.appianObjectService = appianObjectService;
    this.pojoDatatypesConfig = pojoDatatypesConfig;
  }

  @Override
  public DesignGuidanceResultSummary getDesignGuidance(DatatypeXsdSchema datatype) {
    List<DatatypeXsdElement> datatypeElements = datatype.getElements();
    String key = pojoDatatypesConfig.getKey(new QName(datatype.getNamespace(), datatype.getName()));
    // A non-null key means the datatype is listed in the POJO datatype configuration, which is
    // skipped just like web services types and types without fields.
    if (datatypeElements.isEmpty() || datatype.isOriginWebServices() || key != null) {
      return buildSummary(emptyDesignGuidanceResult());
    }
    // One query for all field types; the map holds entries only for types that are nested or
    // deactivated.
    Map<Long, GuidanceType> typeToGuidanceMap = getGuidanceTypesMap(datatypeElements);
    Map<GuidanceType, List<Integer>> guidanceMetadataMap = getGuidanceMetadataMap(datatypeElements, typeToGuidanceMap);
    // An empty map means no field matched either classification, since getGuidanceMetadataMap only
    // stores non-empty lists.
    if (guidanceMetadataMap.isEmpty()) {
      return buildSummary(emptyDesignGuidanceResult());
    }
    List<DesignGuidanceResult> guidanceResults = new ArrayList<>();
    List<Integer> nestedIndices = guidanceMetadataMap.get(GuidanceType.NESTED);
    if (nestedIndices != null && !nestedIndices.isEmpty()) {
      // Details list the 1-based field positions; for fields at positions 2 and 5 the details are
      // {2, 5} and the instance count is 2.
      guidanceResults.add(builder()
          .setHasGuidance(true)
          .setKey(NESTED_CDT_KEY)
          .setDetails(LIST_OF_INTEGER.valueOf(nestedIndices.toArray(new Integer[0])))
          .setInstanceCount(nestedIndices.size())
          .build());
    }
    List<Integer> deactivatedIndices = guidanceMetadataMap.get(GuidanceType.DEACTIVATED);
    if (deactivatedIndices != null && !deactivatedIndices.isEmpty()) {
      // Unlike the nested result, this one is marked high severity and hidden.
      guidanceResults.add(builder()
          .setHasGuidance(true)
          .setKey(DEACTIVATED_CDT_KEY)
          .setRecommendationSeverity(HIGH)
          .setDetails(LIST_OF_INTEGER.valueOf(deactivatedIndices.toArray(new Integer[0])))
          .setInstanceCount(deactivatedIndices.size())
          .setHidden(true)
          .build());
    }

    return buildSummary(guidanceResults);
  }

  // Get a map of type id of inner datatypes to their "guidance type". This can be used to check if a datatype element is
  // nested or deactivated. If a type is not a nested or deactived datatype, the map will not contain any mapping for that type.
  private Map<Long, GuidanceType> getGuidanceTypesMap(List<DatatypeXsdElement> datatypeElements) {
    Map<Long, GuidanceType> typeToGuidanceMap = new HashMap<>();
    // Null type ids are dropped and duplicates removed, so two fields of the same type cause one
    // lookup.
    List<Select> selectors = datatypeElements.stream()
        .map(DatatypeXsdElement::getAppianTypeId)
        .filter(Objects::nonNull)
        .distinct()
        .map(typeId -> SelectId.buildIdReference(DATATYPE, typeId))
        .collect(Collectors.toList());

    // All selectors are combined in one union so a single query returns the properties of every
    // distinct field type.
    AppianObjectSelectionResult selectionResult = appianObjectService.select(new Select[] { new SelectUnion(selectors) }).getAll(OBJECT_PROPERTIES);
    if (selectionResult != null && selectionResult.getResultPage() != null) {
      for (Object typeProperties : selectionResult.getResultPage().getResults()) {
        // The id comes back as an Integer and is widened to Long because the map is keyed by Long,
        // matching the Long returned by getAppianTypeId; an Integer key would never match a
        // lookup.
        Long typeId = ((Integer)(((Dictionary)typeProperties).get(ID.getParameterName()).getRuntimeValue().getValue())).longValue();
        boolean deactivated = BOOLEAN_TRUE.equals(((Dictionary)typeProperties).get(DEACTIVATED.getParameterName()).getValue());
        boolean isRecordType = BOOLEAN_TRUE.equals(((Dictionary)typeProperties).get(IS_RECORD_TYPE.getParameterName()).getValue());

        // A deactivated type is always classified DEACTIVATED, whether or not it is a record type,
        // so a type never gets both classifications.
        if (!deactivated) {
          Integer[] referencedTypes = (Integer[])(((Dictionary)typeProperties).get(INSTANCE_PROPERTIES_TYPE_IDS.getParameterName()).getValue());
          // NESTED requires the type itself to be a record type and at least one of its field
          // types to be a record type as well.
          if (isRecordType && isNestedCDT(referencedTypes)) {
            typeToGuidanceMap.put(typeId, GuidanceType.NESTED);
          }
        } else {
          typeToGuidanceMap.put(typeId, GuidanceType.DEACTIVATED);
        }
      }
    }
    return typeToGuidanceMap;
  }

  /**
   * Removes duplicate ids before resolving them to types, then returns true as soon as one
   * resolved type is a record type.
   */
  private Boolean isNestedCDT(Integer[] referencedTypeIds) {
    HashSet<Integer> uniqueTypeIds = Sets.newHashSet(referencedTypeIds);
    Type[] referencedTypes = Type.getType(uniqueTypeIds.toArray(new Integer[0]));

    return Arrays.stream(referencedTypes).anyMatch(Type::isRecordType);
  }

  /**
   * Turns the per-type classification into per-field positions; for fields typed [10, null, 10,
   * 20] with 10 deactivated and 20 nested, the result is DEACTIVATED {1, 3} and NESTED {4}.
   */
  private Map<GuidanceType, List<Integer>> getGuidanceMetadataMap(List<DatatypeXsdElement> datatypeElements, Map<Long, GuidanceType> typeToGuidanceMap) {
    List<Integer> nestedIndices = new ArrayList<>();
    List<Integer> deactivatedIndices = new ArrayList<>();
    for (int fieldIndex = 0; fieldIndex< datatypeElements.size(); fieldIndex++) {
      Long typeId = datatypeElements.get(fieldIndex).getAppianTypeId();
      // Fields with a null type id or an unclassified type find no entry and are left out of both
      // lists.
      GuidanceType guidanceType = typeToGuidanceMap.get(typeId);
      if (GuidanceType.NESTED.equals(guidanceType)) {
        //adding one here because 1 based indexing
        nestedIndices.add(fieldIndex+1);
      } else if (GuidanceType.DEACTIVATED.equals(guidanceType)) {
        deactivatedIndices.add(fieldIndex+1);
      }
    }
    // Only non-empty lists are stored, which is what lets getDesignGuidance treat an empty map as
    // no guidance.
    Map<GuidanceType, List<Integer>> metadataMap = new HashMap<>();
    if (nestedIndices.size() > 0) {
      metadataMap.put(GuidanceType.NESTED, nestedIndices);
    }
    if (deactivatedIndices.size() > 0) {
      metadataMap.put(GuidanceType.DEACTIVATED, deactivatedIndices);
    }
    return metadataMap;
  }

  private enum GuidanceType {
    NESTED,
    DEACTIVATED
  }

  /**
   * Lists both result keys in the order the results are built in getDesignGuidance.
   */
  public List<String> getKeys() {
    return ImmutableList.of(NESTED_CDT_KEY, DEACTIVATED_CDT_KEY);
  }

  public Long getVersion() {
    return calculatorVersion;
  }

  public Long getType() {
    return DATATYPE;
  }
}
