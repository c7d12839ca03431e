/*
 * Starts the module's DatatypeSpringConfig on its own and checks that it holds a bean of each
 * listed class: the module's object type, schema transformer, persister and four guidance
 * calculators, plus the host beans they use (evaluator, guidance store, type service, object
 * service, search index and POJO config). Spring's getBean by class throws when no bean of that
 * class exists, or when more than one does and none is primary, so the test also catches duplicate
 * definitions.
 */
package com.torneno.datatypedesigner;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.torneno.datatypedesigner.guidance.DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DatatypeNoPrimaryKeyGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DatatypePrimitiveArrayDesignGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DatatypeToDatatypeXsdSchemaTransformer;
import com.torneno.datatypedesigner.guidance.DatatypeTooManyFieldsDesignGuidanceCalculator;
import com.torneno.datatypedesigner.guidance.DesignGuidanceDatatypePersister;
import com.torneno.designguidance.evaluation.DesignGuidanceEvaluator;
import com.torneno.designguidance.services.DesignGuidanceService;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.object.AppianObjectService;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.plugin.PojoDatatypesConfig;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DatatypeSpringConfigTest {
  @Test
  void contextHoldsEveryDeclaredBeanAndTheHostBeansTheyTake() {
    // try-with-resources closes the context even when a lookup or assertion fails.
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DatatypeSpringConfig.class)) {
      for (Class<?> beanType : new Class<?>[] {
          DatatypeObjectType.class, DatatypeToDatatypeXsdSchemaTransformer.class, DesignGuidanceDatatypePersister.class,
          DatatypeTooManyFieldsDesignGuidanceCalculator.class, DatatypeNestedAndDeactivatedCDTDesignGuidanceCalculator.class,
          DatatypePrimitiveArrayDesignGuidanceCalculator.class, DatatypeNoPrimaryKeyGuidanceCalculator.class,
          DesignGuidanceEvaluator.class, DesignGuidanceService.class, ExtendedTypeService.class,
          AppianObjectService.class, DesignObjectSearchService.class, PojoDatatypesConfig.class}) {
        assertNotNull(context.getBean(beanType), beanType.getSimpleName());
      }
    }
  }
}
