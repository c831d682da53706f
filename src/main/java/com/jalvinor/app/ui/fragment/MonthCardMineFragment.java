/*
 * Shows the user's month cards in one of two modes, available or expired, which is chosen by the
 * enum given to the constructor and restored from the fragment arguments in initData. Each
 * onResume, and in available mode each pull-to-refresh, calls requestList. It fetches the
 * available cards as one unpaged list, or the expired cards ten per page, and hands mList to the
 * recycler view. The adapter colours each card by park type and mode and wires its taps: renew or
 * re-buy, the scope list, and for cardType 2 the authorised time segments. Each detail tap shows a
 * progress indicator, fetches its data and builds a text dialog from the result.
 */
package com.jalvinor.app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.nukc.stateview.StateView;
import com.ren.core.util.RDateUtil;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardEntity;
import com.jalvinor.app.http.entity.MonthCardScopeEntity;
import com.jalvinor.app.http.entity.MonthCardSegmentEntity;
import com.jalvinor.app.ui.controller.MonthController;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.dialog.ContentDialog;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.MonthCardVo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MonthCardMineFragment extends BaseListFragment {
    /**
     * Stored in the arguments as a Serializable, so a restored fragment gets back the constant
     * whose name was saved.
     */
    public enum MonthCardState{
        Avaliable,Expired
    }
    @BindView(R.id.btn_addMonthCard)
    Button btn_addMonthCard;
    /**
     * Rows handed to the recycler view: in available mode the response list replaces it, and in
     * expired mode pages are appended to it.
     */
    private List<MonthCardEntity> mList=new ArrayList<>();
    /**
     * Null until the mode constructor or initData sets it; requestList and the adapter branch on
     * it.
     */
    private MonthCardState monthCardState;
    /**
     * Created in initData and shared by requestParkArea and requestSegment, so initData must run
     * before any row tap.
     */
    private ProgressManager progressManager;

    /**
     * For the system, which recreates the fragment from its arguments.
     */
    public MonthCardMineFragment(){
    }

    /**
     * The mode goes into both the field and the arguments, so that initData can restore it when
     * the system recreates the fragment through the empty constructor.
     */
    public MonthCardMineFragment(MonthCardState monthCardState){
        this.monthCardState=monthCardState;
        Bundle args=new Bundle();
        args.putSerializable("monthCardState",monthCardState);
        setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment becomes visible again, for example after returning from
        // the open, renew or re-buy screens.
        requestList();
    }

    @Override
    public void initData() {
        // Requires arguments holding the mode; a fragment made with the empty constructor and
        // never given arguments fails here on the null Bundle.
        monthCardState=(MonthCardState) getArguments().getSerializable("monthCardState");
        super.initData();
        progressManager=new ProgressManager(mActivity);
        // The available list is fetched whole, so load-more is turned off and only pull-to-refresh
        // is wired to requestList.
        if(monthCardState==MonthCardState.Avaliable){
            mRecyclerView.getRefreshLayout().setEnableLoadMore(false);
            mRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestList();
                }
                @Override
                public void onLoadMoreRequest() {

                }

                @Override
                public void onRetry() {

                }
            });
        }

        mRecyclerView.setEmptyResource(R.layout.layout_empty_month);
        mRecyclerView.getStateView().setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int viewType, View view) {
                // For view type 0, the inflated view must contain tv_flag1 and tv_flag2: the
                // second is hidden, and the first says there are no expired cards or no available
                // cards, depending on the mode.
                if(viewType==0){
                    TextView tv_flag1=view.findViewById(R.id.tv_flag1);
                    TextView tv_flag2=view.findViewById(R.id.tv_flag2);
                    tv_flag2.setVisibility(View.GONE);
                    if(monthCardState==MonthCardState.Expired){
                        tv_flag1.setText("您当前暂无已过期月卡");
                    }else{
                        tv_flag1.setText("您当前暂无可用的月卡哦~");
                    }
                }
            }
        });
    }

    @Override
    public void requestList() {
        // Any value other than Avaliable, null included, takes the expired path.
        if(monthCardState==MonthCardState.Avaliable){
            requestAvaliableList();
        }else{
            requestExpiredList();
        }
    }
    private void requestAvaliableList(){
        HttpManager.getInstance().getMonthCardApiService().getAvaliableCardList().enqueue(new CommonCallback<CommonResponse<List<MonthCardEntity>>>(){
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardEntity>>> call, CommonResponse<List<MonthCardEntity>> response) {
                // The response list itself becomes mList, so an expired-style append never happens
                // in this mode.
                mList=response.value;
                mRecyclerView.loadData(mList);
            }
        });
    }
    private void requestExpiredList(){
        // Asks for page mPageNo with ten rows per page.
        HttpManager.getInstance().getMonthCardApiService().getExpiredCardList(mPageNo,10).enqueue(new CommonCallback<CommonResponse<List<MonthCardEntity>>>(){
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardEntity>>> call, CommonResponse<List<MonthCardEntity>> response) {
                // Page 1 drops the rows gathered so far, while later pages append, so pages 1 and
                // 2 of ten rows each show twenty rows.
                if(mPageNo==1){
                    mList.clear();
                }
                // A null page adds nothing, but the rows already held are still reloaded into the
                // view.
                if(response.value!=null){
                    mList.addAll(response.value);
                }
                mRecyclerView.loadData(mList);
            }
        });
    }
    /**
     * The text and the button both open the purchase screen; the generated binding class attaches
     * these click listeners.
     */
    @OnClick({R.id.tv_addMonthCard,R.id.btn_addMonthCard})
    public void toMonthCardOpen(){
        IntentManager.intentToMonthCardOpenActivity();
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_month_card_mine;
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MonthCardAdapter();
    }
    /**
     * Holder type required by the adapter's generic signature; it adds nothing to BaseViewHolder.
     */
    private static class MonthCardViewHolder extends BaseViewHolder {
        public MonthCardViewHolder(View view) {
            super(view);
        }
    }
    /**
     * Kept as an inner class so that binding can read monthCardState and call the fragment's
     * request methods.
     */
    private class MonthCardAdapter extends BaseQuickAdapter<MonthCardEntity, MonthCardViewHolder>{
        public MonthCardAdapter() {
            super(R.layout.adapter_month_card_mine);
        }
        /**
         * Rows are recycled, so each branch below sets every attribute it touches, such as image,
         * background, compound drawable and click listener, in both cases to keep settings from an
         * earlier card off this row.
         */
        @Override
        protected void convert(MonthCardViewHolder holder, MonthCardEntity item) {
            RelativeLayout rlCardRoot=holder.getView(R.id.rl_cardRoot);
            holder.setText(R.id.tv_cardName,item.packageName);
            holder.setText(R.id.tv_avaliableTime,"有效期："+item.startDate+"-"+item.endDate);
            holder.setText(R.id.tv_plate,item.plate);
            holder.setText(R.id.tv_cardType,MonthController.transformMonthCardType(item.cardType));

            TextView tvReBuy=holder.getView(R.id.tv_reBuy);
            TextView tvCardType=holder.getView(R.id.tv_cardType);
            TextView tvScopeTag=holder.getView(R.id.tv_scopeTag);
            ImageView ivFlag=holder.getView(R.id.iv_flag);
            // parkType 0 gets the applicable-area wording and a green card, and any other value
            // gets the applicable-parking-lot wording and a blue card.
            if(item.parkType==0){//停车区域
                ivFlag.setImageResource(R.mipmap.month_zuanshi_expired);
                holder.setText(R.id.tv_scope,"适用区域");
                rlCardRoot.setBackgroundResource(R.mipmap.month_card_green);
            }else{
                ivFlag.setImageResource(R.mipmap.month_che_expired);
                holder.setText(R.id.tv_scope,"适用车场");
                rlCardRoot.setBackgroundResource(R.mipmap.month_card_blue);
            }
            holder.setText(R.id.tv_state, MonthController.transformMonthCardStatus(item.status));
            // Must run after the parkType block, because expired mode replaces the green or blue
            // background chosen there with grey.
            if(monthCardState==MonthCardState.Expired){
                tvReBuy.setText("重新开卡");
                tvReBuy.setBackgroundResource(R.mipmap.month_banyuan_expired);
                tvScopeTag.setBackgroundResource(R.drawable.month_card_scope_grey);
                rlCardRoot.setBackgroundResource(R.mipmap.month_card_grey);
            }else {
                tvReBuy.setText("续卡");
                tvReBuy.setBackgroundResource(R.mipmap.month_banyuan);
                tvScopeTag.setBackgroundResource(R.drawable.month_card_scope);
            }
            // The tap copies the card, package and payment ids into a MonthCardVo; expired mode
            // opens the re-buy screen and available mode opens the renewal screen.
            tvReBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MonthCardVo monthCardVo=new MonthCardVo();
                    monthCardVo.cardId=item.cardId;
                    monthCardVo.packageId=item.packageId;
                    monthCardVo.paymentId=item.paymentId;
                    if(monthCardState==MonthCardState.Expired){
                        IntentManager.intentToMonthCardReBuyActivity(monthCardVo);
                    }else{
                        IntentManager.intentToMonthCardRenewalActivity(monthCardVo);
                    }

                }
            });
            // parkType goes along so that the dialog title matches the area or parking-lot wording
            // on the card.
            holder.getView(R.id.tv_scope).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    requestParkArea(item.packageId,item.parkType);

                }
            });
            // Only cardType 2 gets the question-mark icon and a tap that fetches its time
            // segments; other types clear both, since a recycled row may carry them.
            if(item.cardType==2){
                Drawable drawable=getResources().getDrawable(R.mipmap.month_wenhao);
                tvCardType.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                tvCardType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSegment(item.packageId,item.parkId);
                    }
                });
            }else{
                tvCardType.setCompoundDrawables(null,null,null,null);
                tvCardType.setOnClickListener(null);
            }
        }
    }
    /**
     * The indicator is dismissed in onComplete rather than in onSuccess, so closing it does not
     * depend on a non-null list reaching the dialog.
     */
    private void requestParkArea(String packageId,int parkType){
        progressManager.show("");
        HttpManager.getInstance().getMonthCardApiService().getParkArea(packageId).enqueue(new CommonCallback<CommonResponse<List<MonthCardScopeEntity>>>(){
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardScopeEntity>>> call, CommonResponse<List<MonthCardScopeEntity>> response) {
                // A null list shows no dialog.
                if(response.value==null){
                    return;
                }
                showScopeDialog(response.value,parkType);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }
    private void requestSegment(String packageId, String parkId){
        progressManager.show("");
        HttpManager.getInstance().getMonthCardApiService().getSegment(packageId,parkId).enqueue(new CommonCallback<CommonResponse<List<MonthCardSegmentEntity>>>(){
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardSegmentEntity>>> call, CommonResponse<List<MonthCardSegmentEntity>> response) {
                // Unlike the scope request, this also guards against a null response object.
                if(response==null||response.value==null){
                    return;
                }
                showTimeDialog(response.value);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }
    /**
     * Joins the names with commas and puts none before the first, so A, B, C give "A,B,C"; an
     * empty list gives empty content.
     */
    private void showScopeDialog(List<MonthCardScopeEntity> scopeEntities,int parkType){
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<scopeEntities.size();i++){
            MonthCardScopeEntity entity=scopeEntities.get(i);
            if(i!=0){
                stringBuilder.append(",");
            }
            stringBuilder.append(entity.name);
        }
        ContentDialog contentDialog=new ContentDialog(mActivity);
        contentDialog.setTitle(ParkController.showDialogTitleByParkType(parkType)).setContent(stringBuilder.toString()).show();
    }
    /**
     * Builds one line per segment, with times cut from HH:mm:ss to HH:mm, so week 1 from 08:00:00
     * to 18:00:00 gives "      周1      08:00~18:00". A newline goes between lines but not after
     * the last one. The bottom note says that time outside the authorised periods is charged at
     * the temporary parking rate.
     */
    private void showTimeDialog(List<MonthCardSegmentEntity> segmentEntities){
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<segmentEntities.size();i++){
            MonthCardSegmentEntity entity=segmentEntities.get(i);
            String startTime= RDateUtil.formatTimePattern(entity.startTime,"HH:mm:ss","HH:mm");
            String endTime=RDateUtil.formatTimePattern(entity.endTime,"HH:mm:ss","HH:mm");
            stringBuilder.append("      周"+entity.week+"      "+startTime+"~"+endTime);
            if(i!=segmentEntities.size()-1){
                stringBuilder.append("\n");
            }
        }
        ContentDialog contentDialog=new ContentDialog(mActivity);
        contentDialog.setTitle("授权时段").setContent(stringBuilder.toString()).setBottomContent("不在授权预算时将以临停车标准收费").show();
    }
}
