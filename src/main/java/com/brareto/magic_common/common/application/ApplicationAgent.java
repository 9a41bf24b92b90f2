/*
 * Base type for agents that LauncherInitializeService creates by reflection and then initializes.
 */
package com.brareto.magic_common.common.application;

public abstract class ApplicationAgent {

    public abstract void initialize();

}
