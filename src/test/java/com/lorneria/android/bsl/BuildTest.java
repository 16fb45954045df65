/*
 * Inflates the dialog_come_app layout under Robolectric and checks that its tvCel view shows 同意,
 * finding both through the app's own resource ids.
 */
package com.lorneria.android.bsl;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void inflatesTheAppsOwnLayoutThroughItsR() {
        View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_come_app, null);
        assertEquals("同意", ((TextView) v.findViewById(R.id.tvCel)).getText().toString());
    }
}
