/*
 * Carries what the server returns for one uploaded image: stored name, original file name,
 * address, type, state text and size. Every field starts null or zero until set, and nothing here
 * checks the state value.
 */
package com.zalrozo.app.model;

/**
 * 图片上传结果
 */
public class ModelUpLoadPhoto {
    private String name;
    private String originalName;
    private String url;
    private String type;
    private String state;
    /**
     * Held as an int, so sizes above Integer.MAX_VALUE cannot be stored.
     */
    private int size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
