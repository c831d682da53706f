/*
 * Keeps a private copy of the loaded rows and a list of checked positions beside the refresh list
 * it extends. loadData replaces both. The adapter calls bindCheckBox for every row it shows; that
 * paints the box from the checked list, updates the list on taps and refuses taps past the limit.
 * getCheckedPositionList and getCheckedList read the checks back. Checks are keyed by position, so
 * they belong to a row index, not to an item.
 */
package com.jalvinor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A refreshable list whose rows carry a check box. The adapter's convert hands each row's box to
 * bindCheckBox; at most setMaxCheckedSize rows can be checked at once. It is an
 * RRefreshRecyclerView because list pages bind the same view as one.
 */
public class CheckedRecyclerView extends RRefreshRecyclerView {

    /**
     * Own copy of the list last given to loadData, which getCheckedList uses to turn positions
     * into items.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * Checked row indices in tap order, without duplicates; because it holds Integer objects,
     * removal must go by value.
     */
    private final List<Integer> mCheckedPositions = new ArrayList<>();
    private int mMaxCheckedSize = Integer.MAX_VALUE;

    public CheckedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the list and clears every check.
     */
    @Override
    public void loadData(List list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mCheckedPositions.clear();
        super.loadData(list);
    }

    public void setMaxCheckedSize(int maxCheckedSize) {
        mMaxCheckedSize = maxCheckedSize;
    }

    /**
     * Shows the check state of the row at position in checkBox and follows the user's taps on it.
     * A tap that would go over the maximum is undone.
     */
    public void bindCheckBox(final int position, CheckBox checkBox) {
        // The box may be a recycled one still listening for an earlier row.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mCheckedPositions.contains(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A repeated checked event for a row already counted is ignored, so the row is
                    // never stored twice.
                    if (mCheckedPositions.contains(position)) {
                        return;
                    }
                    // With a limit of 3 and three rows checked, a fourth tap is turned back. That
                    // setChecked(false) fires this listener again with false, and the remove below
                    // then finds nothing to drop.
                    if (mCheckedPositions.size() >= mMaxCheckedSize) {
                        buttonView.setChecked(false);
                        ToastUtil.showToastShort("最多只能选择" + mMaxCheckedSize + "项");
                        return;
                    }
                    mCheckedPositions.add(position);
                } else {
                    // Integer.valueOf makes this remove(Object), which deletes the position
                    // itself; remove(int) would delete by index instead.
                    mCheckedPositions.remove(Integer.valueOf(position));
                }
            }
        });
    }

    /**
     * The checked items, in list order.
     */
    public List<Object> getCheckedList() {
        List<Object> checked = new ArrayList<>();
        for (Integer position : getCheckedPositionList()) {
            // Positions beyond the copied data are skipped rather than throwing.
            if (position >= 0 && position < mData.size()) {
                checked.add(mData.get(position));
            }
        }
        return checked;
    }

    /**
     * The positions of the checked rows, in ascending order.
     */
    public List<Integer> getCheckedPositionList() {
        List<Integer> positions = new ArrayList<>(mCheckedPositions);
        // Sorting a copy leaves the stored tap order untouched; taps on rows 5 then 2 give [2, 5].
        Collections.sort(positions);
        return positions;
    }
}
