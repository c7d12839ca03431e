// Stand-in for the host platform: its dependents index bean.
package com.torneno.ix.spring;

import com.torneno.ix.analysis.index.DesignObjectSearchService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IxSpringConfig {
  @Bean
  public DesignObjectSearchService designObjectSearchService() {
    return new DesignObjectSearchService();
  }
}
