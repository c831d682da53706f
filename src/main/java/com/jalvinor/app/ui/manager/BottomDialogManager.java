/*
 * Shows bottom sheets listing a few text options, such as a choice of map app or camera versus
 * album, and reports a tap to the caller's listener by its index. Each show builds a new
 * BottomSheetDialog and keeps it in a static field, so dismiss() closes whichever sheet was shown
 * last and needs a sheet to have been shown first, since the field starts null.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalvinor.app.R;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogManager {

    /**
     * Shared by all callers and replaced on each show.
     */
    private static BottomSheetDialog bottomSheetDialog;
    private static BottomSheetBehavior mDialogBehavior;

    public static void dismiss() {
        bottomSheetDialog.dismiss();
    }

    public static void showNavigationBottomDialog(Activity context, AdapterView.OnItemClickListener onItemClickListener) {
        List<String> mlist = new ArrayList<>();
        mlist.add("高德地图");
        mlist.add("内置导航");
        showCommonBottomDialog(context, mlist, onItemClickListener);
    }

    public static void showCameraBottomDialog(Activity context, AdapterView.OnItemClickListener onItemClickListener) {
        List<String> mlist = new ArrayList<>();
        mlist.add("拍照");
        mlist.add("从相册选择");
        showCommonBottomDialog(context, mlist, onItemClickListener);
    }


    private static void showCommonBottomDialog(Context context, List<String> mlist, AdapterView.OnItemClickListener onItemClickListener) {
        int windowHeight = context.getResources().getDisplayMetrics().heightPixels;

        View view = View.inflate(context, R.layout.layout_pop_list, null);

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // The sheet's container is the parent of the content view, which exists only after
        // setContentView; peek height equal to the screen height lets the collapsed sheet open
        // tall enough for the whole list.
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(windowHeight);

        LinearLayout llRoot = view.findViewById(R.id.ll_root);

        // Rows are added in list order, so position 0 is the first string; in the camera sheet,
        // for example, position 1 is the album choice.
        for (int i = 0; i < mlist.size(); i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture.
            int finalI = i;
            final TextView textView = createListPopItemView(context, mlist.get(i));
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            llRoot.addView(textView, lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent argument is null and the id is the TextView's id, which is never
                    // set here, so listeners should go by position only.
                    onItemClickListener.onItemClick(null, textView, finalI, textView.getId());
                }
            });
        }

        mDialogBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int state) {
                // Swiping the sheet down to hidden closes the dialog, then the behaviour is put
                // back to collapsed.
                if (state == BottomSheetBehavior.STATE_HIDDEN){
                    bottomSheetDialog.dismiss();
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }

            @Override
            public void onSlide(View view, float v) {

            }
        });

        bottomSheetDialog.show();

    }

    /**
     * Builds a plain centred 16sp black label; its height comes from the layout params the caller
     * adds it with.
     */
    private static TextView createListPopItemView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

}
