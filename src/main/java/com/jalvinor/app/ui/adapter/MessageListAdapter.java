/*
 * Binds one MessageBean per row of a message list, choosing what the row shows from the item's
 * eventType string. convert walks an if/else chain over known event types. Each branch sets the
 * visibility of the optional sections (the first content row, the arrears tag, and content rows 2
 * and 3), fills their text from the bean's fields and picks an icon. Any unmatched or null
 * eventType falls to a generic branch that shows the bean's alert text. After the chain, every row
 * gets its unread dot from status and is kept out of view recycling.
 */
package com.jalvinor.app.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.MessageBean;

/**
 * All rows inflate the single adapter_item_message layout and differ only in which views are
 * visible and what they hold.
 */
public class MessageListAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageListAdapter() {
        super(R.layout.adapter_item_message);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position itself gives each row its own view type, so RecyclerView does not
        // hand a holder bound at one position to another position.
        return position;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_message_icon);
        // The literal comes first in TextUtils.equals, so a null eventType matches no branch here
        // and reaches the final else instead of throwing.
        if (TextUtils.equals("ClientCarEntryNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, false);

            // Vehicle entry shows the plate and the entry time in the first content row and hides
            // all other optional sections; a null entryTime prints as "null" through string
            // concatenation.
            helper.setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_1_1, item.plate)
                    .setText(R.id.tv_content_1_2, item.entryTime + "入场")
                    .setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true);

            ivIcon.setImageResource(R.drawable.ic_park);
        } else if (TextUtils.equals("ClientShortFeeExitNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, false);

            // Short-fee exit differs from entry by showing the arrears tag, which holds the unpaid
            // amount, and by using exitTime in place of entryTime.
            helper.setGone(R.id.tv_arrears, false)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_1_1, item.plate)
                    .setText(R.id.tv_content_1_2, item.exitTime + "离场")
                    .setText(R.id.tv_arrears, "欠费" + item.unpayMoney + "元");

            ivIcon.setImageResource(R.drawable.ic_park);

        } else if (TextUtils.equals("ClientPayNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, false);


            // Payment notices put the paid amount in the title slot instead of item.title, and the
            // park name beside the plate.
            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.payMoney + "元")
                    .setText(R.id.tv_content_1_1, item.plate)
                    .setText(R.id.tv_content_1_2, item.parkName);

            ivIcon.setImageResource(R.drawable.ic_pay_success);

        } else if (TextUtils.equals("ClientWaitPayNotice", item.eventType)) {
            // The arrears summary hides the first content row and uses rows 2 and 3 instead: the
            // count sentence and the first unpaid time.
            helper.setGone(R.id.ll_content_1, true);

            String num = "累计欠费" + item.count + "次";
            SpannableString spannableString = new SpannableString(num);
            // The four-character prefix contains no digits, so the first match is the count
            // itself. For count 3 the text is "累计欠费3次", index is 4 and the span covers 4 to 5. For
            // count 12 it covers 4 to 6.
            int index = num.indexOf(String.valueOf(item.count));

            // Highlight the arrears count
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F17446")), index, index + String.valueOf(item.count).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Besides the text, the title's colour is changed to the orange colour resource here.
            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, false)
                    .setGone(R.id.tv_content_3, false)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title + "元")
                    .setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.orange_F17446))
                    .setText(R.id.tv_content_2, spannableString)
                    .setText(R.id.tv_content_3, item.firstUnpayTime + "首次欠费");

            ivIcon.setImageResource(R.drawable.ic_arrears);
        } else if (TextUtils.equals("ClientMonthEffectNotice", item.eventType)
                || TextUtils.equals("ClientMonthSoonUnEffectNotice", item.eventType)
                || TextUtils.equals("ClientMonthUnEffectNotice", item.eventType)
                || TextUtils.equals("ClientMonthRePayEffectNotice", item.eventType)) {
            // These four monthly-card event types share one layout, with the arrears tag reused to
            // list the card's plates.
            helper.setGone(R.id.ll_content_1, true);

            helper.setGone(R.id.tv_arrears, false)
                    .setGone(R.id.tv_content_2, false)
                    .setGone(R.id.tv_content_3, false)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title);

            // When plate is null or empty, this branch leaves the tag's text unchanged.
            if (!TextUtils.isEmpty(item.plate)) {
                // Comma-separated plates are rejoined with slashes, so "A,B,C" becomes "A/B/C".
                // String.split drops trailing empty pieces, so "A," gives just "A".
                if (item.plate.contains(",")) {
                    String[] plates = item.plate.split(",");
                    StringBuilder plateBuilder = new StringBuilder();
                    for (int i = 0; i < plates.length; i++) {
                        plateBuilder.append(plates[i]);
                        if (i != plates.length - 1) {
                            plateBuilder.append("/");
                        }
                    }
                    helper.setText(R.id.tv_arrears, plateBuilder.toString());
                } else {
                    helper.setText(R.id.tv_arrears, item.plate);
                }
            }

            // The tag's text colour is reset for this layout, and row 3 shows the validity range
            // built from effectStartTime and effectEndTime.
            helper.setTextColor(R.id.tv_arrears, Color.parseColor("#8C292F38"))
                    .setText(R.id.tv_content_2, item.parkName)
                    .setText(R.id.tv_content_3, "有效期：" + item.effectStartTime + "至" + item.effectEndTime);

            ivIcon.setImageResource(R.drawable.ic_monthly_card);
        } else if (TextUtils.equals("ClientCarAuthSuccessNotice", item.eventType)
                || TextUtils.equals("ClientCarAuthFailNotice", item.eventType)) {
            // Both car authentication outcomes share one layout with the submit time; only the
            // icon below depends on which type matched.
            helper.setGone(R.id.ll_content_1, false);

            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_1_1, item.plate)
                    .setText(R.id.tv_content_1_2, item.submitTime + "认证提交");

            ivIcon.setImageResource(TextUtils.equals("ClientCarAuthSuccessNotice", item.eventType) ? R.drawable.ic_car_auth_success : R.drawable.ic_car_auth_fail);
        } else if (TextUtils.equals("ClientRecommendNotice", item.eventType)) {
            // Recommendation notices hide the first content row and show only row 3, with the
            // submit time.
            helper.setGone(R.id.ll_content_1, true);

            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, false)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_3, item.submitTime + "提交");

            ivIcon.setImageResource(R.drawable.ic_complaint);
        } else if (TextUtils.equals("ClientGetCouponNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, false);

            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title);

            // Each known couponType code, 1, 2, 3 or 5, maps to a fixed label. Any other code,
            // including 4, clears the text so that no stale label remains.
            switch (item.couponType) {
                case 1:
                    helper.setText(R.id.tv_content_1_1, "时长券");
                    break;
                case 2:
                    helper.setText(R.id.tv_content_1_1, "金额券");
                    break;
                case 3:
                    helper.setText(R.id.tv_content_1_1, "全免券");
                    break;
                case 5:
                    helper.setText(R.id.tv_content_1_1, "时段券");
                    break;
                default:
                    helper.setText(R.id.tv_content_1_1, "");
            }

            helper.setText(R.id.tv_content_1_2, "有效期：" + item.effectStartTime + "至" + item.effectEndTime);

            ivIcon.setImageResource(R.drawable.ic_get_coupon);
        } else if (TextUtils.equals("ClientAfterWardPayNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, false);

            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.payMoney + "元")
                    .setText(R.id.tv_content_1_1, item.plate)
                    .setText(R.id.tv_content_1_2, item.parkName);

            ivIcon.setImageResource(R.drawable.ic_pay_success);
        } else if (TextUtils.equals("ClientCarAuthToCheckPlateColorNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, false);

            // This is the only branch that hides the title. TextUtils.isEmpty treats null and ""
            // alike, so when there is no submitTime the second text is left blank rather than
            // showing the suffix alone.
            helper.setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setGone(R.id.tv_title, true)
                    .setText(R.id.tv_content_1_1, item.plate)
                    .setText(R.id.tv_content_1_2, !TextUtils.isEmpty(item.submitTime) ? item.submitTime + "认证成功" : "")
                    .setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, true);

            ivIcon.setImageResource(R.drawable.ic_supply_plate_color);
        } else if (TextUtils.equals("ClientRejectEnterAlertNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, true);

            // Entry and exit restriction alerts each embed the plate in a fixed sentence shown in
            // row 3 and use the stop icon from mipmap.
            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, false)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_3, "您的车辆" + item.plate + "由于多次提醒仍未缴纳欠费，已被车场限制进入，将影响您的正常通行，请及时补缴");

            ivIcon.setImageResource(R.mipmap.ic_stop);
        } else if (TextUtils.equals("ClientRejectExitAlertNotice", item.eventType)) {
            helper.setGone(R.id.ll_content_1, true);

            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, false)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_3, "您的车辆" + item.plate + "由于欠费过多，将被限制离场，请尽快完成所有停车订单的费用补缴");

            ivIcon.setImageResource(R.mipmap.ic_stop);
        } else {
            // Fallback for every other eventType, null included: title plus the bean's alert text
            // in row 3, with the complaint icon.
            helper.setGone(R.id.ll_content_1, true);

            helper.setGone(R.id.tv_arrears, true)
                    .setGone(R.id.tv_content_2, true)
                    .setGone(R.id.tv_content_3, false)
                    .setText(R.id.tv_message_type, item.eventTypeTitle)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content_3, item.alert);

            ivIcon.setImageResource(R.drawable.ic_complaint);
        }

        // The dot is visible only when status is exactly "01"; a null or any other status hides
        // it.
        helper.setVisible(R.id.v_is_read, TextUtils.equals("01", item.status));
        // Marks the holder as not recyclable, so RecyclerView does not put it back into its pool
        // for reuse at other positions.
        helper.setIsRecyclable(false);
    }
}
