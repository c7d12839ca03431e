// Stand-in for the host platform: gives the current service context.
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

public class ServiceContextProvider {
  public ServiceContext get() {
    return new ServiceContext();
  }
}
