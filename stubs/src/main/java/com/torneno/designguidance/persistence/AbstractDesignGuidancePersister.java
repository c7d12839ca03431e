// Stand-in for the host platform: the base of the persisters that it calls after saving an
// object, to store the object's guidance.
package com.torneno.designguidance.persistence;

import com.torneno.designguidance.evaluation.DesignGuidanceEvaluator;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.designguidance.services.DesignGuidanceService;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractDesignGuidancePersister<T> {
  private final DesignGuidanceService designGuidanceService;
  private final DesignGuidanceEvaluator designGuidanceEvaluator;

  protected AbstractDesignGuidancePersister(DesignGuidanceService designGuidanceService,
      DesignGuidancePersistenceHelper designGuidancePersistenceHelper, DesignGuidanceEvaluator designGuidanceEvaluator,
      DesignGuidanceObjectInfoHelperService designGuidanceObjectInfoHelperService) {
    this.designGuidanceService = designGuidanceService;
    this.designGuidanceEvaluator = designGuidanceEvaluator;
  }

  public abstract boolean supports(Object type);

  public abstract Long getTypeId(T value);

  public abstract String getUuid(T value);

  public abstract Long getId(T value);

  public abstract Object getRoleMap(T value);

  public abstract boolean shouldProcess(T value);

  public void persistDesignGuidance(T value) {
    if (shouldProcess(value)) {
      designGuidanceService.saveResults(getTypeId(value), getUuid(value),
          designGuidanceEvaluator.evaluateObject(getTypeId(value), value).stream()
              .map(DesignGuidanceResultSummary::getResults)
              .flatMap(List::stream)
              .collect(Collectors.toList()));
    }
  }
}
