/*
 * Fills in a new-order form screen by screen and sends it. The type comes back from
 * OrderTypeActivity, the time from the wheel dialog, the place from MapSelectActivity and a photo
 * from the image picker, while a voice recording goes straight through onVoiceHopeSend. A full
 * form must open ConfirmOrderActivity with the order bean, and the server must hold the order with
 * its place, voice and photo. A form without a reward must be refused, with no order stored for
 * the user.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.post;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.bean.order.OrderBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Filling in an order with its type, time, reward, place, a photo and a voice description, and sending it. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

    private String user;
    private CreateOrderActivity activity;

    @Before
    public void form() throws Exception {
        user = OrderCreateSupport.newUser();
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        activity = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
    }

    @Test
    public void sendsAnOrderWithAPhotoAndAVoiceAndOpensItsConfirmation() throws Exception {
        typeAndTime();
        ((TextView) activity.findViewById(R.id.content_create_order_money)).setText("120");
        ((TextView) activity.findViewById(R.id.content_create_order_address_edit)).setText("5单元");

        activity.findViewById(R.id.content_create_order_address_map).performClick();
        // getNextStartedActivityForResult consumes the start, so the result below is matched to
        // this intent.
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapSelectActivity.class.getName(), map.getComponent().getClassName());
        AddressNameBean place = new AddressNameBean("1", "文三路", "西湖区", "120.13", "30.28", "浙江省", "杭州市", "西湖区");
        // The place comes back under the ADDRESS extra, and the order later joins it with the
        // typed detail.
        shadowOf(activity).receiveResult(map, 23413, new Intent().putExtra("ADDRESS", place));

        RecyclerView photos = activity.findViewById(R.id.content_create_order_detail_img);
        // Clicking the first cell of the photo list opens the image picker.
        photos.getChildAt(0).findViewById(R.id.item_create_order_detail_img).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file("photo.jpg"));
        // The picker answers RESULT_OK with the file path in its EXTRA_RESULT list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        // the voice, as the voice input hands over a recording of 3 seconds
        activity.onVoiceHopeSend(file("voice.amr"), 3);

        activity.findViewById(R.id.content_create_order_submit).performClick();
        // Sending is asynchronous. peek does not consume the start, so the start is awaited first
        // and then taken.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        OrderBean bean = (OrderBean) confirm.getSerializableExtra(ConfirmOrderActivity.ARG_BEAN);
        assertEquals("管道疏通", bean.type);
        // The typed 120 comes back formatted to two decimals.
        assertEquals("120.00", bean.money);

        JSONObject order = post("Admin/Binterface/taskDetail", "taskID", bean.id);
        assertEquals("管道疏通", order.getString("classification"));
        // With a voice given and no text typed, the order's description is the voice placeholder,
        // and its audio length is the 3 seconds handed over.
        assertEquals("(语音描述)", order.getString("minute"));
        // The district comes first, then the place name in brackets, then the typed detail 5单元.
        assertEquals("西湖区(文三路)5单元", order.getString("place"));
        assertEquals("3", order.getString("audiotime"));
        assertFalse(order.getString("audio").isEmpty());
        // One photo was picked, so one image is stored.
        assertEquals(1, order.getJSONArray("descriptionImg").length());
    }

    @Test
    public void aMissingRewardIsRefusedAndNothingIsSent() throws Exception {
        typeAndTime();
        activity.findViewById(R.id.content_create_order_submit).performClick();
        TextView money = activity.findViewById(R.id.content_create_order_money);
        // getError returns a CharSequence, so String.valueOf is needed for the comparison.
        assertEquals("请填写任务赏金", String.valueOf(money.getError()));
        // Nothing here is awaited, so settle gives any request that was sent time to arrive before
        // the server is asked.
        OrderCreateSupport.settle();
        assertEquals(0, post("Admin/BqueryInterface/order_home", "user_id", user, "type", "1", "state", "0", "page", "1")
                .getJSONObject("data").getJSONArray("dataList").length());
    }

    /** The type, as OrderTypeActivity gives it back, and the first day of the time wheel. */
    private void typeAndTime() {
        activity.findViewById(R.id.content_create_order_type_layout).performClick();
        Intent types = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderTypeActivity.class.getName(), types.getComponent().getClassName());
        // The type is handed back as OrderTypeActivity does, with its RESULT_CODE and a bean
        // holding the name and the id.
        shadowOf(activity).receiveResult(types, OrderTypeActivity.RESULT_CODE,
                new Intent().putExtra(OrderTypeActivity.RESULT_BEAN, new OrderTypeSubtitleBean("管道疏通", "202")));
        activity.findViewById(R.id.content_create_order_time_layout).performClick();
        // Confirming the wheel without turning it keeps its first day.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_wheel_done).performClick();
    }

    private static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A 40×30 JPEG gives the file real content; the voice file gets the same bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }
}
