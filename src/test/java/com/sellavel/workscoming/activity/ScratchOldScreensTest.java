package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.fragment.Fragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestState;

/** Scratch: opens each older task screen once. */
@RunWith(RobolectricTestRunner.class)
public class ScratchOldScreensTest {

    static void p(Object o) {
        System.out.println("SCRATCH " + o);
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static void idle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void searches() throws Exception {
        String pub = OldTaskSupport.newUser("发单人"), tak = OldTaskSupport.newUser("接单人");
        String t = "钢琴搬运" + System.nanoTime();
        String id = OldTaskSupport.publish(pub, t, "100");
        OldTaskSupport.logIn(tak);
        TaskList2 l2 = Robolectric.buildActivity(TaskList2.class, new Intent().putExtra("lat", "30.27").putExtra("lng", "120.12")).setup().get();
        idle();
        p("TaskList2 " + texts(l2.getWindow().getDecorView()).contains(t));
        HomeSearch hs = Robolectric.buildActivity(HomeSearch.class).setup().get();
        EditText e = hs.findViewById(R.id.edit_home_search);
        e.setText("钢琴");
        e.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        p("HomeSearch " + texts(hs.getWindow().getDecorView()));
        hs.findViewById(R.id.edit_home_search);
        TaskType tt = Robolectric.buildActivity(TaskType.class).setup().get();
        EditText e2 = tt.findViewById(R.id.edit_task_type);
        e2.setText("钢琴");
        e2.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        p("TaskType " + tt.isFinishing() + " " + shadowOf(tt).getResultCode() + " " + shadowOf(tt).getResultIntent());
        AddressSearch as = Robolectric.buildActivity(AddressSearch.class, new Intent().putExtra("city", "杭州")).setup().get();
        EditText e3 = as.findViewById(R.id.edit_address_search);
        e3.setText("广场");
        e3.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        ListView al = as.findViewById(R.id.address_search_listview);
        p("AddressSearch " + al.getAdapter().getCount() + " " + ShadowToast.getTextOfLatestToast());
        TaskDetailLocation loc = Robolectric.buildActivity(TaskDetailLocation.class, new Intent().putExtra("lat", "30.27").putExtra("lon", "120.12").putExtra("address", "西湖")).setup().get();
        idle();
        p("TaskDetailLocation " + texts(loc.getWindow().getDecorView()));
        for (Class<? extends Activity> c : new Class[]{TaskCancel.class, TaskDelayActivity.class, AlertNoticeDialog.class, DetailsActivity.class, OrderGetTaskDetail.class}) {
            Activity a = Robolectric.buildActivity(c, new Intent().putExtra("message", "hello")).setup().get();
            p(c.getSimpleName() + " " + texts(a.getWindow().getDecorView()));
        }
        // favour + MyFavor
        TaskDetail d = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("id", id)).setup().get();
        idle();
        d.findViewById(R.id.taskDetail_favor).performClick();
        idle();
        p("favor " + ShadowToast.getTextOfLatestToast());
        MyFavor f = Robolectric.buildActivity(MyFavor.class).setup().get();
        idle();
        p("MyFavor " + texts(f.getWindow().getDecorView()).contains(t));
        // home buttons
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment1 home = new Fragment1();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
        for (int b : new int[]{R.id.layout_right1, R.id.layout_right2, R.id.frag1_search, R.id.frag1_imageView1}) {
            home.getView().findViewById(b).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            p("home click " + (next == null ? null : next.getComponent().getShortClassName()));
        }
    }

    @Test
    public void writeMessageAndAlipay() throws Exception {
        String pub = OldTaskSupport.newUser("发单人");
        String tak = server.UserAreaSetup.newUser("新人");
        String id = OldTaskSupport.publish(pub, "遛狗" + System.nanoTime(), "20");
        OldTaskSupport.logIn(tak);
        com.sellavel.workscoming.MyApplication.loginUser.setIsComplate("1");
        TaskDetail d = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("id", id)).setup().get();
        idle();
        d.findViewById(R.id.btn_getTask).performClick();
        idle();
        Intent next = shadowOf(d).getNextStartedActivity();
        p("detail->" + next.getComponent().getShortClassName());
        GetTaskWriteMessage w = Robolectric.buildActivity(GetTaskWriteMessage.class, next).setup().get();
        ((EditText) w.findViewById(R.id.edit_write_message_name)).setText("李四");
        ((EditText) w.findViewById(R.id.edit_write_message_CardNum)).setText("11010519491231002X");
        w.findViewById(R.id.rel_write_message_home).performClick();
        Intent toAddr = shadowOf(w).getNextStartedActivity();
        p("home picker " + toAddr.getComponent().getShortClassName());
        shadowOf(w).receiveResult(toAddr, 333, new Intent().putExtra("address", "浙江 杭州"));
        w.findViewById(R.id.write_message_save).performClick();
        idle();
        p("toast " + ShadowToast.getTextOfLatestToast());
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        p("dialog " + dlg);
        if (dlg instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) dlg).getButton(-1).performClick();
        if (dlg instanceof android.app.AlertDialog) ((android.app.AlertDialog) dlg).getButton(-1).performClick();
        idle();
        Intent n2 = shadowOf(w).getNextStartedActivity();
        p("write->" + (n2 == null ? null : n2.getComponent().getShortClassName()) + " " + ShadowToast.getTextOfLatestToast());
        // Alipay on seek help
        String id2 = server.UserAreaSetup.post("Admin/Interface/task", "userId", pub, "classification", "101", "description", "x", "prepay", "10", "taskTime", "2030-01-01 10:00", "place", "p", "latitude", "30.27", "longitude", "120.12").getString("orderId");
        OldTaskSupport.logIn(pub);
        SeekHelpActivity s = Robolectric.buildActivity(SeekHelpActivity.class, new Intent().putExtra("orderId", id2)).setup().get();
        s.findViewById(R.id.rl_zhifubao_pay).performClick();
        s.findViewById(R.id.btn_pay).performClick();
        idle();
        p("alipay toast " + ShadowToast.getTextOfLatestToast() + " congr=" + s.findViewById(R.id.ll_congratulation).getVisibility());
        s.findViewById(R.id.rl_weixin_pay).performClick();
        s.findViewById(R.id.btn_pay).performClick();
        idle();
        p("wx toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTabsAndCancel() throws Exception {
        String pub = OldTaskSupport.newUser("发单人"), tak = OldTaskSupport.newUser("接单人");
        String a = OldTaskSupport.publish(pub, "A" + System.nanoTime(), "30");
        OldTaskSupport.take(a, tak, "45");
        OldTaskSupport.logIn(pub);
        TestState.setWallet(pub, "100");
        TaskMessageActivity m = Robolectric.buildActivity(TaskMessageActivity.class, new Intent().putExtra("type", "1111").putExtra("taskId", a)).setup().get();
        ListView req = m.findViewById(R.id.lv_task);
        await(() -> req.getAdapter().getCount() == 1);
        req.getAdapter().getView(0, null, req).findViewById(R.id.agree).performClick();
        idle();
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        p("difference dialog " + texts(dlg.getWindow().getDecorView()));
        ((android.support.v7.app.AlertDialog) dlg).getButton(-1).performClick();
        idle();
        Object frag = null; for (Object x : m.getFragmentManager().getFragments()) if (x instanceof com.sellavel.workscoming.fragment.TaskRequestFragment) frag = x;
        android.widget.PopupWindow pop = org.robolectric.util.ReflectionHelpers.getField(frag, "popupWindow");
        p("popup " + pop.isShowing());
        View pv = pop.getContentView();
        pv.findViewById(R.id.rl_balance2).performClick();
        pv.findViewById(R.id.btn_pay2).performClick();
        idle();
        p("after fill " + ShadowToast.getTextOfLatestToast() + " state=" + OldTaskSupport.state(a, pub) + " wallet=" + TestState.wallet(pub));
        m.findViewById(R.id.rel_content).performClick();
        idle();
        p("content tab " + texts(m.getWindow().getDecorView()));
        // publisher's ongoing: ask to cancel
        TaskMessageActivity m2 = Robolectric.buildActivity(TaskMessageActivity.class, new Intent().putExtra("type", "1112").putExtra("taskId", a)).setup().get();
        idle();
        p("1112 " + texts(m2.getWindow().getDecorView()));
        m2.findViewById(R.id.tv_taskMessage_cancel2).performClick();
        idle();
        p("cancel asked " + ShadowToast.getTextOfLatestToast() + " takerState=" + OldTaskSupport.state(a, tak));
        OldTaskSupport.logIn(tak);
        OrderMessageActivity o = Robolectric.buildActivity(OrderMessageActivity.class, new Intent().putExtra("type", "1122").putExtra("id", a)).setup().get();
        idle();
        p("1122 " + texts(o.getWindow().getDecorView()));
        android.widget.LinearLayout steps = o.findViewById(R.id.lin_task_delay_state2);
        steps.getChildAt(steps.getChildCount() - 1).findViewById(R.id.tv_taskState_left).performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        idle();
        p("agreed cancel: state=" + OldTaskSupport.state(a, tak) + " pubWallet=" + TestState.wallet(pub) + " " + texts(o.getWindow().getDecorView()));
        for (String type : new String[]{"1121", "1123", "1124", "1125"}) {
            OrderMessageActivity x = Robolectric.buildActivity(OrderMessageActivity.class, new Intent().putExtra("type", type).putExtra("id", a)).setup().get();
            idle();
            p(type + " " + texts(x.getWindow().getDecorView()) + " toast=" + ShadowToast.getTextOfLatestToast());
        }
        OldTaskSupport.logIn(pub);
        for (String type : new String[]{"1113", "1114", "1115"}) {
            TaskMessageActivity x = Robolectric.buildActivity(TaskMessageActivity.class, new Intent().putExtra("type", type).putExtra("taskId", a)).setup().get();
            idle();
            p(type + " " + texts(x.getWindow().getDecorView()) + " toast=" + ShadowToast.getTextOfLatestToast());
        }
        for (Class<? extends Activity> c : new Class[]{OrderGet.class, TaskPublish.class}) {
            Activity x = Robolectric.buildActivity(c).setup().get();
            ViewPager vp = x.findViewById(R.id.vp_orderGet);
            for (int i = 0; i < 5; i++) {
                vp.setCurrentItem(i, false);
                idle();
            }
            p(c.getSimpleName() + " tabs " + texts(x.getWindow().getDecorView()));
        }
    }
}
