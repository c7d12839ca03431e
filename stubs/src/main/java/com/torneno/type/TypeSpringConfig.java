// Stand-in for the host platform: its type registry beans.
package com.torneno.type;

import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.torneno.type.config.xsd.DatatypeXsdSchemaRetriever;
import com.torneno.type.config.xsd.DatatypeXsdSchemaUpdateProcessor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TypeSpringConfig {
  @Bean
  public ExtendedTypeService extendedTypeService() {
    return new ExtendedTypeService();
  }

  @Bean
  public DatatypeXsdSchemaRetriever datatypeXsdSchemaRetriever(ExtendedTypeService extendedTypeService) {
    return new DatatypeXsdSchemaRetriever(extendedTypeService);
  }

  @Bean
  public DatatypeXsdSchemaUpdateProcessor datatypeXsdSchemaUpdateProcessor(ExtendedTypeService extendedTypeService) {
    return new DatatypeXsdSchemaUpdateProcessor(extendedTypeService);
  }

  @Bean
  public PojoDatatypesConfig pojoDatatypesConfig() {
    return new PojoDatatypesConfig();
  }
}
