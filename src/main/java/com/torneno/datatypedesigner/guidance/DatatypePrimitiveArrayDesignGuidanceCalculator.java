/*
 * Flags datatypes that a data store depends on and that have unbounded (multi-valued) fields whose
 * element type is an active datatype that is not a record type. getDesignGuidance first drops
 * empty schemas, types that originate from web services, types registered in the pojo datatype
 * config, and types with no data store dependents. It then scans the elements for
 * maxOccurs="unbounded" and looks up the distinct type ids of those elements in one union
 * selection, keeping only ids that are neither deactivated nor record types. The matching fields'
 * one-based positions become the details of a single guidance result, and their count becomes its
 * instance count.
 */
package com.torneno.datatypedesigner.guidance;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.collections.ImmutableSet;
import com.torneno.designguidance.evaluation.DesignGuidanceCalculator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectDependents;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

public class DatatypePrimitiveArrayDesignGuidanceCalculator implements DesignGuidanceCalculator<DatatypeXsdSchema> {

    private final AppianObjectService appianObjectService;
    private final PojoDatatypesConfig pojoDatatypesConfig;
    private final DesignObjectSearchService designObjectSearchService;
    /**
     * getPrimitiveTypes reads exactly these three properties from each result dictionary, so any
     * property it reads must be listed here.
     */
    private static final ObjectPropertyName[] OBJECT_PROPERTIES = new ObjectPropertyName[] {
            ObjectPropertyName.ID,
            ObjectPropertyName.DEACTIVATED,
            ObjectPropertyName.IS_RECORD_TYPE
    };

    private static final String PRIMITIVE_ARRAY_KEY = "sysrule.designGuidance.datatype.primitiveArray";
    private static final Long PRIMITIVE_VERSION = 1L;

    public DatatypePrimitiveArrayDesignGuidanceCalculator(DesignObjectSearchService designObjectSearchService,
                                                          AppianObjectService appianObjectService,
                                                          PojoDatatypesConfig pojoDatatypesConfig) {
        this.designObjectSearchService = designObjectSearchService;
        this.appianObjectService = appianObjectService;
        this.pojoDatatypesConfig = pojoDatatypesConfig;
    }

    @Override
    public DesignGuidanceResultSummary getDesignGuidance(DatatypeXsdSchema datatype) {
        List<DatatypeXsdElement> datatypeElements = datatype.getElements();
        QName datatypeQName = new QName(datatype.getNamespace(), datatype.getName());
        String key = pojoDatatypesConfig.getKey(datatypeQName);

        // The cheap in-memory checks come first; because || short-circuits, the dependents search
        // in isADatastoreEntity only runs when all of them pass.
        if (datatypeElements.isEmpty() || datatype.isOriginWebServices() || key != null || !isADatastoreEntity(datatypeQName.toString())) {
            return DesignGuidanceResultSummary.buildSummary(DesignGuidanceResultBuilder.emptyDesignGuidanceResult());
        }

        List<Integer> primitiveArrayIndices = getPrimitiveArrayIndices(datatypeElements);
        // For example, if the elements at zero-based positions 0 and 3 are unbounded and of a
        // qualifying type, the details are the list [1, 4] and the instance count is 2.
        if (primitiveArrayIndices.size() > 0) {
            List<DesignGuidanceResult> designGuidanceResults = Collections.singletonList(DesignGuidanceResultBuilder.builder()
                    .setHasGuidance(true)
                    .setKey(PRIMITIVE_ARRAY_KEY)
                    .setDetails(Type.LIST_OF_INTEGER.valueOf(primitiveArrayIndices.toArray(new Integer[0])))
                    .setInstanceCount(primitiveArrayIndices.size())
                    .build());
            return DesignGuidanceResultSummary.buildSummary(designGuidanceResults);
        } else {
            return DesignGuidanceResultSummary.buildSummary(DesignGuidanceResultBuilder.emptyDesignGuidanceResult());
        }

    }
    /**
     * Collects two parallel lists in element order, so arrayIndices.get(i) is the zero-based
     * position of arrayElements.get(i). getIndicesOfPrimitiveArraysFields relies on this pairing.
     */
    private List<Integer> getPrimitiveArrayIndices(List<DatatypeXsdElement> datatypeElements) {
        List<Integer> arrayIndices = Lists.newArrayList();
        List<DatatypeXsdElement> arrayElements = Lists.newArrayList();
        for (int elementIndex = 0; elementIndex < datatypeElements.size(); elementIndex++) {
            DatatypeXsdElement currentElement = datatypeElements.get(elementIndex);
            // The attribute map is keyed by TypedValue, so the lookup below must build a
            // string-typed key to find the entry.
            Map<TypedValue, TypedValue> xmlAttributes = (Map) currentElement.getXmlAttributes().getValue();
            if (xmlAttributes != null) {
                TypedValue maxOccurs = xmlAttributes.get(new TypedValue(AppianTypeLong.STRING, "maxOccurs"));
                // Only the exact value "unbounded" marks an array; a bounded maxOccurs such as
                // "5", or a missing attribute, leaves the element out.
                if (maxOccurs != null && maxOccurs.getValue().equals("unbounded")) {
                    arrayIndices.add(elementIndex);
                    arrayElements.add(currentElement);
                }
            }
        }
        Set<Long> primitiveTypes = getPrimitiveTypes(arrayElements);
        return getIndicesOfPrimitiveArraysFields(arrayIndices, arrayElements, primitiveTypes);
    }

    /**
     * Builds one union selection over the distinct non-null type ids instead of one query per
     * field. A null result or a null page yields an empty set, so no field qualifies.
     */
    private Set<Long> getPrimitiveTypes(List<DatatypeXsdElement> filteredDatatypeElements) {

        Set<Long> primitiveTypes = Sets.newHashSet();
        // distinct() avoids selecting the same type more than once when several fields share it.
        List<Select> selectors = filteredDatatypeElements.stream()
                .map(DatatypeXsdElement::getAppianTypeId)
                .filter(Objects::nonNull)
                .distinct()
                .map(appianTypeId -> SelectId.buildIdReference(AppianTypeLong.DATATYPE, appianTypeId))
                .collect(Collectors.toList());
        AppianObjectSelectionResult selectionResult = appianObjectService.select(
                new Select[]{new SelectUnion(selectors)}).getAll(OBJECT_PROPERTIES);
        if (selectionResult != null && selectionResult.getResultPage() != null) {
            for (Object typeProperties : selectionResult.getResultPage().getResults()) {
                // A flag counts as set only when its value equals Constants.BOOLEAN_TRUE; any
                // other value is treated as false.
                boolean deactivated = Constants.BOOLEAN_TRUE.equals(
                        ((Dictionary) typeProperties).get(ObjectPropertyName.DEACTIVATED.getParameterName()).getValue());
                boolean isRecordType = Constants.BOOLEAN_TRUE.equals(
                        ((Dictionary) typeProperties).get(ObjectPropertyName.IS_RECORD_TYPE.getParameterName()).getValue());
                if (!isRecordType && !deactivated) {
                    // The id comes back as an Integer runtime value and is converted to Long,
                    // because the set is a Set<Long> that is probed with each element's type id.
                    Long typeId = ((Integer) ((Dictionary) typeProperties).get(ObjectPropertyName.ID.getParameterName()).getRuntimeValue().getValue()).longValue();
                    primitiveTypes.add(typeId);
                }
            }
        }
        return primitiveTypes;
    }
    /**
     * Walks the parallel lists and keeps positions whose type id is in the set, adding 1 to make
     * them one-based. An element whose type id is null never matches, because the set holds no
     * nulls.
     */
    private List<Integer> getIndicesOfPrimitiveArraysFields(List<Integer> arrayIndices,
                                                            List<DatatypeXsdElement> arrayElements,
                                                            Set<Long> primitiveTypes) {
        List<Integer> primitiveArrayIndices = new ArrayList<>();
        for (int index = 0; index < arrayElements.size(); index++) {
            if (primitiveTypes.contains(arrayElements.get(index).getAppianTypeId())) {
                primitiveArrayIndices.add(arrayIndices.get(index) + 1);
            }
        }
        return primitiveArrayIndices;
    }

    /**
     * Asks the search service for this datatype's dependents, filtered to data stores. It returns
     * true only if there is an entry for the datatype and that entry has at least one
     * relationship. The caller passes the QName string form, "{namespace}name".
     */
    private boolean isADatastoreEntity(String datatypeUuid) {
        TypedUuid typedUuid = new TypedUuid(IaType.DATA_TYPE, datatypeUuid);
        Map<TypedUuid, ObjectDependents> dependents = designObjectSearchService.getDependentsFiltered(
                ImmutableSet.ofArray(new TypedUuid[]{typedUuid}),
                ImmutableSet.ofArray(new IaType[]{IaType.DATA_STORE}));

        ObjectDependents objectDependents = dependents.get(typedUuid);
        return objectDependents != null ? objectDependents.getRelationships().size() > 0 : false;
    }


    /**
     * The single guidance key this calculator can emit.
     */
    public List<String> getKeys() {
        return Collections.singletonList(PRIMITIVE_ARRAY_KEY);
    }

    /**
     * The version number reported for this guidance rule.
     */
    public Long getVersion() {
        return PRIMITIVE_VERSION;
    }

    /**
     * Applies only to objects of the datatype type.
     */
    public Long getType() {
        return AppianTypeLong.DATATYPE;
    }
}
