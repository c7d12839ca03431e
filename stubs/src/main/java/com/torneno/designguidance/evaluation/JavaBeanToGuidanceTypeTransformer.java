// Stand-in for the host platform: turns a saved object of one type id into the bean that the
// calculators of that type take.
package com.torneno.designguidance.evaluation;

public interface JavaBeanToGuidanceTypeTransformer<B, T> {
  T getTransformedObjectFromBean(B bean);

  Long getType();
}
