/*
 * Shows a string list in a drop-down PopupWindow under a text view, with the entry matching the
 * view's current text in the primary colour. Each show replaces the window from the last one; the
 * caller's item listener gets the tapped position and calls dismiss.
 */
package com.jalvinor.app.ui.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list under a view (the title-bar filters). A tap reports the row's position to the
 * listener; the listener dismisses the window.
 */
public class PopwindowManager {

    /**
     * The window from the latest show, kept so dismiss and the next show can close it.
     */
    private PopupWindow mPopupWindow;

    /**
     * @param anchor the list opens below it; the row equal to its text is highlighted
     */
    public void showListWindow(TextView anchor, List<String> list, OnItemClickListener onItemClickListener) {
        // Closes a window still open from an earlier show before this one replaces it.
        dismiss();
        Context context = anchor.getContext();

        RecyclerView recyclerView = (RecyclerView) View.inflate(context, R.layout.pop_list_window, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The anchor's text is read once here, so later text changes do not move the highlight
        // while the window is open.
        ListAdapter adapter = new ListAdapter(anchor.getText().toString());
        // A copy, so the caller's list can change without affecting the open window.
        adapter.setList(new ArrayList<>(list));
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);

        // Focusable, so the window takes key input and the back key closes it.
        mPopupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the window close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private static class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private final String mSelected;

        ListAdapter(String selected) {
            super(R.layout.adapter_pop_list);
            mSelected = selected;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_value, item);
            // An exact, case-sensitive match; an anchor text that matches no entry highlights
            // nothing.
            int color = item.equals(mSelected) ? R.color.colorPrimary : R.color.color_333;
            helper.setTextColor(R.id.tv_value, getContext().getResources().getColor(color));
        }
    }
}
