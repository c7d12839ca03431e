// Stand-in for the host platform: makes the guidance bean of a saved object (by the transformer
// of its type id) or of a DTO (by the converter that lists its type id), then runs every
// calculator of that type id on it.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;

import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DesignGuidanceEvaluator {
  private final List<DesignGuidanceCalculator> calculators;
  private final List<JavaBeanToGuidanceTypeTransformer> transformers;
  private final List<DtoToJavaBeanConverter> converters;

  public DesignGuidanceEvaluator(List<DesignGuidanceCalculator> calculators,
      List<JavaBeanToGuidanceTypeTransformer> transformers, List<DtoToJavaBeanConverter> converters) {
    this.calculators = calculators;
    this.transformers = transformers;
    this.converters = converters;
  }

  public List<DesignGuidanceResultSummary> evaluateObject(Long typeId, Object object) {
    JavaBeanToGuidanceTypeTransformer transformer = transformers.stream()
        .filter(candidate -> typeId.equals(candidate.getType())).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("no transformer for type " + typeId));
    return evaluateBean(typeId, transformer.getTransformedObjectFromBean(object));
  }

  public List<DesignGuidanceResultSummary> evaluateDto(Long typeId, Value dto) {
    DtoToJavaBeanConverter converter = converters.stream()
        .filter(candidate -> candidate.getTypeIds().contains(typeId)).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("no converter for type " + typeId));
    return evaluateBean(typeId, converter.getBeanFromDto(dto));
  }

  private List<DesignGuidanceResultSummary> evaluateBean(Long typeId, Object bean) {
    return calculators.stream()
        .filter(calculator -> typeId.equals(calculator.getType()))
        .map(calculator -> calculator.getDesignGuidance(bean))
        .collect(Collectors.toList());
  }
}
