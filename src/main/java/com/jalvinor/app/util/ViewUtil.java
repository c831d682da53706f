/*
 * Applies a selection to radio buttons by id. The RadioGroup overload checks the matching button
 * and leaves the others as they are. The AutoLineRadioGroup overload only recolors text, white for
 * the match and black for the rest, and checks nothing.
 */
package com.jalvinor.app.util;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.AutoLineRadioGroup;

public class ViewUtil {
    public static void setCommonRadioGroupStyle(Context context, RadioGroup radioGroup, int checkId) {
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child is cast to RadioButton, so the group may hold only radio buttons.
            RadioButton child = (RadioButton) radioGroup.getChildAt(i);
            if (child.getId() == checkId) {
                child.setChecked(true);
            }
        }
    }

    public static void setCommonRadioGroupStyle(Context context, AutoLineRadioGroup radioGroup, int checkId) {
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton child = (RadioButton) radioGroup.getChildAt(i);
            if (child.getId() == checkId) {
                child.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                child.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }
}
