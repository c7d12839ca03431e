/*
 * Supplies the datatype-specific identity and filtering that the generic guidance persister base
 * class needs. It reports the datatype type id, uses the qualified name as the uuid and the bean's
 * id as the id, and gives no role map. shouldProcess decides which datatypes are evaluated at all.
 * Types handled by the pojo registry are skipped here, matching the calculators, which also return
 * empty guidance for them.
 */
package com.torneno.datatypedesigner.guidance;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.designguidance.evaluation.DesignGuidanceEvaluator;
import com.torneno.designguidance.persistence.AbstractDesignGuidancePersister;
import com.torneno.designguidance.persistence.DesignGuidanceObjectInfoHelperService;
import com.torneno.designguidance.persistence.DesignGuidancePersistenceHelper;
import com.torneno.designguidance.services.DesignGuidanceService;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.config.plugin.PojoDatatypesConfig;

import javax.xml.namespace.QName;

public class DesignGuidanceDatatypePersister extends AbstractDesignGuidancePersister<Datatype> {
  private final PojoDatatypesConfig pojoDatatypesConfig;

  public DesignGuidanceDatatypePersister(DesignGuidanceService designGuidanceService,
                                         DesignGuidanceEvaluator designGuidanceEvaluator,
                                         PojoDatatypesConfig pojoDatatypesConfig,
                                         DesignGuidancePersistenceHelper designGuidancePersistenceHelper,
                                         DesignGuidanceObjectInfoHelperService designGuidanceObjectInfoHelperService) {
    super(designGuidanceService, designGuidancePersistenceHelper, designGuidanceEvaluator, designGuidanceObjectInfoHelperService);
    this.pojoDatatypesConfig = pojoDatatypesConfig;
  }

  /**
   * Accepts only the datatype type id.
   */
  public boolean supports(Object type) {
    return AppianTypeLong.DATATYPE.equals(type);
  }

  @Override
  public Long getTypeId(Datatype value) {
    return AppianTypeLong.DATATYPE;
  }

  @Override
  public String getUuid(Datatype value) {
    // The uuid is the QName string form, the same "{namespace}name" form the primitive-array
    // calculator uses to look up data store dependents.
    return value.getQualifiedName().toString();
  }

  @Override
  public Long getId(Datatype value) {
    return value.getId();
  }

  @Override
  public Object getRoleMap(Datatype value) {
    // Datatypes have no role map here, so null is returned.
    return null;
  }

  @Override
  public boolean shouldProcess(Datatype value) {
    // Skips datatypes that carry either of the two flags, system types, types whose base is
    // RECORD_MAP, and types that have a key in the pojo datatype config.
    return !value.hasFlag(128)
        && !value.hasFlag(32)
        && !value.isSystemType()
        && !CoreTypeLong.RECORD_MAP.equals(value.getBase())
        // Should not process if this datatype is taken care of by the pojo registry
        && null == pojoDatatypesConfig.getKey(new QName(value.getNamespace(), value.getName()));
  }
}
