package com.evtemex.kh.base;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * Registers the screen's onEvent methods with EventBus while it lives. AbstractBaseActivity
 * declares onEvent(String), so registration never finds a subscriber without one.
 */
public abstract class BaseActivityWithEventBus extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
