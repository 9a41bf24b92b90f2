/*
 * Event pairing two final flags, revoke and enabled, that are fixed at construction and read
 * through getters; there are no setters, so an instance never changes.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventRevokeEnabledChanged {
    private final boolean revoke;
    private final boolean enabled;

    public EventRevokeEnabledChanged(boolean revoke, boolean enabled) {
        this.revoke = revoke;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRevoke() {
        return revoke;
    }
}
