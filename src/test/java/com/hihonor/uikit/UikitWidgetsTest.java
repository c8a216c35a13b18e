/*
 * Exercises uikit list and switch widgets in plain Robolectric activities. GroupedAdapter feeds
 * HnAbsCardAdapter fixed-height rows whose group ids come from a list, so one test can check card
 * types and spacing by group, and another can change that list under a card item animator. The
 * switch test drags an HwSwitch under an Arabic default locale and restores the old locale in
 * finally. HeaderAdapter binds text rows to an HwExpandableAdapter, so a header click can be
 * checked against its group after the inventory is replaced.
 */
package com.hihonor.uikit;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.koBackup.R;
import com.hihonor.uikit.hwexpandablerecyclerview.widget.HwExpandableAdapter;
import com.hihonor.uikit.hwexpandablerecyclerview.widget.HwExpandableRecyclerView;
import com.hihonor.uikit.hwexpandablerecyclerview.widget.HwHeaderViewHolder;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.decoration.HnCardSpacerDecoration;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The uikit card list the screens use draws its rows as cards. */
@RunWith(RobolectricTestRunner.class)
public class UikitWidgetsTest {
    @Test
    public void cardListDrawsCardsAndSpacesGroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View mainScreen = LayoutInflater.from(activity).inflate(R.layout.frag_main_backup, null);
        HwRecyclerView list = mainScreen.findViewById(R.id.outer_storage_type);
        ((ViewGroup) list.getParent()).removeView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        GroupedAdapter adapter = new GroupedAdapter(new int[] {7, 7, 8});
        list.setAdapter(adapter);
        list.addItemDecoration(new HnCardSpacerDecoration(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(600, 1200));
        activity.setContentView(root);
        // Measuring and laying out by hand at 600 by 1200 makes the list create its rows now, so
        // child counts and positions can be read at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);

        // Rows 0 and 1 share group 7 and row 2 is alone in group 8, so the three positions get
        // three different card types.
        assertEquals(1, adapter.getCardType(0));
        assertEquals(3, adapter.getCardType(1));
        assertEquals(0, adapter.getCardType(2));
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(list.getChildAt(i).getBackground() instanceof HnCardDrawable);
        }
        // The end of the first card leaves a gap before the next card.
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(1).getBottom());
        // Rows 0 and 1 share group 7, so they touch with no space between them.
        assertEquals(list.getChildAt(1).getTop(), list.getChildAt(0).getBottom());
    }

    @Test
    public void cardAnimatorFinishesRemovalWithAdditionAndMoves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HnCardDefaultItemAnimator animator = new HnCardDefaultItemAnimator(list, activity);
        list.setItemAnimator(animator);
        // The adapter keeps this very list, so changing it below changes what the adapter reports.
        // All five rows have group id 1.
        List<Integer> groups = new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1));
        GroupedAdapter adapter = new GroupedAdapter(groups);
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(600, 1200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // One pass removes the second row, adds one at the end and moves the rows between.
        groups.remove(1);
        adapter.notifyItemRemoved(1);
        groups.add(1);
        adapter.notifyItemInserted(4);
        // Three seconds of looper time let the removal, addition and move play out, and the
        // assertions require that the animator finished all of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(animator.isRunning());
        assertFalse(list.isAnimating());
    }

    @Test
    public void switchThumbFollowsDragInRightToLeftLanguage() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            HwSwitch hwSwitch = new HwSwitch(activity);
            FrameLayout root = new FrameLayout(activity);
            root.addView(hwSwitch, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            activity.setContentView(root);
            shadowOf(Looper.getMainLooper()).idle();
            // The app lays out left to right, so in Arabic the off thumb is drawn at the right end
            // and a drag to the left turns the switch on.
            float y = hwSwitch.getHeight() / 2f;
            float width = hwSwitch.getWidth();
            long time = SystemClock.uptimeMillis();
            // The drag starts at two thirds of the width and reaches the left edge over three
            // seconds of event time, in two moves.
            touch(hwSwitch, MotionEvent.ACTION_DOWN, time, width * 2 / 3, y);
            touch(hwSwitch, MotionEvent.ACTION_MOVE, time + 1000, width / 3, y);
            touch(hwSwitch, MotionEvent.ACTION_MOVE, time + 2000, 0f, y);
            touch(hwSwitch, MotionEvent.ACTION_UP, time + 3000, 0f, y);
            // One second of looper time lets the thumb settle before the checked state is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertTrue(hwSwitch.isChecked());
        } finally {
            // Restoring the saved default locale keeps the Arabic setting from reaching later
            // tests in the same JVM.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void headerTapTogglesTheGroupItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwExpandableRecyclerView list = new HwExpandableRecyclerView(activity);
        // The list starts with group 5 only, so a holder for group 5's header already exists
        // before the update.
        HeaderAdapter adapter = new HeaderAdapter(activity, list, groups(5));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(600, 1200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // Group 1 comes before group 5, so its header takes the first row and the holder made for
        // group 5's header.
        adapter.updateInventory(groups(1, 5));
        shadowOf(Looper.getMainLooper()).idle();
        // The first row's text is "1", which shows that the reused holder now displays group 1's
        // header.
        assertEquals("1", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();

        // The click expands the group the header now shows, group 1, and leaves group 5 collapsed.
        assertTrue(adapter.isExpanded(1));
        assertFalse(adapter.isExpanded(5));
    }

    private static HwExpandableAdapter.Inventory<String, String> groups(int... ids) {
        HwExpandableAdapter.Inventory<String, String> inventory = new HwExpandableAdapter.Inventory<>();
        for (int id : ids) {
            // Each group's header reads its id and its one item reads the id plus "a"; for
            // example, group 5 has header "5" and item "5a".
            inventory.newGroup(id).setHeaderItem(String.valueOf(id)).addItem(id + "a");
        }
        return inventory;
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are both the given time, and the event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static class GroupedAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
        private final List<Integer> groups;

        /**
         * The array form copies the ids into a new list, so later changes to the array do not
         * reach the adapter.
         */
        GroupedAdapter(int[] groups) {
            this.groups = new ArrayList<>();
            for (int group : groups) {
                this.groups.add(group);
            }
        }

        /**
         * The list form keeps the caller's list, so the animator test can remove and add ids and
         * then notify the adapter.
         */
        GroupedAdapter(List<Integer> groups) {
            this.groups = groups;
        }

        @Override
        public int getGroupId(int position) {
            return groups.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a TextView 100 px high, so row positions differ only by the spacing the
            // decoration adds.
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    private static class HeaderAdapter extends HwExpandableAdapter<String, String> {
        /**
         * The list is kept so it can be handed to each header holder this adapter creates.
         */
        private final HwExpandableRecyclerView list;

        HeaderAdapter(Activity activity, HwExpandableRecyclerView list, Inventory<String, String> inventory) {
            super(activity, inventory);
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder newHeaderView(Context context, int groupId, ViewGroup parent) {
            // Each header holder gets its group id and the list, and a click on the header toggles
            // that group, as the header test checks.
            return new HwHeaderViewHolder(row(context), groupId, list) {
            };
        }

        @Override
        public RecyclerView.ViewHolder newItemView(Context context, int groupId, ViewGroup parent) {
            return new RecyclerView.ViewHolder(row(context)) {
            };
        }

        @Override
        public void bindHeaderView(Context context, RecyclerView.ViewHolder holder, int groupId, String header) {
            ((TextView) holder.itemView).setText(header);
        }

        @Override
        public void bindItemView(Context context, RecyclerView.ViewHolder holder, int groupId, String item) {
            ((TextView) holder.itemView).setText(item);
        }

        private static TextView row(Context context) {
            TextView view = new TextView(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return view;
        }
    }
}
