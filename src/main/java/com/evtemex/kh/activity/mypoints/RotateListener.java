/*
 * Receives the prize the wheel stopped on; LotteryView calls it on the main thread.
 */
package com.evtemex.kh.activity.mypoints;

import com.evtemex.kh.bean.Lucky;

/**
 * 旋转结束接口
 */
public interface RotateListener {
    public void showEndRotate(Lucky lucky);
}
