/*
 * Builds the fragment's view from getContentViewId() in onCreateView and stores the inflated root
 * before initView() runs, so subclass lookups through getView(int) work there. The context saved
 * in onAttach is what showToast uses.
 */
package com.elriria.baseapp.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elriria.baseapp.utils.ToastUtil;

/**
 * Base fragment: inflates getContentViewId() in onCreateView, keeps the root and then calls
 * initView(), where getView(int) already finds the views.
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentViewId(), container, false);
        initView();
        return rootView;
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    public <T extends View> T getView(int viewId) {
        // rootView is null until onCreateView has run; unlike BaseActivity, nothing is cached, so
        // each call searches the tree.
        return (T) rootView.findViewById(viewId);
    }

    public void showToast(String message) {
        ToastUtil.showToast(mContext, message);
    }
}
