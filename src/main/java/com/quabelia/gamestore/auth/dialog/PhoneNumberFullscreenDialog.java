package com.quabelia.gamestore.auth.dialog;

import com.quabelia.gamestore.auth.R;

/**
 * A simple {@link android.app.Fragment} subclass.
 */
public class PhoneNumberFullscreenDialog extends PhoneNumberDialog {

    public PhoneNumberFullscreenDialog() {
        // Required empty public constructor
    }

    /**
     * Only the layout differs, so it must contain auth_phone_number, confirm and back.
     */
    @Override
    public int getLayoutId(){
        return R.layout.auth_enter_phone_fullscreen;
    }

}
