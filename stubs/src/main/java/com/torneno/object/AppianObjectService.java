// Stand-in for the host platform: its object query, answering for datatypes of the type registry
// with one row per selected datatype, holding the properties asked for.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AppianObjectService {
  private final ExtendedTypeService extendedTypeService;

  public AppianObjectService(ExtendedTypeService extendedTypeService) {
    this.extendedTypeService = extendedTypeService;
  }

  public Selection select(Select[] selects) {
    List<Datatype> selected = new ArrayList<>();
    for (Select select : selects) {
      addSelected(select, selected);
    }
    return properties -> new AppianObjectSelectionResult(
        selected.stream().map(datatype -> toRow(datatype, properties)).collect(Collectors.toList()));
  }

  private void addSelected(Select select, List<Datatype> selected) {
    if (select instanceof SelectUnion) {
      ((SelectUnion) select).getSelects().forEach(member -> addSelected(member, selected));
    } else if (select instanceof SelectId && AppianTypeLong.DATATYPE.equals(((SelectId) select).getTypeId())) {
      Datatype datatype = extendedTypeService.getType(((SelectId) select).getId());
      if (datatype != null) {
        selected.add(datatype);
      }
    }
  }

  private static Dictionary toRow(Datatype datatype, ObjectPropertyName[] properties) {
    Dictionary row = new Dictionary();
    for (ObjectPropertyName property : properties) {
      row.put(property.getParameterName(), switch (property) {
        case ID -> Type.INTEGER.valueOf(datatype.getId().intValue());
        case DEACTIVATED -> Type.INTEGER.valueOf(datatype.isDeactivated() ? 1 : 0);
        case IS_RECORD_TYPE -> Type.INTEGER.valueOf(
            Type.getType(new Integer[] {datatype.getId().intValue()})[0].isRecordType() ? 1 : 0);
        case INSTANCE_PROPERTIES_TYPE_IDS -> Type.LIST_OF_INTEGER.valueOf(datatype.getElements().stream()
            .map(element -> element.getAppianTypeId().intValue()).toArray(Integer[]::new));
      });
    }
    return row;
  }

  /**
   * Selected objects, read for the properties asked for.
   */
  public interface Selection {
    AppianObjectSelectionResult getAll(ObjectPropertyName[] properties);
  }
}
