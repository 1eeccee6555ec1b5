/*
 * Shows an order's details, read from a Bundle under the ARG_ keys, in a centered full-width
 * dialog that the back key cannot close. getInstance stores the Bundle before calling show,
 * because the first show runs onCreate. onCreate looks up the views in initView and then fills
 * them in dataSet, so a Bundle set after that point is never displayed. Tapping the action view
 * opens OrderDetailActivity with the order id and closes the dialog. The clear view only closes
 * it.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderDetailActivity;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

public class OrderRecommendDialog extends Dialog implements View.OnClickListener {

    private ImageView portraitView;
    private TextView userNameView;
    private TextView distanceView;
    private TextView typeView;
    private TextView orderTimeView;
    private TextView createTimeView;
    private TextView msgView;
    private ImageView detailImg1View;
    private ImageView detailImg2View;
    private ImageView detailImg3View;
    private ImageView detailImg4View;
    private TextView priceView;
    private WindowManager windowManager;
    /**
     * Glide request manager bound to the Activity, shared by the portrait load and the four detail
     * image loads.
     */
    private RequestManager requestManager;
    /**
     * Source of every displayed value and of the order id sent on click; when it is null, dataSet
     * leaves the layout's own contents in place.
     */
    private Bundle bundle;

    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_USER_IMG = "ARG_USER_IMG";
    public static final String ARG_USER_NAME = "ARG_USER_NAME";
    public static final String ARG_TYPE_NAME = "ARG_TYPE_NAME";
    public static final String ARG_TYPE_COLOR = "ARG_TYPE_COLOR";
    public static final String ARG_ORDER_TIME = "ARG_ORDER_TIME";
    public static final String ARG_ADDTIME = "ARG_ADDTIME";
    public static final String ARG_DISTANCE = "ARG_DISTANCE";
    public static final String ARG_DESCRIBE = "ARG_DESCRIBE";
    public static final String ARG_IMAGES = "ARG_IMAGES";
    public static final String ARG_PRICE = "ARG_PRICE";
    public static final String ARG_TITLE = "ARG_TITLE";

    public OrderRecommendDialog(@NonNull Activity context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
        requestManager = Glide.with(context);
    }

    /**
     * Sets the Bundle before show so that onCreate, which the first show triggers, binds it; the
     * dialog is returned already showing.
     */
    public static OrderRecommendDialog getInstance(Activity context, Bundle bundle) {
        OrderRecommendDialog dialog = new OrderRecommendDialog(context);
        dialog.setBundle(bundle);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_recommend);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        Point displaySize = new Point();
        windowManager.getDefaultDisplay().getSize(displaySize);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is changed, to the full display width in pixels; the height stays as the
        // window attributes give it.
        lp.width = displaySize.x;
        onWindowAttributesChanged(lp);
        getWindow().setAttributes(lp);
        // With cancel turned off, the back key does nothing, so the clear and action views are the
        // only ways to close the dialog.
        setCancelable(false);
        // initView must run first, because dataSet writes into the views and into the
        // TypeBgDrawable that initView creates.
        initView();
        dataSet();
    }

    /**
     * Background of the type label, kept in a field so dataSet can recolor it after initView
     * installs it.
     */
    private TypeBgDrawable typeBgDrawable;

    private void initView() {
        portraitView = (ImageView) findViewById(R.id.dialog_order_recommended_portrait);
        typeView = (TextView) findViewById(R.id.dialog_order_recommended_type);
        typeView.setBackground((typeBgDrawable = new TypeBgDrawable(getContext())));
        userNameView = (TextView) findViewById(R.id.dialog_order_recommended_name);
        orderTimeView = (TextView) findViewById(R.id.dialog_order_recommended_time);
        createTimeView = (TextView) findViewById(R.id.dialog_order_recommended_time2);
        distanceView = (TextView) findViewById(R.id.dialog_order_recommended_loc);
        msgView = (TextView) findViewById(R.id.dialog_order_recommended_msg);
        detailImg1View = (ImageView) findViewById(R.id.dialog_order_recommended_img1);
        detailImg2View = (ImageView) findViewById(R.id.dialog_order_recommended_img2);
        detailImg3View = (ImageView) findViewById(R.id.dialog_order_recommended_img3);
        detailImg4View = (ImageView) findViewById(R.id.dialog_order_recommended_img4);
        priceView = (TextView) findViewById(R.id.dialog_order_recommended_money);
        findViewById(R.id.dialog_order_recommended_money_layout).setBackground(new OrderMoneyBgDrawable());
        findViewById(R.id.dialog_order_recommended_clear).setOnClickListener(this);
        // The body view gets this listener too, but onClick has no case for its id, so taps on it
        // change nothing.
        findViewById(R.id.dialog_order_recommended_body).setOnClickListener(this);
        findViewById(R.id.dialog_order_recommended_click).setOnClickListener(this);
    }

    /**
     * Binds each Bundle value to its view; with a null Bundle nothing is changed.
     */
    private void dataSet() {
        if (bundle != null) {
            requestManager.load(bundle.getString(ARG_USER_IMG)).transform(new GlideCircleTransform(getContext())).into(portraitView);
            typeView.setText(bundle.getString(ARG_TYPE_NAME));
            // Blue is used when ARG_TYPE_COLOR is missing or empty, and also when Color.parseColor
            // rejects the string, since the empty catch leaves color untouched.
            int color = Color.BLUE;
            try {
                if (!TextUtils.isEmpty(bundle.getString(ARG_TYPE_COLOR)))
                    color = Color.parseColor(bundle.getString(ARG_TYPE_COLOR));
            } catch (Exception e) {
            }
            typeBgDrawable.setColor(color);
            userNameView.setText(bundle.getString(ARG_USER_NAME));
            orderTimeView.setText(bundle.getString(ARG_ORDER_TIME));
            createTimeView.setText(bundle.getString(ARG_ADDTIME));
            distanceView.setText(bundle.getString(ARG_DISTANCE));
            msgView.setText(bundle.getString(ARG_DESCRIBE));

            String[] images = bundle.getStringArray(ARG_IMAGES);
            // Worked case for two images: the first switch enters at case 2 and loads images[1]
            // and images[0] into slots 2 and 1. The second switch then enters at case 2 (4 - 2)
            // and hides slots 3 and 4. An empty array matches no case in the first switch and
            // hides all four slots through case 4.
            if (images != null) {
                // Fall through: show and load every image slot up to the image count
                switch (images.length) {
                    case 4:
                        requestManager.load(images[3]).into(detailImg4View);
                        detailImg4View.setVisibility(View.VISIBLE);
                    case 3:
                        requestManager.load(images[2]).into(detailImg3View);
                        detailImg3View.setVisibility(View.VISIBLE);
                    case 2:
                        requestManager.load(images[1]).into(detailImg2View);
                        detailImg2View.setVisibility(View.VISIBLE);
                    case 1:
                        requestManager.load(images[0]).into(detailImg1View);
                        detailImg1View.setVisibility(View.VISIBLE);
                        break;
                }
                // Fall through: hide the unused slots
                switch (4 - images.length) {
                    case 4:
                        detailImg1View.setVisibility(View.GONE);
                    case 3:
                        detailImg2View.setVisibility(View.GONE);
                    case 2:
                        detailImg3View.setVisibility(View.GONE);
                    case 1:
                        detailImg4View.setVisibility(View.GONE);
                        break;
                }
            } else {
                // With no image array, none of the four slots is shown.
                detailImg1View.setVisibility(View.GONE);
                detailImg2View.setVisibility(View.GONE);
                detailImg3View.setVisibility(View.GONE);
                detailImg4View.setVisibility(View.GONE);
            }
            priceView.setText(bundle.getString(ARG_PRICE));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action and clear views reach a case here, and both end in dismiss.
        switch (v.getId()) {
            case R.id.dialog_order_recommended_click:
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                // The id is read from the Bundle's ARG_ID entry and sent under the extra key
                // ARG_ORDER_ID.
                intent.putExtra("ARG_ORDER_ID", bundle.getString(ARG_ID));
                getContext().startActivity(intent);
                // Fall through: close the dialog after opening the order
            case R.id.dialog_order_recommended_clear:
                dismiss();
                break;
        }
    }

    /**
     * Takes effect only if called before the dialog is first shown, since dataSet runs from
     * onCreate.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

}
