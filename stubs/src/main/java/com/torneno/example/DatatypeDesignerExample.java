// Stand-in for the host platform: plays the host's part for the README's example run, and no
// more. It starts the module's context, imports XSD files (type name = file base name), records
// data store use, clones a datatype when asked, then persists and prints the guidance of every
// datatype that the run added.
package com.torneno.example;

import static com.torneno.type.AppianTypeLong.DATATYPE;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.datatypedesigner.DatatypeObjectType;
import com.torneno.datatypedesigner.DatatypeSpringConfig;
import com.torneno.designguidance.evaluation.DesignGuidanceEvaluator;
import com.torneno.designguidance.evaluation.DesignGuidanceResult;
import com.torneno.designguidance.persistence.AbstractDesignGuidancePersister;
import com.torneno.designguidance.services.DesignGuidanceService;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.XsdImporter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class DatatypeDesignerExample {
  private DatatypeDesignerExample() {
  }

  public static void main(String[] args) throws IOException {
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DatatypeSpringConfig.class)) {
      run(context, args);
    } catch (IllegalArgumentException e) {
      System.out.println("error: " + e.getMessage());
      System.exit(1);
    }
  }

  @SuppressWarnings("unchecked")
  private static void run(AnnotationConfigApplicationContext context, String[] args) throws IOException {
    ExtendedTypeService types = context.getBean(ExtendedTypeService.class);
    XsdImporter importer = new XsdImporter(types, context.getBean(ServiceContextProvider.class).get());
    List<Long> added = new ArrayList<>();
    Map<String, Long> newestByName = new HashMap<>();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("--datastore")) {
        Datatype used = newest(types, newestByName, args[++i]);
        context.getBean(DesignObjectSearchService.class).addDependent(
            new TypedUuid(IaType.DATA_TYPE, used.getQualifiedName().toString()), new TypedUuid(IaType.DATA_STORE, args[i] + "Store"));
      } else if (args[i].equals("--clone")) {
        Datatype original = newest(types, newestByName, args[++i]);
        Value dto = Type.DATATYPE.valueOf(Map.of("datatypeId", original.getId(), "name", args[++i]));
        System.out.println("Live guidance for " + original.getName() + " renamed " + args[i] + ":");
        print(context.getBean(DesignGuidanceEvaluator.class).evaluateDto(DATATYPE, dto).stream()
            .flatMap(summary -> summary.getResults().stream()).collect(Collectors.toList()));
        DatatypeObjectType objectType = context.getBean(DatatypeObjectType.class);
        Long cloneId = (Long) objectType.clone(objectType.getBeanFromDto(dto)).getValue().getValue();
        System.out.println("Cloned " + original.getName() + " as " + args[i] + ", new id " + cloneId);
        added.add(cloneId);
      } else {
        Path file = Path.of(args[i]);
        if (!Files.isRegularFile(file)) {
          throw new IllegalArgumentException("no such file: " + file);
        }
        String name = file.getFileName().toString().replaceFirst("\\.xsd$", "");
        try (InputStream xsd = Files.newInputStream(file)) {
          newestByName.put(name, importer.importTypes(xsd, name, false));
        } catch (IllegalArgumentException e) {
          throw new IllegalArgumentException(file + ": " + e.getMessage(), e);
        }
        added.add(newestByName.get(name));
      }
    }
    AbstractDesignGuidancePersister<Datatype> persister = context.getBeansOfType(AbstractDesignGuidancePersister.class)
        .values().stream().filter(candidate -> candidate.supports(DATATYPE)).findFirst().orElseThrow();
    for (Long id : added) {
      Datatype datatype = types.getType(id);
      persister.persistDesignGuidance(datatype);
      System.out.println(datatype.getName() + " (id " + id + (datatype.isDeactivated() ? ", deactivated" : "") + "):");
      print(context.getBean(DesignGuidanceService.class).getResults(DATATYPE, persister.getUuid(datatype)));
    }
  }

  private static Datatype newest(ExtendedTypeService types, Map<String, Long> newestByName, String name) {
    if (!newestByName.containsKey(name)) {
      throw new IllegalArgumentException("unknown datatype: " + name);
    }
    return types.getType(newestByName.get(name));
  }

  private static void print(List<DesignGuidanceResult> results) {
    if (results.isEmpty()) {
      System.out.println("  no guidance");
    }
    for (DesignGuidanceResult result : results) {
      Object details = result.getDetails() == null ? null : result.getDetails().getValue();
      System.out.println("  " + result.getKey() + ": instances " + result.getInstanceCount() + ", details "
          + (details instanceof Object[] ? Arrays.toString((Object[]) details) : details)
          + ", severity " + result.getRecommendationSeverity() + ", hidden " + result.isHidden());
    }
  }
}
