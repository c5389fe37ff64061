package com.zalrozo.app.model;

/**
 * 能力培养 (effect) of a course: an ability entry
 */
public class ModelEffects extends ModelAbility {

    public ModelEffects() {
    }

    public ModelEffects(int id, String name) {
        super(id, null, name);
    }
}
