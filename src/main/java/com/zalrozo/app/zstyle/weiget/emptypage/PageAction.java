/*
 * Contract for a page view that builds itself and toggles its visibility.
 */
package com.zalrozo.app.zstyle.weiget.emptypage;

import android.view.View;

public interface PageAction {

    public View initView();
    
    public void showView();
    
    public void hideView();
}
