package com.hihonor.uikit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.koBackup.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.decoration.HnCardSpacerDecoration;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // Group ids 7, 7, 8: the first two rows share a card and the third is a card of its own.
        // getGroupId reads this array by position, so its length is the item count.
        GroupedAdapter adapter = new GroupedAdapter(new int[] {7, 7, 8});
        list.setAdapter(adapter);
        list.addItemDecoration(new HnCardSpacerDecoration(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(600, 1200));
        activity.setContentView(root);
        // Measured and laid out by hand at 600 x 1200, so the rows are placed at once; three rows
        // of 100 px all fit, so all three are children.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);

        // Card types as the adapter derives them from groups 7, 7, 8.
        assertEquals(1, adapter.getCardType(0));
        assertEquals(3, adapter.getCardType(1));
        assertEquals(0, adapter.getCardType(2));
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(list.getChildAt(i).getBackground() instanceof HnCardDrawable);
        }
        // The end of the first card leaves a gap before the next card.
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(1).getBottom());
        // Rows of one group touch, with no spacer, unlike the gap between groups asserted above.
        assertEquals(list.getChildAt(1).getTop(), list.getChildAt(0).getBottom());
    }

    private static class GroupedAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
        private final int[] groups;

        GroupedAdapter(int[] groups) {
            this.groups = groups;
        }

        @Override
        public int getGroupId(int position) {
            return groups[position];
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public int getItemCount() {
            return groups.length;
        }
    }
}
