/*
 * Base for empty-page views: the constructor inflates the root through initView and then has the
 * subclass look up its children, while show and hide toggle the root's visibility.
 */
package com.zalrozo.app.zstyle.weiget.emptypage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class EmptyPageView implements PageAction{
    
    protected View emptyPageView;
    protected Context context;
    
    /**
     * Subclass overrides of initView and findViewById run inside this call, before subclass
     * constructor bodies and field initializers, so a subclass field initializer would overwrite
     * what findViewById stored.
     */
    protected EmptyPageView(Context context) {
        this.context = context;
        createView();
    }

    @Override
    public void showView() {
        emptyPageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        emptyPageView.setVisibility(View.GONE);
    }
    
    private void createView() {
        emptyPageView = initView();
        findViewById();
        
    }
    
    public abstract void findViewById();
    
    @Override
    public abstract View initView();
    
    public void addRootView(ViewGroup rootView){
        rootView.addView(emptyPageView);
    }
    
    public View getView(){
        return emptyPageView;
    }
}
