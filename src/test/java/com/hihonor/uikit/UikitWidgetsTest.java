package com.hihonor.uikit;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.decoration.HnCardSpacerDecoration;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The uikit widgets the screens use are made from layout attributes and keep their state. */
@RunWith(RobolectricTestRunner.class)
public class UikitWidgetsTest {
    @Test
    public void widgetsInflateAndKeepState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();

        HwSwitch hwSwitch = new HwSwitch(activity, attrs);
        hwSwitch.setChecked(true);
        assertTrue(hwSwitch.isChecked());
        hwSwitch.toggle();
        assertFalse(hwSwitch.isChecked());

        HnRadioGroup group = new HnRadioGroup(activity, attrs);
        HwRadioButton first = new HwRadioButton(activity, attrs);
        HwRadioButton second = new HwRadioButton(activity, attrs);
        first.setId(View.generateViewId());
        second.setId(View.generateViewId());
        group.addView(first);
        group.addView(second);
        group.check(second.getId());
        assertEquals(second.getId(), group.getCheckedRadioButtonId());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());

        HwEditText editText = new HwEditText(activity, attrs);
        editText.setText("secret");
        assertEquals("secret", editText.getText().toString());

        HnListCardLayout card = new HnListCardLayout(activity, attrs);
        card.setCardType(HnListCardLayout.CARD_TOP);
        assertEquals(HnListCardLayout.CARD_TOP, card.getCardType());
        assertTrue(card.getBackground() instanceof LayerDrawable);
    }

    @Test
    public void cardListDrawsCardsAndSpacesGroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .setStyleAttribute("@style/Widget.Magic.HwRecyclerView.CardEffect").build();
        HwRecyclerView list = new HwRecyclerView(activity, attrs);
        list.setLayoutManager(new LinearLayoutManager(activity));
        GroupedAdapter adapter = new GroupedAdapter(new int[] {7, 7, 8});
        list.setAdapter(adapter);
        list.addItemDecoration(new HnCardSpacerDecoration(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(600, 1200));
        activity.setContentView(root);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);

        assertEquals(1, adapter.getCardType(0));
        assertEquals(3, adapter.getCardType(1));
        assertEquals(0, adapter.getCardType(2));
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(list.getChildAt(i).getBackground() instanceof HnCardDrawable);
        }
        // The end of the first card leaves a gap before the next card.
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(1).getBottom());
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
