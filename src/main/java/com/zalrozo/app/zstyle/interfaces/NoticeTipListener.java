/*
 * Serializable callback that is told, through one boolean, whether a notice badge applies.
 */
package com.zalrozo.app.zstyle.interfaces;

import java.io.Serializable;

/**
 * Description:通知角标监听器
 */
public interface NoticeTipListener extends Serializable{
    public void isHasTip(boolean flag);
}
