/*
 * Integration tests for the datatype guidance: each test builds datatypes by importing small XSD
 * schemas into the type service and marks some as used by a data store through the design object
 * search service. It then checks the guidance that the persister stores after a save, or that the
 * evaluator computes live from an edited DTO. Results are keyed by the end of their key, so
 * assertions use short names such as "tooManyFields". Every test gets its own Spring context from
 * startContext, which closeContext shuts down afterwards.
 */
package com.torneno.datatypedesigner;

import static com.torneno.type.AppianTypeLong.DATATYPE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.expr.portable.Type;
import com.torneno.datatypedesigner.guidance.DesignGuidanceDatatypePersister;
import com.torneno.designguidance.entities.RecommendationSeverity;
import com.torneno.designguidance.evaluation.DesignGuidanceEvaluator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.services.DesignGuidanceService;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.torneno.type.config.xsd.XsdImporter;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DatatypeJobsTest {
  /**
   * byKey drops the first KEY.length() characters (32) of every result key without checking that
   * the key starts with this text.
   */
  private static final String KEY = "sysrule.designGuidance.datatype.";

  private AnnotationConfigApplicationContext context;
  private ExtendedTypeService types;
  private DesignGuidanceDatatypePersister persister;

  /**
   * A new context per test means beans, and the types, dependents and results they hold, are not
   * shared between tests. If no persister supports DATATYPE, orElseThrow fails the setup.
   */
  @BeforeEach
  void startContext() {
    context = new AnnotationConfigApplicationContext(DatatypeSpringConfig.class);
    types = context.getBean(ExtendedTypeService.class);
    // The host picks the persister that supports the saved object's type id.
    persister = context.getBeansOfType(DesignGuidanceDatatypePersister.class).values().stream()
        .filter(candidate -> candidate.supports(DATATYPE)).findFirst().orElseThrow();
  }

  @AfterEach
  void closeContext() {
    context.close();
  }

  /**
   * Wraps the fields in one complexType of the given name in namespace urn:shop, imports it and
   * loads the new datatype by the id that importTypes returns. The tns prefix is bound to
   * urn:shop, so a field typed tns:Address refers to a type defined here. Tests define a name
   * again to import a new version and rely on fields that point to the older version being
   * reported as deactivated.
   */
  private Datatype define(String name, boolean hidden, String fields) {
    String xsd = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
        + "<xsd:complexType name='" + name + "'><xsd:sequence>" + fields + "</xsd:sequence></xsd:complexType></xsd:schema>";
    return types.getType(new XsdImporter(types, new ServiceContext())
        .importTypes(new ByteArrayInputStream(xsd.getBytes(UTF_8)), name, hidden));
  }

  private Datatype define(String name, String fields) {
    return define(name, false, fields);
  }

  /**
   * more is pasted in as raw attributes: field("tags", "xsd:string", "maxOccurs='unbounded'")
   * gives <xsd:element name='tags' type='xsd:string' maxOccurs='unbounded' />.
   */
  private static String field(String name, String type, String more) {
    return "<xsd:element name='" + name + "' type='" + type + "' " + more + "/>";
  }

  /**
   * stringFields(3) gives string elements f1, f2 and f3; a count of 0 gives an empty sequence.
   */
  private static String stringFields(int count) {
    return IntStream.rangeClosed(1, count).mapToObj(i -> field("f" + i, "xsd:string", "")).collect(Collectors.joining());
  }

  /**
   * Records a data store named "store" as a dependent of the datatype, keyed by its qualified
   * name. This is what makes the data-store-only checks (noPrimaryKey, primitiveArray) apply.
   * Returns the same datatype so the call can wrap define.
   */
  private Datatype usedByDataStore(Datatype datatype) {
    context.getBean(DesignObjectSearchService.class).addDependent(
        new TypedUuid(IaType.DATA_TYPE, datatype.getQualifiedName().toString()), new TypedUuid(IaType.DATA_STORE, "store"));
    return datatype;
  }

  /** Persists the datatype's guidance as the host does after a save, and reads back what was stored. */
  private Map<String, DesignGuidanceResult> persist(Datatype datatype) {
    persister.persistDesignGuidance(datatype);
    // Reads the results back under the qualified name, so this also checks that the persister
    // stores them under that uuid.
    return byKey(context.getBean(DesignGuidanceService.class).getResults(DATATYPE, datatype.getQualifiedName().toString()));
  }

  /** Live guidance for the DTO of a datatype being edited, with its changes. */
  private Map<String, DesignGuidanceResult> liveGuidance(Datatype datatype, Map<String, Object> changes) {
    // Copied because Map.of gives an immutable map. The put below overrides any datatypeId passed
    // in changes.
    Map<String, Object> dto = new HashMap<>(changes);
    dto.put("datatypeId", datatype.getId());
    return byKey(context.getBean(DesignGuidanceEvaluator.class).evaluateDto(DATATYPE, Type.DATATYPE.valueOf(dto)).stream()
        .flatMap(summary -> summary.getResults().stream()).collect(Collectors.toList()));
  }

  private static Map<String, DesignGuidanceResult> byKey(List<DesignGuidanceResult> results) {
    // Collectors.toMap throws IllegalStateException on duplicate keys, so two results ending in
    // the same name fail the test.
    return results.stream().collect(Collectors.toMap(result -> result.getKey().substring(KEY.length()), result -> result));
  }

  /**
   * Positional findings hold an Integer[] of 1-based field positions; tooManyFields holds the
   * field count.
   */
  private static Object details(DesignGuidanceResult result) {
    return result.getDetails().getValue();
  }

  /** A data store type that every calculator has guidance for. */
  private Datatype flawedDataStoreType() {
    define("Address", field("street", "xsd:string", ""));
    define("Customer", field("address", "tns:Address", ""));
    // Order has 1 + 1 + 49 = 51 fields, which is over the limit. Its customer field is a type that
    // holds another type, tags is an unbounded string, and no field is marked @Id.
    return usedByDataStore(define("Order",
        field("customer", "tns:Customer", "") + field("tags", "xsd:string", "maxOccurs='unbounded'") + stringFields(49)));
  }

  @Test
  void tooManyFieldsFlagsMoreThanFifty() {
    // The limit is strictly more than 50: 51 fields is flagged with details 51 and one instance,
    // while 50 fields gives no result.
    DesignGuidanceResult result = persist(define("Wide", stringFields(51))).get("tooManyFields");
    assertEquals(51, details(result));
    assertEquals(1, result.getInstanceCount());
    assertFalse(persist(define("Fifty", stringFields(50))).containsKey("tooManyFields"));
  }

  @Test
  void nestedAndDeactivatedFieldTypesAreFlaggedByPosition() {
    define("Address", field("street", "xsd:string", ""));
    define("Customer", field("address", "tns:Address", ""));
    // Fields by position: note (1) is a string, customer (2) is Customer, which itself holds an
    // Address, and billing (3) is Address, which holds only a string.
    Datatype order = define("Order", field("note", "xsd:string", "") + field("customer", "tns:Customer", "")
        + field("billing", "tns:Address", ""));
    // Importing Address again leaves billing pointing to the older version, which is what flags
    // position 3 as deactivated. customer stays at position 2 for nestedCDT only.
    define("Address", field("street", "xsd:string", ""));

    Map<String, DesignGuidanceResult> guidance = persist(order);
    assertArrayEquals(new Integer[] {2}, (Integer[]) details(guidance.get("nestedCDT")));
    DesignGuidanceResult deactivated = guidance.get("deactivated");
    assertArrayEquals(new Integer[] {3}, (Integer[]) details(deactivated));
    // The deactivated finding is the one asserted here with HIGH severity, not the builder's
    // default MEDIUM, and it is also hidden.
    assertEquals(RecommendationSeverity.HIGH, deactivated.getRecommendationSeverity());
    assertTrue(deactivated.isHidden());
  }

  @Test
  void primitiveArrayFlagsUnboundedBuiltInFieldsOfDataStoreTypes() {
    Datatype tagged = usedByDataStore(define("Tagged",
        field("id", "xsd:int", "") + field("tags", "xsd:string", "maxOccurs='unbounded'")));
    // id (1) is a single int, so only the unbounded tags (2) is reported.
    assertArrayEquals(new Integer[] {2}, (Integer[]) details(persist(tagged).get("primitiveArray")));
  }

  @Test
  void noPrimaryKeyFlagsDataStoreTypesWithoutIdField() {
    assertTrue(persist(usedByDataStore(define("Keyless", field("name", "xsd:string", "")))).containsKey("noPrimaryKey"));
  }

  @Test
  void persisterStoresWhatTheCalculatorsFindUnderTheQualifiedName() {
    // The sorted key list must be exactly these four, so any extra calculator result would fail
    // it.
    Datatype order = flawedDataStoreType();
    assertEquals(List.of("nestedCDT", "noPrimaryKey", "primitiveArray", "tooManyFields"),
        persist(order).keySet().stream().sorted().collect(Collectors.toList()));
  }

  @Test
  void liveGuidanceOfADtoMatchesThePersistedGuidance() {
    Datatype order = flawedDataStoreType();
    // With no changes, the DTO carries only datatypeId, so the live run must find the same keys as
    // the saved one.
    assertEquals(persist(order).keySet(), liveGuidance(order, Map.of()).keySet());
  }

  @Test
  void typesFromPojosOrWebServicesGetNoGuidance() {
    Datatype order = flawedDataStoreType();
    // This check runs before the POJO registration, so the empty result comes from the
    // originWebServices flag alone.
    assertTrue(liveGuidance(order, Map.of("originWebServices", true)).isEmpty());
    // Once the qualified name is registered as a POJO type, both the live and the persisted paths
    // give nothing, even without the flag.
    context.getBean(PojoDatatypesConfig.class).registerPojoType(order.getQualifiedName(), Object.class);
    assertTrue(liveGuidance(order, Map.of()).isEmpty());
    assertTrue(persist(order).isEmpty());
  }

  @Test
  void onlyDataStoreTypesAreCheckedForPrimaryKeyAndPrimitiveArrays() {
    // Loose is never passed to usedByDataStore, so neither its missing @Id nor its unbounded field
    // is reported.
    Map<String, DesignGuidanceResult> guidance = persist(define("Loose",
        field("name", "xsd:string", "") + field("tags", "xsd:string", "maxOccurs='unbounded'")));
    assertFalse(guidance.containsKey("noPrimaryKey"));
    assertFalse(guidance.containsKey("primitiveArray"));
  }

  @Test
  void oneIdFieldIsAPrimaryKey() {
    // The id element carries @Id in its xsd:appinfo, which is enough to drop noPrimaryKey.
    assertFalse(persist(usedByDataStore(define("Keyed", field("name", "xsd:string", "")
        + "<xsd:element name='id' type='xsd:int'><xsd:annotation><xsd:appinfo>@Id</xsd:appinfo></xsd:annotation></xsd:element>")))
        .containsKey("noPrimaryKey"));
  }

  @Test
  void unboundedRecordOrDeactivatedFieldsAreNoPrimitiveArrays() {
    define("Address", field("street", "xsd:string", ""));
    define("Code", "");
    // Code is imported again on the next line, so Holder's unbounded field ends up pointing to a
    // deactivated type. Other's unbounded field is a record type. Neither counts as a primitive
    // array.
    Datatype holder = usedByDataStore(define("Holder", field("old", "tns:Code", "maxOccurs='unbounded'")));
    define("Code", "");
    Datatype other = usedByDataStore(define("Other", field("addresses", "tns:Address", "maxOccurs='unbounded'")));
    assertFalse(persist(holder).containsKey("primitiveArray"));
    assertFalse(persist(other).containsKey("primitiveArray"));
  }

  @Test
  void shouldProcessSkipsSystemAndHiddenTypes() {
    // The built-in xsd:string type is looked up by its XML Schema qualified name.
    assertFalse(persister.shouldProcess(types.getTypeByQualifiedName(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "string"))));
    assertFalse(persister.shouldProcess(define("Secret", true, field("name", "xsd:string", ""))));
    assertTrue(persister.shouldProcess(define("Plain", field("name", "xsd:string", ""))));
  }

  @Test
  void cloneImportsTheChangedSchemaAsANewDatatypeWithTheSameFields() {
    define("Address", field("street", "xsd:string", ""));
    // The fields cover the attributes the copy must keep: maxOccurs and minOccurs on tags, @Id and
    // @Column on id, and a reference to another type in shipTo.
    Datatype order = define("Order", field("tags", "xsd:string", "maxOccurs='unbounded' minOccurs='0'")
        + "<xsd:element name='id' type='xsd:int'><xsd:annotation><xsd:appinfo>@Id @Column(name=\"ORDER_ID\")</xsd:appinfo>"
        + "</xsd:annotation></xsd:element>" + field("shipTo", "tns:Address", ""));
    DatatypeObjectType objectType = context.getBean(DatatypeObjectType.class);

    // The DTO renames the copy and marks it hidden. clone's result wraps the new datatype id as a
    // Long inside two values.
    Long copyId = (Long) objectType.clone(objectType.objectFromTv(new TypedValue(DATATYPE,
        Map.of("datatypeId", order.getId(), "name", "OrderCopy", "hidden", true)))).getValue().getValue();

    Datatype copy = types.getType(copyId);
    // The copy keeps the original's namespace and takes only the new local name.
    assertEquals(new QName("urn:shop", "OrderCopy"), copy.getQualifiedName());
    // The copy was marked hidden, so the persister skips it.
    assertFalse(persister.shouldProcess(copy));
    assertEquals(fields(order), fields(copy));
  }

  /**
   * One list per element, in element order, so a reordered copy would not compare equal even with
   * the same fields.
   */
  private static List<List<Object>> fields(Datatype datatype) {
    return datatype.getElements().stream().map(element -> Arrays.<Object>asList(element.getName(), element.getAppianTypeId(),
        element.getXmlAttributes(), element.getJpaAnnotations())).collect(Collectors.toList());
  }
}
