// Stand-in for the host platform: a type id, whether it is a record type, and the registry of
// types that the type service fills.
package com.torneno.core.expr.portable;

import com.torneno.type.AppianTypeLong;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Type {
  public static final Type INTEGER = new Type(2L, false);
  public static final Type LIST_OF_INTEGER = new Type(-2L, false);
  public static final Type DATATYPE = new Type(AppianTypeLong.DATATYPE, false);

  private static final Map<Long, Type> REGISTRY = new HashMap<>();

  private final Long typeId;
  private final boolean recordType;

  public Type(Long typeId, boolean recordType) {
    this.typeId = typeId;
    this.recordType = recordType;
  }

  public Long getTypeId() {
    return typeId;
  }

  public boolean isRecordType() {
    return recordType;
  }

  public Value valueOf(Object value) {
    return new Value(this, value);
  }

  public static synchronized void register(Type type) {
    REGISTRY.put(type.getTypeId(), type);
  }

  public static synchronized Type[] getType(Integer[] typeIds) {
    return Arrays.stream(typeIds).map(typeId -> REGISTRY.get(typeId.longValue())).toArray(Type[]::new);
  }
}
