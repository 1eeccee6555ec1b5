/*
 * Tests adding and editing skills on SkillsAddActivity against StandInServer, which is started
 * once for the class. Screens the form opens for a result (type list, map, photo picker) are
 * answered with `receiveResult` on the intent the form started, so type, place and photos go in
 * without those screens running. Wheel dialogs are driven by `turn`, and results are checked
 * through the server's mySkills answer. The edit tests open the form with SKILLS_ID for a skill
 * made by `publish`, and wait for its price to load before touching photos. `picture` writes the
 * small image files handed back as picked photos.
 */
package com.sellavel.workscoming.activity.skills;

import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.dialog;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.idle;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.newUser;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.post;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.publish;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.signIn;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.says;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.turn;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInSetup.pick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.activity.order.OrderTypeActivity;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.view.LWheelView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.StandInServer;

/** Adding a skill with its photos, time, unit, place and range; and the check of its title. */
@RunWith(RobolectricTestRunner.class)
public class SkillsAddActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void anOfflineSkillWithTwoPhotosIsAddedBesideTheOneTheUserHas() throws Exception {
        // A fresh user who already has one skill, so the new skill becomes the second.
        String me = newUser();
        // The nanoTime tag keeps titles unique across tests sharing one server.
        String tag = "A" + System.nanoTime();
        publish(me, "修水管" + tag, "1");
        signIn(RuntimeEnvironment.getApplication(), me);
        SkillsAddActivity add = Robolectric.buildActivity(SkillsAddActivity.class).setup().get();
        ShadowActivity screen = shadowOf(add);

        ((EditText) add.findViewById(R.id.content_skills_add_title)).setText("空调清洗" + tag);
        add.findViewById(R.id.content_skills_add_type).performClick();
        // The type list is answered with its RESULT_CODE and a bean for type 201, as if the user
        // had picked that entry.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, OrderTypeActivity.RESULT_CODE,
                new Intent().putExtra(OrderTypeActivity.RESULT_BEAN, new OrderTypeSubtitleBean("家电维修", "201")));

        // a tap on the right half of the mode switch chooses the offline service
        View mode = add.findViewById(R.id.content_skills_add_mode_layout);
        // One timestamp is shared by the down and up events; the up comes 100 ms later.
        long t = SystemClock.uptimeMillis();
        // The tap lands at three quarters of the switch's width, at y = 10, which is on its right
        // half.
        mode.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mode.getWidth() * 0.75f, 10, 0));
        mode.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, mode.getWidth() * 0.75f, 10, 0));
        // Idling lets the switch act on the tap before its effect is checked.
        idle(1000);
        // The address entry is visible once offline service is chosen, and the test later uses it
        // to pick a place.
        assertEquals(View.VISIBLE, add.findViewById(R.id.content_skills_add_address).getVisibility());

        // 08:00-18:00 on weekdays and Saturday
        add.findViewById(R.id.content_skills_add_time).performClick();
        Dialog time = dialog();
        idle(100);
        // Only Saturday is tapped, yet the stored week runs Monday to Saturday, so Monday to
        // Friday must already be selected when the dialog opens.
        time.findViewById(R.id.dialog_skills_add_time_week6).performClick();
        // Start hour +8 gives 08. Moving the start pulls the end up to it, as the last time test
        // shows, so the end is also at 08; ten more steps make it 18.
        turn(time.findViewById(R.id.dialog_skills_add_time_shart_hour), 8);
        turn(time.findViewById(R.id.dialog_skills_add_time_end_hour), 10);
        time.findViewById(R.id.dialog_skills_add_time_done_layout).performClick();
        assertEquals("08:00-18:00", ((TextView) add.findViewById(R.id.content_skills_add_time_time)).getText().toString());

        ((EditText) add.findViewById(R.id.content_skills_add_money)).setText("80");
        add.findViewById(R.id.content_skills_add_unit).performClick();
        final Dialog unit = dialog();
        // The wheel fills asynchronously; the test waits for "次" to be selected before turning it
        // one step to "小时".
        assertTrue(waitFor(() -> "次".equals(((LWheelView) unit.findViewById(R.id.dialog_unit_wheel)).getValue())));
        turn(unit.findViewById(R.id.dialog_unit_wheel), 1);
        unit.findViewById(R.id.dialog_unit_done_layout).performClick();
        assertEquals("小时", ((TextView) add.findViewById(R.id.content_skills_add_unit_text)).getText().toString());

        add.findViewById(R.id.content_skills_add_address).performClick();
        Intent map = screen.getNextStartedActivityForResult().intent;
        assertEquals(MapSelectActivity.class.getName(), map.getComponent().getClassName());
        // The map is answered with a place bean holding the address, street, coordinates as
        // strings, and province, city and district.
        screen.receiveResult(map, MapSelectActivity.RESULT_CODE, new Intent().putExtra(MapSelectActivity.ADDRESS,
                new AddressNameBean("", "杭州市西湖区文三路1号", "文三路", "120.13", "30.28", "浙江省", "杭州市", "西湖区")));
        add.findViewById(R.id.content_skills_add_radius).performClick();
        final RecyclerView scopes = dialog().findViewById(R.id.dialog_scope_recyclerview);
        // The range dialog lists three choices; the second is "5公里内", which is stored as radius
        // "5".
        assertTrue(waitFor(() -> scopes.getChildCount() == 3));
        scopes.getChildAt(1).findViewById(R.id.item_select_order_filter_text).performClick();
        assertEquals("5公里内", ((TextView) add.findViewById(R.id.content_skills_add_radius_text)).getText().toString());

        RecyclerView photos = add.findViewById(R.id.content_skills_add_imglist);
        // Tapping the first photo cell opens the multi-image picker for a result.
        photos.getChildAt(0).findViewById(R.id.item_create_order_detail_img).performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("a.jpg"));
        chosen.add(picture("b.jpg"));
        // Two file paths come back with RESULT_OK, so the skill gets two photos.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));

        ((EditText) add.findViewById(R.id.content_skills_add_detail)).setText("十年空调清洗经验");
        add.findViewById(R.id.content_skills_add_submit).performClick();
        // A successful submit both shows the message and starts SkillsMineActivity; the test waits
        // for both.
        assertTrue(waitFor(() -> screen.peekNextStartedActivity() != null && says(add, "提交成功")));
        assertEquals(SkillsMineActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // my skills list both, the new one with its two photos, place and time as chosen
        SkillsMineActivity mine = Robolectric.buildActivity(SkillsMineActivity.class).setup().get();
        final RecyclerView list = mine.findViewById(R.id.content_skills_mine_recyclerview);
        // The list holds two items: the skill the user had and the new one.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        JSONArray skills = post("mySkills", "uid", me).getJSONArray("data");
        // The new skill comes back at index 1, after the skill added earlier.
        assertEquals("空调清洗" + tag, skills.getJSONObject(1).getString("title"));
        assertEquals(2, skills.getJSONObject(1).getJSONArray("imgs").length());
        assertEquals("08:00-18:00", skills.getJSONObject(1).getString("time"));
        // The six chosen days are stored as names joined by commas.
        assertEquals("周一,周二,周三,周四,周五,周六", skills.getJSONObject(1).getString("timeWeek"));
        assertEquals("5", skills.getJSONObject(1).getString("radius"));
        assertEquals("小时", skills.getJSONObject(1).getString("unit"));
    }

    @Test
    public void anEmptyTitleIsShownAndNothingIsSent() throws Exception {
        String me = newUser();
        signIn(RuntimeEnvironment.getApplication(), me);
        SkillsAddActivity add = Robolectric.buildActivity(SkillsAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.content_skills_add_money)).setText("80");
        ((EditText) add.findViewById(R.id.content_skills_add_detail)).setText("十年空调清洗经验");

        add.findViewById(R.id.content_skills_add_submit).performClick();
        // The pause gives any request time to reach the server before the server is checked.
        idle(500);
        assertEquals("标题不能为空", ((EditText) add.findViewById(R.id.content_skills_add_title)).getError().toString());
        // The server holds no skill for this user, so the refused submit sent nothing.
        assertEquals(0, post("mySkills", "uid", me).getJSONArray("data").length());
    }

    @Test
    public void movingTheStartPastTheEndPullsTheEndAlong() throws Exception {
        // No sign-in is needed, because the time dialog works entirely on the device.
        SkillsAddActivity add = Robolectric.buildActivity(SkillsAddActivity.class).setup().get();
        add.findViewById(R.id.content_skills_add_time).performClick();
        Dialog time = dialog();
        idle(100);
        // 08:30-09:15, then the start hour to 9
        turn(time.findViewById(R.id.dialog_skills_add_time_shart_hour), 8);
        turn(time.findViewById(R.id.dialog_skills_add_time_shart_minute), 30);
        // End hour +1 and minute −15 give 09:15.
        turn(time.findViewById(R.id.dialog_skills_add_time_end_hour), 1);
        turn(time.findViewById(R.id.dialog_skills_add_time_end_minute), -15);
        // Start hour +1 makes the start 09:30, past the 09:15 end, so the end is pulled to 09:30,
        // as the assertion checks.
        turn(time.findViewById(R.id.dialog_skills_add_time_shart_hour), 1);
        time.findViewById(R.id.dialog_skills_add_time_done_layout).performClick();
        assertEquals("09:30-09:30", ((TextView) add.findViewById(R.id.content_skills_add_time_time)).getText().toString());
    }

    @Test
    public void aReplacedPhotoOfASkillIsUploadedAndSent() throws Exception {
        String me = newUser();
        String skill = publish(me, "修水管" + System.nanoTime(), "1");
        signIn(RuntimeEnvironment.getApplication(), me);
        Intent edit = new Intent().putExtra(SkillsAddActivity.SKILLS_ID, skill);

        // the skill gets a first photo
        SkillsAddActivity add = Robolectric.buildActivity(SkillsAddActivity.class, edit).setup().get();
        RecyclerView photos = add.findViewById(R.id.content_skills_add_imglist);
        // The edit form is ready once the stored skill's price appears in the money field.
        assertTrue(waitFor(() -> "30.00".equals(((EditText) add.findViewById(R.id.content_skills_add_money)).getText().toString())));
        photos.getChildAt(0).findViewById(R.id.item_create_order_detail_img).performClick();
        // The picker opened by the tap is answered with one photo file.
        pick(add, "a.jpg");
        add.findViewById(R.id.content_skills_add_submit).performClick();
        assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
        // The stored imgIds field is a comma-separated list; after the first save it holds one id.
        String first = post("mySkills", "uid", me).getJSONArray("data").getJSONObject(0).getString("imgIds");
        assertEquals(1, first.split(",").length);

        // then replaces it
        SkillsAddActivity again = Robolectric.buildActivity(SkillsAddActivity.class, edit).setup().get();
        RecyclerView shown = again.findViewById(R.id.content_skills_add_imglist);
        // The adapter must hold two items, the stored photo's cell and one more, and both must be
        // laid out before child 0 is tapped.
        assertTrue(waitFor(() -> shown.getAdapter().getItemCount() == 2 && shown.getChildCount() == 2));
        shown.getChildAt(0).findViewById(R.id.item_create_order_detail_img).performClick();
        pick(again, "b.jpg");
        again.findViewById(R.id.content_skills_add_submit).performClick();
        assertTrue(waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        String replaced = post("mySkills", "uid", me).getJSONArray("data").getJSONObject(0).getString("imgIds");
        assertEquals(1, replaced.split(",").length);
        // Still one id but a different one, so the replacement was uploaded and sent in place of
        // the old photo.
        assertNotEquals(first, replaced);
    }

    @Test
    public void aPhotoUploadThatFailsWaitsForTheNextSubmit() throws Exception {
        String me = newUser();
        String skill = publish(me, "修水管" + System.nanoTime(), "1");
        signIn(RuntimeEnvironment.getApplication(), me);
        SkillsAddActivity add = Robolectric.buildActivity(SkillsAddActivity.class,
                new Intent().putExtra(SkillsAddActivity.SKILLS_ID, skill)).setup().get();
        RecyclerView photos = add.findViewById(R.id.content_skills_add_imglist);
        assertTrue(waitFor(() -> "30.00".equals(((EditText) add.findViewById(R.id.content_skills_add_money)).getText().toString())));
        photos.getChildAt(0).findViewById(R.id.item_create_order_detail_img).performClick();
        pick(add, "a.jpg");

        // the network is down while the photo goes up
        AtomicInteger uploads = new AtomicInteger();
        // The working client is kept so that it can be put back for the second submit.
        MyOkHttp online = add.myOkHttp;
        // Every request through this client is counted and then fails with an IOException before
        // reaching the network.
        add.myOkHttp = new MyOkHttp(online.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            uploads.incrementAndGet();
            throw new IOException("网络不可用");
        }).build());
        add.findViewById(R.id.content_skills_add_submit).performClick();
        assertTrue(waitFor(() -> says(add, "图片上传失败")));
        // Two seconds of idling with a single counted call show that the failed upload is not
        // retried on its own.
        idle(2000);
        assertEquals(1, uploads.get());

        // back online, the next submit sends the skill with its photo
        add.myOkHttp = online;
        add.findViewById(R.id.content_skills_add_submit).performClick();
        assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
        // The skill was saved with exactly one photo id, the photo that failed the first time.
        assertEquals(1, post("mySkills", "uid", me).getJSONArray("data").getJSONObject(0).getString("imgIds").split(",").length);
    }

    /**
     * Writes a blank 40×30 RGB JPEG into the cache directory and returns its path, to be handed
     * back as a picked photo.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }
}
