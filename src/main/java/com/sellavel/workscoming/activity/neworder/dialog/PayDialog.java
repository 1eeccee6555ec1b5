/*
 * Bottom-sheet dialog for picking a payment method (WeChat, Alipay or balance) and, optionally,
 * one coupon, then reporting both on submit. The factory methods create the dialog, store a
 * listener plus either coupons or a pay type, and call show(). show() runs onCreate, which sizes
 * the window to the screen width, wires the views in initView and builds the coupon adapter.
 * setDatas normalises the coupons so that exactly one is selected and selectIndex points at it,
 * and row clicks move that selection. Submit passes the chosen PayType to the pay listener and the
 * selected coupon to the coupon listener, then dismisses the dialog.
 */
package com.sellavel.workscoming.activity.neworder.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.util.List;

/**付款页面
 */

public class PayDialog extends Dialog implements View.OnClickListener,LItemTouchCallback.OnItemTouchCallbackListener{
    /**
     * These three icons behave like radio buttons: onClick shows ic_check on the chosen method and
     * ic_round on the other two.
     */
    private LinearLayout weicharBody;
    private ImageView wecharIcon;
    private LinearLayout alipaydialogBody;
    private ImageView alipaydialogIcon;
    private LinearLayout balanceBody;
    private ImageView balanceIcon;

    /**
     * The coupons are set before show(), so listAdapter is still null at that point. setDatas only
     * computes the selection, and onCreate refreshes the adapter once it exists.
     */
    public static PayDialog newInstance(Context context,
                                   List<CouponsBean> been,
                                   OnCouponClickListener listener) {
        PayDialog dialog = new PayDialog(context);
        dialog.setCouponlistener(listener);
        dialog.setDatas(been);
        dialog.show();
        return dialog;
    }

    /**
     * Always answers false; the coupon list is never reordered.
     */
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    /**
     * Moves the single selection to the clicked row and redraws only the two affected rows. For
     * example, with selectIndex 0 and a click on row 2, row 0 is cleared and redrawn, then
     * selectIndex becomes 2 and row 2 is marked and redrawn.
     */
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v){
        datas.get(selectIndex).selected = false;
        listAdapter.notifyItemChanged(selectIndex);
        selectIndex = holder.getAdapterPosition();
        datas.get(selectIndex).selected = true;
        listAdapter.notifyItemChanged(selectIndex);
    }

    private TextView couponText;
    private OnCouponClickListener couponlistener;
    private CardView couponBody;
    private RecyclerView recyclerView;
    public void setCouponlistener(OnCouponClickListener couponlistener){
        this.couponlistener = couponlistener;
    }
    public interface OnCouponClickListener{
        void onCouponClicked(CouponsBean bean);
    }

    /**
     * Reads the dialog's datas field directly, so a list swapped in by setDatas is shown after
     * notifyDataSetChanged.
     */
    private class ListAdapter extends RecyclerView.Adapter<ViewHolder>{

        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public ListAdapter(Context context, LItemTouchHelper helper){
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(inflater.inflate(ViewHolder.LAYOUT_ID, parent, false));
            // Each holder gets the touch helper, which receives the row's clicks.
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas == null? 0: datas.size();
        }
    }

    /**
     * The whole row is clickable. onBind shows a check mark for a selected coupon and a round mark
     * otherwise.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public static final int LAYOUT_ID = R.layout.item_select_coupons;
        private TextView textView;
        private ImageView imageView;
        private LItemTouchHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.item_select_coupons_title);
            imageView = (ImageView) itemView.findViewById(R.id.item_select_coupons_check);
            itemView.setOnClickListener(this);
        }

        public void onBind(CouponsBean bean){
            textView.setText(bean.title);
            if(bean.selected){
                imageView.setImageResource(R.drawable.ic_check);
            }else{
                imageView.setImageResource(R.drawable.ic_round);
            }
        }

        @Override
        public void onClick(View v) {
            // Passes this holder to the helper, which gives access to its adapter position.
            helper.onItemViewClick(this, v);
        }

        public void setHelper(LItemTouchHelper helper){
            this.helper = helper;
        }
    }

    /**
     * datas and selectIndex are shared by the adapter, the row click handler and submit.
     * selectIndex starts at 0 and becomes -1 when setDatas receives a null or empty list.
     */
    private List<CouponsBean> datas;
    private int selectIndex = 0;
    private ListAdapter listAdapter;
    public List<CouponsBean> getDatas() {
        return datas;
    }

    /**
     * Keeps the first coupon that is already selected and clears every later one. If none is
     * selected, the first coupon is chosen. For example, flags false, true, true become false,
     * true, false with selectIndex 1, while false, false become true, false with selectIndex 0.
     */
    public void setDatas(List<CouponsBean> d) {
        datas = d;
        // The adapter exists only after onCreate, so before show() there is nothing to refresh.
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
        selectIndex = -1;
        if(datas != null && datas.size() > 0){
            for(int i = 0; i < datas.size(); i++){
                CouponsBean bean = datas.get(i);
                if(selectIndex < 0 && bean.selected){
                    selectIndex = i;
                }else{
                    bean.selected = false;
                }
            }

            if(selectIndex < 0){
                selectIndex = 0;
                datas.get(selectIndex).selected = true;
            }
        }
    }

    /**
     * These are the payment methods that checkPayDialog can report.
     */
    public enum PayType {
        ALIPAY, WEICHAR,BALANCE,
    }
    /**
     * Balance is the method reported if the user never taps another one.
     */
    private PayType paydialogType = PayType.BALANCE;
    private TextView paydialogMoneyView;
    private PayDialogListener listener;
    private WindowManager windowManager;

    /**
     * Passes a null pay listener; one can be supplied later through setPayDaialogListener.
     */
    protected PayDialog(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    /**
     * Defaults the pay type to BALANCE.
     */
    public static PayDialog getInstance(Context context, PayDialogListener listener) {
        return PayDialog.getInstance(context, PayType.BALANCE, listener);
    }

    public static PayDialog getInstance(Context context, PayType type, PayDialogListener listener) {
        PayDialog dialog = new PayDialog(context);
        dialog.setPayDaialogListener(listener);
        dialog.setPayType(type);
        dialog.show();
        return dialog;
    }

    /**
     * The context has to be an Activity, because its WindowManager is needed later to measure the
     * screen; any other context fails this cast.
     */
    protected PayDialog(@NonNull Context context, PayDialogListener listener) {
        super(context);
        this.listener = listener;
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
        ValueAnimator animator = new ValueAnimator();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since window features cannot be
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_dialog_pay);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Pins the dialog to the bottom and sets its width to the display width, so a
        // 1080-pixel-wide screen gives a 1080-pixel-wide dialog.
        getWindow().setGravity(Gravity.BOTTOM);
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        this.onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weichar.pay.xiaoliang");
        initView();
        // If coupons were set before show(), the adapter did not exist yet, so it is refreshed
        // now.
        if(datas != null){
            listAdapter.notifyDataSetChanged();
        }
    }


    private void initView() {
        findViewById(R.id.content_paydialog_dialog).setOnClickListener(this);
        weicharBody = (LinearLayout) findViewById(R.id.content_paydialog_neworder_weichar);
        weicharBody.setOnClickListener(this);
        wecharIcon = (ImageView) findViewById(R.id.content_paydialog_neworder_weichar_img);
        alipaydialogBody = (LinearLayout) findViewById(R.id.content_paydialog_order_alipaydialog);
        alipaydialogBody.setOnClickListener(this);
        alipaydialogIcon = (ImageView) findViewById(R.id.content_paydialog_neworder_alipaydialog_img);
        balanceBody = (LinearLayout) findViewById(R.id.content_paydialog_neworder_balance);
        balanceBody.setOnClickListener(this);
        balanceIcon = (ImageView) findViewById(R.id.content_paydialog_neworder_balance_img);
        couponBody = (CardView) findViewById(R.id.content_paydialog_neworder_coupons_body);
        findViewById(R.id.content_paydialog_order_coupons).setOnClickListener(this);
        couponText = (TextView) findViewById(R.id.content_paydialog_order_coupons_text);
        findViewById(R.id.content_paydialog_neworder_submit).setOnClickListener(this);
        paydialogMoneyView = (TextView) findViewById(R.id.onpaydialog_money);
        recyclerView = (RecyclerView)findViewById(R.id.content_paydialog_coupon_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper is attached to the list with this dialog as its callback listener.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new ListAdapter(getContext(), helper);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the outer layout closes the dialog without reporting anything.
            case R.id.content_paydialog_dialog:  //dialog布局
                dismiss();
                break;
            // Each method branch records the type and updates all three icons so that only one
            // shows a check.
            case R.id.content_paydialog_neworder_weichar://微信付款
                paydialogType = PayType.WEICHAR;
                alipaydialogIcon.setImageResource(R.drawable.ic_round);
                wecharIcon.setImageResource(R.drawable.ic_check);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case R.id.content_paydialog_order_alipaydialog://支付宝付款
                paydialogType = PayType.ALIPAY;
                alipaydialogIcon.setImageResource(R.drawable.ic_check);
                wecharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case R.id.content_paydialog_neworder_balance://余额付款
                paydialogType = PayType.BALANCE;
                alipaydialogIcon.setImageResource(R.drawable.ic_round);
                wecharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_check);
                break;
            // The pay listener is called first. The coupon listener is called only when there is
            // at least one coupon, using the index that setDatas or a row click left valid. The
            // dialog is dismissed either way.
            case R.id.content_paydialog_neworder_submit://确定付款
                if (listener != null) {
                    listener.checkPayDialog(paydialogType);
                }
                if(couponlistener != null && datas != null && datas.size() > 0){
                    couponlistener.onCouponClicked(datas.get(selectIndex));
                }
                dismiss();
                break;
        }

    }

    public void setPayDaialogListener(PayDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the value reported on submit; the check icons change only in onClick.
     */
    public void setPayType(PayType type) {
        this.paydialogType = type;
    }

    public interface PayDialogListener {
        void checkPayDialog(PayType type);
    }

}
