// Stand-in for the host platform: its object query bean.
package com.torneno.object.query;

import com.torneno.object.AppianObjectService;
import com.torneno.type.ExtendedTypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ObjectQuerySpringConfig {
  @Bean
  public AppianObjectService appianObjectService(ExtendedTypeService extendedTypeService) {
    return new AppianObjectService(extendedTypeService);
  }
}
