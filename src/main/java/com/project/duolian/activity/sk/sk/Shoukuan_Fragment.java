/*
 * Inflates shoukuan_frag as a plain pager page that keeps no state and reads no arguments, so
 * every page built from it is the same layout.
 */
package com.project.duolian.activity.sk.sk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.duolian.R;

/** Page of the tab pagers in New_Soukuan_Activity and EarningsActivity; the pad and totals live in the activity. */
public class Shoukuan_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself.
        return inflater.inflate(R.layout.shoukuan_frag, container, false);
    }
}
