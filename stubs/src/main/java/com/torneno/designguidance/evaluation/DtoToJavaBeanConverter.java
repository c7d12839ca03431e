// Stand-in for the host platform: turns the DTO of an object being edited into the bean that the
// calculators of its type take.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;

import java.util.Collection;

public interface DtoToJavaBeanConverter<T> {
  T getBeanFromDto(Value dto);

  Collection<Long> getTypeIds();
}
