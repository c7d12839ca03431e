// Stand-in for the host platform: how strongly a guidance result is recommended.
package com.torneno.designguidance.entities;

public enum RecommendationSeverity {
  MEDIUM,
  HIGH
}
