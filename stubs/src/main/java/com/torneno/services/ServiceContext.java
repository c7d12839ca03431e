// Stand-in for the host platform: the context of a service call; nothing reads it here.
package com.torneno.services;

public class ServiceContext {
}
