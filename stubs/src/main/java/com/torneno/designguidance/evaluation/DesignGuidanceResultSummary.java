// Stand-in for the host platform: the findings of one calculator run.
package com.torneno.designguidance.evaluation;

import java.util.List;

public class DesignGuidanceResultSummary {
  private final List<DesignGuidanceResult> results;

  private DesignGuidanceResultSummary(List<DesignGuidanceResult> results) {
    this.results = results;
  }

  public static DesignGuidanceResultSummary buildSummary(List<DesignGuidanceResult> results) {
    return new DesignGuidanceResultSummary(results);
  }

  public List<DesignGuidanceResult> getResults() {
    return results;
  }
}
