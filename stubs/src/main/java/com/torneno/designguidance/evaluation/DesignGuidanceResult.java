// Stand-in for the host platform: one guidance finding.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;
import com.torneno.designguidance.entities.RecommendationSeverity;

public class DesignGuidanceResult {
  private final boolean hasGuidance;
  private final String key;
  private final Value details;
  private final int instanceCount;
  private final RecommendationSeverity recommendationSeverity;
  private final boolean hidden;

  DesignGuidanceResult(boolean hasGuidance, String key, Value details, int instanceCount,
      RecommendationSeverity recommendationSeverity, boolean hidden) {
    this.hasGuidance = hasGuidance;
    this.key = key;
    this.details = details;
    this.instanceCount = instanceCount;
    this.recommendationSeverity = recommendationSeverity;
    this.hidden = hidden;
  }

  public String getKey() {
    return key;
  }

  public Value getDetails() {
    return details;
  }

  public int getInstanceCount() {
    return instanceCount;
  }

  public RecommendationSeverity getRecommendationSeverity() {
    return recommendationSeverity;
  }

  public boolean isHidden() {
    return hidden;
  }
}
