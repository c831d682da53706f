/*
 * Checks the sample list screen's limit of two checked rows. boxes walks the RecyclerView to
 * collect its five check boxes, and click taps one and drains the main looper. freshToast resets
 * ToastUtil's static state before each test so that the refusal toast can be read. The test checks
 * rows 0, 2 and 4 and expects the third to be refused, then frees row 0 and checks row 4 again.
 */
package com.jalvinor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jalvinor.app.util.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sample check list: at most two of its five rows stay checked. */
@RunWith(RobolectricTestRunner.class)
public class TestListActivityTest {

    /**
     * Depth-first walk that adds every CheckBox under v in layout order; the children of a
     * CheckBox are not visited.
     */
    private static void boxes(View v, List<CheckBox> out) {
        if (v instanceof CheckBox) {
            out.add((CheckBox) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                boxes(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ToastUtil keeps one Toast and one Handler in static fields; fresh ones let ShadowToast see this test's toast. */
    @Before
    public void freshToast() throws Exception {
        // mToast is set to null and mhandler to a new Handler on the main looper; for static
        // fields, Field.set takes null as its target.
        for (String name : new String[]{"mToast", "mhandler"}) {
            Field f = ToastUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("mToast") ? null : new Handler(Looper.getMainLooper()));
        }
    }

    @Test
    public void aThirdCheckIsRefusedAndFreedRowsCanBeCheckedAgain() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        List<CheckBox> rows = new ArrayList<>();
        boxes(activity.recyclerView, rows);
        // boxes sees only the views the RecyclerView has created, so all five rows must be laid
        // out on the default screen.
        assertEquals(5, rows.size());

        click(rows.get(0));
        click(rows.get(2));
        click(rows.get(4));
        // With rows 0 and 2 already checked, the tap on row 4 is undone and the toast states the
        // limit.
        assertFalse(rows.get(4).isChecked());
        assertEquals("最多只能选择2项", ShadowToast.getTextOfLatestToast());
        // Positions come back in ascending order, and the refused row is not among them.
        assertEquals(Arrays.asList(0, 2), activity.recyclerView.getCheckedPositionList());

        click(rows.get(0));
        click(rows.get(4));
        // Unchecking row 0 frees a slot, so row 4 is accepted: the positions are [2, 4], and the
        // checked data items follow those positions.
        assertEquals(Arrays.asList(2, 4), activity.recyclerView.getCheckedPositionList());
        assertEquals(Arrays.<Object>asList("data2", "data4"), activity.recyclerView.getCheckedList());
    }
}
