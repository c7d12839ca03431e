// Stand-in for the host platform: a design object's kind and uuid.
package com.torneno.ix.analysis.index;

public record TypedUuid(IaType type, String uuid) {
}
