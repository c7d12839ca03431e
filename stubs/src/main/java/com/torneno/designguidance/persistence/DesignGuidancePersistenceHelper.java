// Stand-in for the host platform: handed to persisters; nothing here calls it.
package com.torneno.designguidance.persistence;

public class DesignGuidancePersistenceHelper {
}
