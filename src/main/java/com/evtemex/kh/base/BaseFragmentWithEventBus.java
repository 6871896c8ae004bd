package com.evtemex.kh.base;

import android.os.Bundle;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Registers the fragment's onEvent methods with EventBus while it lives. Fragments without any
 * onEvent method (the points pages) are left unregistered.
 */
public class BaseFragmentWithEventBus extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // EventBus 2.4 refuses a subscriber that has no public onEvent method
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
