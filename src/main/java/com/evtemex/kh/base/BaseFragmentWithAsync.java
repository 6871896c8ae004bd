/*
 * Fragments use their host activity's loading dialog: onAttach casts the activity to
 * AsyncDialogInterface and fails at once with a descriptive ClassCastException if it is not one.
 * onDetach clears the reference, so mListener is null while the fragment is detached.
 */
package com.evtemex.kh.base;

import android.app.Activity;

import com.evtemex.kh.http.AsyncDialogInterface;

public class BaseFragmentWithAsync extends BaseFragmentWithEventBus {
    public AsyncDialogInterface mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AsyncDialogInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AsyncDialogInterface or extends BaseActivityWithAsync");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
