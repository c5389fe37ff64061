// Stand-in for the Easemob chat event listener (a chat service).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
