package com.quabelia.gamestore.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoadingDialog extends Fragment {


    public LoadingDialog() {
        // Required empty public constructor
    }


    /**
     * Inflates loading_dialog with no listeners. R resolves to com.quabelia.gamestore.common.R,
     * since no other R is imported.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }

}
