/*
 * Spring configuration that builds the datatype object type, the datatype-to-schema transformer,
 * the datatype design guidance persister and four design guidance calculators. Each bean method
 * only forwards its injected parameters to a constructor, so Spring resolves the parameters from
 * this context and from the imported configurations. The beans wired here hold no shared state of
 * their own; what they share is the injected services, such as PojoDatatypesConfig, which most of
 * the guidance beans take.
 */
package com.torneno.datatypedesigner;

import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.datatypedesigner.guidance.DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DatatypeNoPrimaryKeyGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DatatypePrimitiveArrayDesignGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DatatypeToDatatypeXsdSchemaTransformer;
import com.torneno.datatypedesigner.guidance.DatatypeTooManyFieldsDesignGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DesignGuidanceDatatypePersister;
import com.torneno.designguidance.evaluation.DesignGuidanceEvaluationSpringConfig;
import com.torneno.designguidance.evaluation.DesignGuidanceEvaluator;
import com.torneno.designguidance.persistence.DesignGuidanceObjectInfoHelperService;
import com.torneno.designguidance.persistence.DesignGuidancePersistenceHelper;
import com.torneno.designguidance.persistence.DesignGuidancePersistenceSpringConfig;
import com.torneno.designguidance.services.DesignGuidanceService;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.spring.IxSpringConfig;
import com.torneno.object.AppianObjectService;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeSpringConfig;
import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.torneno.type.config.xsd.DatatypeXsdSchemaRetriever;
import com.torneno.type.config.xsd.DatatypeXsdSchemaUpdateProcessor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    AppianSharedSpringConfig.class,
    DesignGuidanceEvaluationSpringConfig.class,
    DesignGuidancePersistenceSpringConfig.class,
    IxSpringConfig.class,
    ObjectQuerySpringConfig.class,
    TypeSpringConfig.class
})
public class DatatypeSpringConfig {
  // Exposes the object type used to clone datatypes and to turn typed values into
  // DatatypeXsdSchema beans.
  @Bean
  public DatatypeObjectType datatypeObjectType(
      ExtendedTypeService extendedTypeService, DatatypeXsdSchemaUpdateProcessor dtXsdSchemaUpdateProcessor, ServiceContextProvider serviceContextProvider
      )
  {
    return new DatatypeObjectType(extendedTypeService, dtXsdSchemaUpdateProcessor, serviceContextProvider);
  }

  // Needs only the schema retriever, which is passed straight to the transformer's constructor.
  @Bean
  public DatatypeToDatatypeXsdSchemaTransformer datatypeToDatatypeXsdSchemaTransformer(
      DatatypeXsdSchemaRetriever datatypeXsdSchemaRetriever
  ) {
    return new DatatypeToDatatypeXsdSchemaTransformer(datatypeXsdSchemaRetriever);
  }

  /**
   * Datatype Design Guidance Beans
   */

  @Bean
  public DesignGuidanceDatatypePersister designGuidanceDatatypePersister(
      DesignGuidanceService designGuidanceService,
      DesignGuidanceEvaluator designGuidanceEvaluator,
      PojoDatatypesConfig pojoDatatypesConfig,
      DesignGuidancePersistenceHelper designGuidancePersistenceHelper,
      DesignGuidanceObjectInfoHelperService designGuidanceObjectInfoHelperService) {
    // The five dependencies are passed in the same order as the parameters; reordering them here
    // must match the persister's constructor signature.
    return new DesignGuidanceDatatypePersister(
        designGuidanceService,
        designGuidanceEvaluator,
        pojoDatatypesConfig,
        designGuidancePersistenceHelper,
        designGuidanceObjectInfoHelperService);
  }

  // Gets only the POJO datatype configuration and no search or object services.
  @Bean
  public DatatypeTooManyFieldsDesignGuidanceCalculator datatypeTooManyFieldsDesignGuidanceCalculator(
      PojoDatatypesConfig pojoDatatypesConfig) {
    return new DatatypeTooManyFieldsDesignGuidanceCalculator(pojoDatatypesConfig);
  }

  // Takes the object service, which the calculator uses to read the deactivated flag, record-type
  // flag and field type ids of each referenced datatype.
  @Bean
  public DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator datatypeNestedAndDeactivatedCDTDesignGuidanceCalculator(
      AppianObjectService appianObjectService,
      PojoDatatypesConfig pojoDatatypesConfig) {
    return new DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator(appianObjectService, pojoDatatypesConfig);
  }

  // Takes both the dependency search service and the object service, plus the POJO datatype
  // configuration.
  @Bean
  public DatatypePrimitiveArrayDesignGuidanceCalculator datatypePrimitiveArrayDesignGuidanceCalculator(
      DesignObjectSearchService designObjectSearchService,
      AppianObjectService appianObjectService,
      PojoDatatypesConfig pojoDatatypesConfig) {
    return new DatatypePrimitiveArrayDesignGuidanceCalculator(designObjectSearchService, appianObjectService, pojoDatatypesConfig);
  }

  // Takes the dependency search service, which the calculator uses to check whether the datatype
  // is referenced by a data store.
  @Bean
  public DatatypeNoPrimaryKeyGuidanceCalculator datatypeNoPrimaryKeyGuidanceCalculator(
      DesignObjectSearchService designObjectSearchService,
      PojoDatatypesConfig pojoDatatypesConfig) {
    return new DatatypeNoPrimaryKeyGuidanceCalculator(designObjectSearchService, pojoDatatypesConfig);
  }
}
