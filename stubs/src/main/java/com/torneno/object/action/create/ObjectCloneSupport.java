// Stand-in for the host platform: an object type whose objects can be cloned.
package com.torneno.object.action.create;

import com.torneno.suiteapi.type.TypedValue;

public interface ObjectCloneSupport<T> {
  ObjectSaveResult clone(T object);

  T objectFromTv(TypedValue typedValue);
}
