/*
 * Keeps its own list of the TextWatchers added to this field, so clearTextChangedListeners can
 * detach all of them in one call. Add and remove mirror each change into that list before passing
 * it on to EditText.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 记住加上的 TextWatcher，以便在列表行复用时一次全部移除
 */
public class ExtendEditText extends EditText {

    private ArrayList<TextWatcher> mListeners;

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // 父类构造时也可能调用，所以在这里创建列表
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        // A watcher added twice appears twice here, and removeTextChangedListener drops only its
        // first entry.
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * 移除所有加上的 TextWatcher
     */
    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // Calls the superclass directly so the overridden remove does not change the list
                // while it is being iterated, which would throw ConcurrentModificationException.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
        }
    }
}
