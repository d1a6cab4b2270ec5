/*
 * Fragment base class that keeps the attached context and splits view setup into two abstract
 * steps, run in a fixed order inside onCreateView.
 */
package com.melrenia.agptek.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: a subclass builds its view in createView() and loads its data in initData(),
 * which runs right after the view is built.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set on attach. Public: the fragments' helper classes read it. */
    public Context context;

    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView runs first so that initData can fill rootView. context is already set by
        // then, because the fragment lifecycle calls onAttach before onCreateView.
        rootView = createView();
        initData();
        return rootView;
    }

    public abstract View createView();

    public abstract void initData();
}
