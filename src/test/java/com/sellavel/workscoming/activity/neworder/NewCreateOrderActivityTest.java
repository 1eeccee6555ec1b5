/*
 * Checks two things on newCreateOrderActivity for type 101, 日常保洁. An order filled in with a
 * description, reward, time, a saved address and one photo is published and stored with those
 * values. An empty description stops the order before the confirm dialog. Before each test, form
 * signs in a fresh user and opens the screen with the type's name and id. The address chooser and
 * photo picker are never run: the test plays back their results, then reads the stored order back
 * through post.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.post;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.activity.order.OrderCreateSupport;
import com.sellavel.workscoming.activity.order.ReleaseSuccessAndSkillsRecommendedActivity;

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

/** Filling in a new order of the chosen type, with a photo and a saved address, and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class NewCreateOrderActivityTest {

    private String user;
    private newCreateOrderActivity activity;

    @Before
    public void form() throws Exception {
        user = OrderCreateSupport.newUser();
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), newCreateOrderActivity.class)
                .putExtra(newOrderTypeActivity.EXTRA_TYPE_NAME, "日常保洁").putExtra(newOrderTypeActivity.EXTRA_TYPE_ID, "101");
        activity = Robolectric.buildActivity(newCreateOrderActivity.class, intent).setup().get();
    }

    @Test
    public void fillsInAnOrderWithAPhotoAndAnAddressAndPublishesIt() throws Exception {
        // Adds a saved address for the user through post and keeps its address_id for the
        // chooser's result.
        String address = post("Admin/BqueryInterface/add_member_all_address", "user_id", user, "address", "3号楼201",
                "position_address", "文三路", "latitude", "30.28", "longitude", "120.13")
                .getJSONObject("data").getString("address_id");
        ((TextView) activity.findViewById(R.id.content_create_neworder_detile)).setText("打扫两室一厅");
        ((TextView) activity.findViewById(R.id.content_create_neworder_money)).setText("80");
        activity.findViewById(R.id.content_create_neworder_time_layout).performClick();
        // Pressing done on the time wheel accepts whatever time it shows first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_wheel_done).performClick();

        // the address, as NewOrderAddressChoseActivity gives it back
        activity.findViewById(R.id.content_create_neworder_address_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewOrderAddressChoseActivity.class.getName(), chooser.getComponent().getClassName());
        NewOrderAddressChoseBean chosen = new NewOrderAddressChoseBean();
        chosen.address_Id = address;
        chosen.address_Detile = "文三路 3号楼201";
        // The chooser's answer is sent with RESULT_CODE and carries the bean under the ADDRESS
        // extra.
        shadowOf(activity).receiveResult(chooser, NewOrderAddressChoseActivity.RESULT_CODE,
                new Intent().putExtra(NewOrderAddressChoseActivity.ADDRESS, chosen));

        // a photo, as the picker gives it back
        RecyclerView photos = activity.findViewById(R.id.item_neworder_list_image_select);
        // Tapping the first photo cell opens the multi-image picker for a result.
        photos.getChildAt(0).findViewById(R.id.item_create_order_detail_img).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        // After the pick the list holds two cells: the picked photo and one other.
        assertEquals(2, photos.getAdapter().getItemCount());

        activity.findViewById(R.id.item_neworder_list_creatorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_enter).performClick();
        // started returns the intent that opened the success screen, and its ARG_ORDER_ID names
        // the new order.
        Intent published = OrderCreateSupport.started(activity, ReleaseSuccessAndSkillsRecommendedActivity.class);
        JSONObject order = post("Admin/Binterface/taskDetail", "taskID", published.getStringExtra("ARG_ORDER_ID"));
        assertEquals("打扫两室一厅", order.getString("minute"));
        // The reward typed as 80 is stored with two decimals.
        assertEquals("80.00", order.getString("reward"));
        assertEquals("文三路 3号楼201", order.getString("place"));
        // The stored order holds one description image, the photo that was picked.
        assertEquals(1, order.getJSONArray("descriptionImg").length());
    }

    @Test
    public void anEmptyDescriptionIsRefusedAndNothingIsSent() throws Exception {
        ((TextView) activity.findViewById(R.id.content_create_neworder_money)).setText("80");
        activity.findViewById(R.id.item_neworder_list_creatorder).performClick();

        TextView detail = activity.findViewById(R.id.content_create_neworder_detile);
        // String.valueOf turns a null error into the text null, so a missing error fails the
        // comparison.
        assertEquals("请填写订单详情", String.valueOf(detail.getError()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog exists or none is showing, so the confirm step was never reached.
        assertTrue(dialog == null || !dialog.isShowing());
        OrderCreateSupport.settle();
        // The user's order list, page 1 with type 1 and state 0, must be empty after settling.
        assertEquals(0, post("Admin/BqueryInterface/order_home", "user_id", user, "type", "1", "state", "0", "page", "1")
                .getJSONObject("data").getJSONArray("dataList").length());
    }

    /**
     * Writes a 40 by 30 JPEG at quality 90 to photo.jpg in the cache directory, replacing any
     * earlier file, and returns its path. The picker result carries paths, so a real file is there
     * to read.
     */
    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }
}
