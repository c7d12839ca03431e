// Stand-in for the host platform: kinds of design objects in its dependents index.
package com.torneno.ix.analysis.index;

public enum IaType {
  DATA_TYPE,
  DATA_STORE
}
