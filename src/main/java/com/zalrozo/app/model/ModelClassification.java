package com.zalrozo.app.model;

/**
 * 分类 model: a dictionary entry plus its selected flag
 */
public class ModelClassification extends ModelAbility {
    // 是否选中
    private boolean flag;

    public ModelClassification() {
    }

    public ModelClassification(int id, String icon, String name, boolean flag) {
        super(id, icon, name);
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
