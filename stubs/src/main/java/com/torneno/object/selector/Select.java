// Stand-in for the host platform: a selection of objects.
package com.torneno.object.selector;

public interface Select {
}
