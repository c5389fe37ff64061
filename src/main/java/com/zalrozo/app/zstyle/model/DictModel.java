/*
 * Plain bean holding one dictionary entry: a value, a display name and an icon string, each read
 * and written through its own getter and setter with no checks.
 */
package com.zalrozo.app.zstyle.model;

/**
 * @Description:字典类
 */
public class DictModel {
    private String dictValue;
    private String icon;
    private String dictName;

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }
}
