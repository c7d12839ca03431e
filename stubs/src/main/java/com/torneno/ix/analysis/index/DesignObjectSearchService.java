// Stand-in for the host platform: its in-memory index of which object uses which.
package com.torneno.ix.analysis.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DesignObjectSearchService {
  private final Map<TypedUuid, List<TypedUuid>> dependents = new HashMap<>();

  public synchronized void addDependent(TypedUuid used, TypedUuid dependent) {
    dependents.computeIfAbsent(used, key -> new ArrayList<>()).add(dependent);
  }

  public synchronized Map<TypedUuid, ObjectDependents> getDependentsFiltered(Set<TypedUuid> uuids, Set<IaType> types) {
    Map<TypedUuid, ObjectDependents> filtered = new HashMap<>();
    for (TypedUuid uuid : uuids) {
      filtered.put(uuid, new ObjectDependents(dependents.getOrDefault(uuid, List.of()).stream()
          .filter(dependent -> types.contains(dependent.type()))
          .collect(Collectors.toList())));
    }
    return filtered;
  }
}
