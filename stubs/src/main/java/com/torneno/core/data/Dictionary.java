// Stand-in for the host platform: a row of named values.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;

public class Dictionary extends LinkedHashMap<String, Value> {
}
