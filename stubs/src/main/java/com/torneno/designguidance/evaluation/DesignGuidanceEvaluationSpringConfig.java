// Stand-in for the host platform: its evaluator, taking every calculator, transformer and
// converter in the context.
package com.torneno.designguidance.evaluation;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DesignGuidanceEvaluationSpringConfig {
  @Bean
  @SuppressWarnings("rawtypes")
  public DesignGuidanceEvaluator designGuidanceEvaluator(List<DesignGuidanceCalculator> calculators,
      List<JavaBeanToGuidanceTypeTransformer> transformers, List<DtoToJavaBeanConverter> converters) {
    return new DesignGuidanceEvaluator(calculators, transformers, converters);
  }
}
