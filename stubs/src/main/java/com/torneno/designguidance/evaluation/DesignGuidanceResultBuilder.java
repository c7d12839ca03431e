// Stand-in for the host platform: builds guidance findings; MEDIUM is the default severity.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;
import com.torneno.designguidance.entities.RecommendationSeverity;

import java.util.ArrayList;
import java.util.List;

public class DesignGuidanceResultBuilder {
  private boolean hasGuidance;
  private String key;
  private Value details;
  private int instanceCount;
  private RecommendationSeverity recommendationSeverity = RecommendationSeverity.MEDIUM;
  private boolean hidden;

  public static DesignGuidanceResultBuilder builder() {
    return new DesignGuidanceResultBuilder();
  }

  public static List<DesignGuidanceResult> emptyDesignGuidanceResult() {
    return new ArrayList<>();
  }

  public DesignGuidanceResultBuilder setHasGuidance(boolean hasGuidance) {
    this.hasGuidance = hasGuidance;
    return this;
  }

  public DesignGuidanceResultBuilder setKey(String key) {
    this.key = key;
    return this;
  }

  public DesignGuidanceResultBuilder setDetails(Value details) {
    this.details = details;
    return this;
  }

  public DesignGuidanceResultBuilder setInstanceCount(int instanceCount) {
    this.instanceCount = instanceCount;
    return this;
  }

  public DesignGuidanceResultBuilder setRecommendationSeverity(RecommendationSeverity recommendationSeverity) {
    this.recommendationSeverity = recommendationSeverity;
    return this;
  }

  public DesignGuidanceResultBuilder setHidden(boolean hidden) {
    this.hidden = hidden;
    return this;
  }

  public DesignGuidanceResult build() {
    return new DesignGuidanceResult(hasGuidance, key, details, instanceCount, recommendationSeverity, hidden);
  }
}
