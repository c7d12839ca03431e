// Stand-in for the host platform: its in-memory store of guidance by type id and uuid.
package com.torneno.designguidance.services;

import com.torneno.designguidance.evaluation.DesignGuidanceResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignGuidanceService {
  private final Map<List<Object>, List<DesignGuidanceResult>> results = new HashMap<>();

  public synchronized void saveResults(Long typeId, String uuid, List<DesignGuidanceResult> guidance) {
    results.put(List.of(typeId, uuid), guidance);
  }

  public synchronized List<DesignGuidanceResult> getResults(Long typeId, String uuid) {
    return results.getOrDefault(List.of(typeId, uuid), List.of());
  }
}
