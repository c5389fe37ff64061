package com.zalrozo.app.model;

/**
 * 材料 model: a dictionary entry
 */
public class ModelMaterial extends ModelAbility {
}
