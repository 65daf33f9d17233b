/*
 * Opens an empty full-screen dialog; onCreate sets no content view, so only what the style
 * provides is shown.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quabetor.ycgj.affairs.R;

public class SurePasswordDialog extends Dialog {
    public SurePasswordDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
