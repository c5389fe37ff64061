/*
 * Builds empty-page views through one shared factory instance: a caller picks a PageType and gets
 * the matching EmptyPageView subclass, already inflated with its child views looked up.
 */
package com.zalrozo.app.zstyle.weiget.emptypage;

import android.content.Context;

public class EmptyPageFactory {
    
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static EmptyPageFactory emptyPageFactory = new EmptyPageFactory();
    
    private EmptyPageFactory(){}
    
    public static EmptyPageFactory getInstance(){
        return emptyPageFactory;
    }

    public EmptyPageView getEmptyPageView(PageType pageType,Context context){
        
        EmptyPageView pageView = null;
        // A null pageType throws NullPointerException here.
        switch (pageType) {
            case IVBEmptyPage:
                pageView = new IVBEmptyPageView(context);
                
                break;
            case IVEmptyPage:
                pageView = new IVEmptyPageView(context);
                
                break;
        }
        return pageView;
    }
    
    public enum PageType{
        IVEmptyPage,
        IVBEmptyPage,
    }
}
