/*
 * Contract by which an implementer supplies a name as a String.
 */
package com.zalrozo.app.zstyle.interfaces;

/**
 * Description:机构列表的数据传递
 */
public interface AgentCallback {

     public String initName();

}
