package com.evtemex.kh.base;

import android.support.v4.app.Fragment;

/**
 * Keeps isVisible in step with whether the fragment is the page the user sees, and calls
 * lazyLoad when it becomes visible.
 */
public abstract class LazyFragment extends Fragment {
    // Fragment当前状态是否可见
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChanged(isVisibleToUser);
    }

    /**
     * support-v4 r7's FragmentStatePagerAdapter marks the current page only through
     * setMenuVisibility, never through setUserVisibleHint.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        onVisibleChanged(menuVisible);
    }

    /**
     * The pages check this before taking an event meant for the page the user sees; r7 never sets
     * the hint, so it follows isVisible.
     */
    @Override
    public boolean getUserVisibleHint() {
        return isVisible;
    }

    private void onVisibleChanged(boolean visible) {
        isVisible = visible;
        if (visible) {
            lazyLoad();
        }
    }

    /**
     * 延迟加载
     */
    protected abstract void lazyLoad();
}
