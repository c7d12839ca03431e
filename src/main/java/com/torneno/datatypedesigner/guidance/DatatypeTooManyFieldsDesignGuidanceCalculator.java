/*
 * Flags a datatype whose schema has more than MAX_FIELDS elements, and reports the element count
 * as the details of one guidance instance. Types that originate from web services and types
 * registered in the pojo datatype config get an empty result, as does a schema whose element list
 * is null.
 */
package com.torneno.datatypedesigner.guidance;

import com.torneno.core.expr.portable.Type;
import com.torneno.designguidance.evaluation.DesignGuidanceCalculator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.evaluation.DesignGuidanceResultBuilder;
import com.torneno.designguidance.evaluation.DesignGuidanceResultSummary;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.plugin.PojoDatatypesConfig;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

public class DatatypeTooManyFieldsDesignGuidanceCalculator implements DesignGuidanceCalculator<DatatypeXsdSchema> {

  /**
   * The limit is exclusive: 50 elements pass, and 51 or more are flagged.
   */
  public static final int MAX_FIELDS = 50;
  /**
   * A datatype produces at most one instance, however far over the limit it is.
   */
  public static final int TOO_MANY_FIELDS_INSTANCE_COUNT = 1;
  private final PojoDatatypesConfig pojoDatatypesConfig;
  public static final String TOO_MANY_FIELDS_KEY = "sysrule.designGuidance.datatype.tooManyFields";
  private final Long tooManyFieldsVersion = 3L;


  public DatatypeTooManyFieldsDesignGuidanceCalculator(PojoDatatypesConfig pojoDatatypesConfig) {
      this.pojoDatatypesConfig = pojoDatatypesConfig;
  }

  @Override
  public DesignGuidanceResultSummary getDesignGuidance(DatatypeXsdSchema datatype) {
    List<DatatypeXsdElement> elements = datatype.getElements();
    String key = pojoDatatypesConfig.getKey(new QName(datatype.getNamespace(), datatype.getName()));
    // For example, a schema with 51 elements yields details of integer 51 and an instance count of
    // 1, while 50 elements or a null list yield the empty result.
    if (datatype.isOriginWebServices() || key != null ||
        elements == null || elements.size() <= MAX_FIELDS) {
      return DesignGuidanceResultSummary.buildSummary(DesignGuidanceResultBuilder.emptyDesignGuidanceResult());
    }

    List<DesignGuidanceResult> designGuidanceResults =
        Collections.singletonList(DesignGuidanceResultBuilder.builder()
            .setHasGuidance(true)
            .setKey(TOO_MANY_FIELDS_KEY)
            .setDetails(Type.INTEGER.valueOf(elements.size()))
            .setInstanceCount(TOO_MANY_FIELDS_INSTANCE_COUNT)
            .build());

    return DesignGuidanceResultSummary.buildSummary(designGuidanceResults);
  }

  public List<String> getKeys() {
    return Collections.singletonList(TOO_MANY_FIELDS_KEY);
  }

  public Long getVersion() {
    return tooManyFieldsVersion;
  }

  public Long getType() {
    return AppianTypeLong.DATATYPE;
  }
}
