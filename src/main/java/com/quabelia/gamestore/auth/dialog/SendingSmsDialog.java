/*
 * Shows the sending_sms_dialog layout as a fragment, with no listeners or state of its own.
 */
package com.quabelia.gamestore.auth.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelia.gamestore.auth.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SendingSmsDialog extends Fragment {


    public SendingSmsDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sending_sms_dialog, container, false);
    }

}
