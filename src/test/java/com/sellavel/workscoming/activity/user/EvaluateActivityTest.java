/*
 * Seeds two evaluations of the signed-in user, written by another user and one of them carrying
 * two photos, then walks from EvaluateActivity's list into EvaluateDetailActivity and on to
 * ImageDetailActivity. Each screen is built from the Intent the previous one started, read from
 * Robolectric's shadow, so the extras passed between screens are exercised along the way.
 * StandInServer starts once for the class.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out at 1080
     * by 1920 first; without a layout, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void evaluationsOfMeAreListedAndOneOpensWithItsImages() throws Exception {
        // The evaluator is a separate user who is not signed in; the signed-in user is the one
        // being evaluated.
        String other = StandInSetup.newUser("雇主");
        String me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "师傅");
        // The two photo paths are attached to the first evaluation in this order, which sets which
        // image sits at index 1 later.
        String front = StandInSetup.photo(RuntimeEnvironment.getApplication(), "done1.png").getPath();
        String back = StandInSetup.photo(RuntimeEnvironment.getApplication(), "done2.png").getPath();
        StandInSetup.evaluation(other, me, "干得很好", front, back);
        StandInSetup.evaluation(other, me, "准时到达");

        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fragment_evaluate_recyclerview);
        StandInSetup.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // the newest first: the second evaluation, then the one with the images
        row(list, 1).itemView.performClick();
        // getNextStartedActivity only hands back the Intent the click started; the detail screen
        // is then built from it explicitly.
        Intent open = shadowOf(screen).getNextStartedActivity();
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class, open).setup().get();
        TextView message = detail.findViewById(R.id.activity_evaluate_detail_message);
        StandInSetup.await(() -> "干得很好".equals(message.getText().toString()));
        assertEquals("干得很好", message.getText().toString());
        assertEquals("综合评价(4.0)", ((TextView) detail.findViewById(R.id.activity_evaluate_detail_score)).getText().toString());

        RecyclerView images = detail.findViewById(R.id.activity_evaluate_detail_images);
        assertEquals(2, images.getAdapter().getItemCount());
        // Clicking the second image must open the gallery with both images paged and index 1
        // showing, as the next two assertions check.
        row(images, 1).itemView.findViewById(R.id.imageView).performClick();
        Intent show = shadowOf(detail).getNextStartedActivity();
        ImageDetailActivity gallery = Robolectric.buildActivity(ImageDetailActivity.class, show).setup().get();
        ViewPager pages = gallery.findViewById(R.id.content_image_detail_page);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
