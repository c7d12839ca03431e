// Stand-in for the host platform: computes guidance for beans of one type id.
package com.torneno.designguidance.evaluation;

public interface DesignGuidanceCalculator<T> {
  DesignGuidanceResultSummary getDesignGuidance(T bean);

  Long getType();
}
