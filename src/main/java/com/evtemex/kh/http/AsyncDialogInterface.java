package com.evtemex.kh.http;

/**
 * Callbacks that show and hide a loading dialog around a request.
 */
public interface AsyncDialogInterface {

    /**
     * 显示准备网络加载对话框
     */
    public void beginAsync();

    /**
     * 隐藏准备网络加载对话框
     */
    public void endAsync();
}
