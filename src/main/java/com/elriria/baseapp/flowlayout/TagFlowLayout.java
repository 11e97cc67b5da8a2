package com.elriria.baseapp.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a TagAdapter. One tag at a time is checked: a click checks the tag
 * (shown through setSelected), clicking it again unchecks it, and checking another one unchecks
 * the previous one. The listener hears every click.
 */
public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener mOnTagClickListener;
    private int mCheckedPosition = -1;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mCheckedPosition = -1;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void toggle(int position) {
        if (mCheckedPosition == position) {
            getChildAt(position).setSelected(false);
            mCheckedPosition = -1;
        } else {
            if (mCheckedPosition != -1) {
                getChildAt(mCheckedPosition).setSelected(false);
            }
            getChildAt(position).setSelected(true);
            mCheckedPosition = position;
        }
    }
}
