/*
 * Single-method contract for applying pending changes and reporting a boolean result.
 */
package com.valtara.timeline.refactor.dialog;

public interface CommitSupport {
    boolean commit();
}
