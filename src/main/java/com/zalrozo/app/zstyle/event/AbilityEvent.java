/*
 * Immutable event that carries one chosen ability code as a string, set only in the constructor.
 */
package com.zalrozo.app.zstyle.event;

/**
 * 选择能力 ("0" - "7")
 */
public class AbilityEvent {
    private String ability;

    public AbilityEvent(String ability) {
        this.ability = ability;
    }

    public String getAbility() {
        return ability;
    }
}
