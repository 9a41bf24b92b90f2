/*
 * Empty marker shared by every routed service interface, giving all lookups one return type.
 */
package com.brareto.route.module;

public interface ModuleService {
}
