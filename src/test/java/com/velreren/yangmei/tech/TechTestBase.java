package com.velreren.yangmei.tech;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmeria.extra.PickerView.PickerView;
import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** On a tall screen, so lists show whole: pickers turned as a finger does, rows found by name. */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class TechTestBase extends AppTestBase {

    /** The area database, as MainActivity installs it at the app's start. */
    @Before
    public void areas() {
        installAreas();
    }

    /** The user leaves the screen for another one and comes back to it. */
    protected static void comeBack(Activity a) {
        controller(a).pause().stop().restart().start().resume();
    }

    /** In the one-column picker dialog now showing: the option at index, confirmed. */
    protected static void pickOption(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        turn((PickerView) d.findViewById(R.id.picker_pv), index);
        d.findViewById(R.id.picker_tv_right).performClick();
    }

    /** In the region dialog now showing: rows of province, city, district (1 = the first after 不限), confirmed. */
    protected static void pickRegion(int... rows) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.pop_need_pv_province, R.id.pop_need_pv_city, R.id.pop_need_pv_area};
        for (int i = 0; i < rows.length; i++) {
            turn((PickerView) d.findViewById(ids[i]), rows[i]);
        }
        d.findViewById(R.id.picker_tv_right).performClick();
    }

    /** The shown row of the list whose view nameId reads name, or null. */
    protected static View rowOf(ViewGroup list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
            if (t != null && name.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The names (view nameId) of the list's shown rows, top to bottom. */
    protected static List<String> names(ViewGroup list, int nameId) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }
}
