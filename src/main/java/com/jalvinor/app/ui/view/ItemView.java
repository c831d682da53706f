/*
 * Builds a row with a left label, which may have a leading icon, and a right value, which may have
 * a trailing arrow, all inflated from one layout. Construction reads the styled attributes and
 * applies them through setLeft and then setRight; later setter calls change the row. The
 * hideRightImage flag is shared state that the right-side setters check before drawing a trailing
 * image, and the left label also picks the right text colour.
 */
package com.jalvinor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvinor.app.R;

public class ItemView extends FrameLayout {

    private TextView tvLeft, tvRight;
    /**
     * Zero in leftImage means no left icon. rightImage is applied only during init, because
     * setRight(String) and setRightHintText always use the arrow mipmap.
     */
    private int leftImage, rightImage = R.mipmap.common_arrow_right;
    private String leftText, rightText;
    private Context mContext;
    private boolean hideRightImage;
    /**
     * Shown by setRightHintText when setRight(String, int) gets null or empty text; it is null
     * when the attribute is absent.
     */
    private String defHintText;

    public ItemView(Context context) {
        super(context);
        init(context, null);

    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads attributes only when attrs is non-null, then applies left before right. setLeft
     * colours tvRight, so both views must be found first, and the label test must run before
     * setRight so the arrow decision sees it.
     */
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The raw indices 0 to 5 must match the attribute positions in R.styleable.item: 0
            // hide flag, 1 left image, 2 left text, 3 right image, 4 right text, 5 hint.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.item);
            leftImage = array.getResourceId(1, 0);
            leftText = array.getString(2);
            // When the attribute is absent, the right image falls back to the arrow mipmap, as it
            // does when there are no attrs.
            rightImage = array.getResourceId(3, R.mipmap.common_arrow_right);
            rightText = array.getString(4);
            hideRightImage = array.getBoolean(0, false);
            defHintText = array.getString(5);
            array.recycle();
        }

        mContext = context;

        // Passing this as root attaches the inflated layout directly, so the lookups search this
        // view's new children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_item, this);
        tvLeft = view.findViewById(R.id.tv_left);
        tvRight = view.findViewById(R.id.tv_right);

        setLeft(leftText, leftImage);

        // A left label equal to this literal forces the arrow off; nothing here turns the flag
        // back to false.
        if (!hideRightImage) {
            hideRightImage = "手机号".equals(leftText);
        }

        setRight(rightText, rightImage);
    }

    public void setLeft(String text) {
        tvLeft.setText(text);
    }

    /**
     * A zero image keeps any earlier left drawable. The right colour follows the label: two labels
     * give #FF413C, two others give #4480EA, and anything else, null included, gives #8F8F8F.
     */
    public void setLeft(String text, int image) {
        tvLeft.setText(text);
        if (image != 0) {
            Drawable drawable = getResources().getDrawable(image);
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvLeft.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_6));
        }

        if ("应付金额".equals(text) || "总金额".equals(text)) {
            tvRight.setTextColor(Color.parseColor("#FF413C"));
        } else if ("入场图片".equals(text) || "出场图片".equals(text)) {
            tvRight.setTextColor(Color.parseColor("#4480EA"));
        } else {
            tvRight.setTextColor(Color.parseColor("#8F8F8F"));
        }
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    /**
     * Unlike setRight(String, int), empty text does not fall back to the hint.
     */
    public void setRight(String text) {
        tvRight.setText(text);

        if (hideRightImage) {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.common_arrow_right);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Overrides the label-based colour with #999999; getRightText then returns this hint, because
     * it reads the TextView.
     */
    public void setRightHintText(String text) {
        tvRight.setText(text);
        tvRight.setTextColor(Color.parseColor("#999999"));
        if (hideRightImage) {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.common_arrow_right);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * image must be a valid drawable id whenever the arrow is shown, since getDrawable is called
     * on it. Empty text is replaced by defHintText, which also resets the trailing image to the
     * arrow mipmap.
     */
    public void setRight(String text, int image) {
        tvRight.setText(text);
        if (!hideRightImage) {
            Drawable drawable = getResources().getDrawable(image);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (TextUtils.isEmpty(text)) {
            setRightHintText(defHintText);
        }
    }

    public void setOnRightClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        if (hideRightImage)
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public TextView getLeftTextView() {
        return tvLeft;
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    public int getLeftImage() {
        return leftImage;
    }

    public int getRightImage() {
        return rightImage;
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Returns the displayed text, trimmed.
     */
    public String getRightText() {
        return tvRight.getText().toString().trim();
    }

    public boolean isHideRightImage() {
        return hideRightImage;
    }

    /**
     * Only hiding acts at once; passing false keeps the current drawables until the next
     * right-side setter runs.
     */
    public void setHideRightImage(boolean hideRightImage) {
        this.hideRightImage = hideRightImage;

        if (hideRightImage) {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }
    }
}
