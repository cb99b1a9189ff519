package com.myapp.ugo.agendamoto2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A Toast whose getView() gives the default view a device with targetSdk 28 gives: a layout holding
 * a TextView with id android.R.id.message. Everything else stays Robolectric's ShadowToast.
 */
@Implements(Toast.class)
public class ToastConVista extends ShadowToast {

    @Implementation
    @Override
    protected View getView() {
        // A view is built only when none is set, so a view given with setView is kept and repeated
        // calls return the same one.
        if (super.getView() == null) {
            LinearLayout vista = new LinearLayout(RuntimeEnvironment.getApplication());
            TextView messaggio = new TextView(RuntimeEnvironment.getApplication());
            // VeicoliTest finds the toast's text by this id to read its colour.
            messaggio.setId(android.R.id.message);
            vista.addView(messaggio);
            setView(vista);
        }
        return super.getView();
    }
}
