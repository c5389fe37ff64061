/*
 * Bean for one coin task: a task code, two amounts and a config string, all stored unchanged.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 金币任务
 */
public class UpTaskModel {
    // 1002 ... 1016
    private int taskCode;
    private Integer amount;
    /**
     * Both amounts are Integer and may be null, and unboxing either without a check throws
     * NullPointerException.
     */
    private Integer completeAmount;
    // JSON
    private String taskConfig;

    public int getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getCompleteAmount() {
        return completeAmount;
    }

    public void setCompleteAmount(Integer completeAmount) {
        this.completeAmount = completeAmount;
    }

    public String getTaskConfig() {
        return taskConfig;
    }

    public void setTaskConfig(String taskConfig) {
        this.taskConfig = taskConfig;
    }
}
