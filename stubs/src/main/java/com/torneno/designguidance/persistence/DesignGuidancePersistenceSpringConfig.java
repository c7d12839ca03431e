// Stand-in for the host platform: its guidance store and the helpers handed to persisters.
package com.torneno.designguidance.persistence;

import com.torneno.designguidance.services.DesignGuidanceService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DesignGuidancePersistenceSpringConfig {
  @Bean
  public DesignGuidanceService designGuidanceService() {
    return new DesignGuidanceService();
  }

  @Bean
  public DesignGuidancePersistenceHelper designGuidancePersistenceHelper() {
    return new DesignGuidancePersistenceHelper();
  }

  @Bean
  public DesignGuidanceObjectInfoHelperService designGuidanceObjectInfoHelperService() {
    return new DesignGuidanceObjectInfoHelperService();
  }
}
