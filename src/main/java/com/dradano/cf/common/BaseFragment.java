/*
 * Base fragment that calls a subclass's Initialization hooks (views, listeners, data) once its
 * activity is created, and offers v for verbose logging of non-null messages.
 */
package com.dradano.cf.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

public class BaseFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the fragment's view exists when
        // onInitViews looks it up.
        if (this instanceof Initialization) {
            final Initialization initialization = (Initialization) this;
            initialization.onInitViews();
            initialization.onInitListener();
            initialization.onInitData();
        }
    }

    public void v(String msg) {
        if (msg != null) {
            Log.v(BaseFragment.class.getCanonicalName(), msg);
        }
    }
}
