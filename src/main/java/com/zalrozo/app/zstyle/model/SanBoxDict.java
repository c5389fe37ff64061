/*
 * Adds a boolean check flag to DictModel; it starts false and changes only through setCheck.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 字典项 with a selected flag
 */
public class SanBoxDict extends DictModel {
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
