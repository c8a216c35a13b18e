package com.hihonor.uikit;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.koBackup.R;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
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

/** The uikit widgets the screens use inflate from the screens' layouts and keep their state. */
@RunWith(RobolectricTestRunner.class)
public class UikitWidgetsTest {
    @Test
    public void widgetsInflateFromScreenLayoutsAndKeepState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.backup_to_outside_device, screen);
        inflater.inflate(R.layout.dialog_autobackup_time, screen);
        inflater.inflate(R.layout.dialog_decrypt_new, screen);
        activity.setContentView(screen);

        HwSwitch hwSwitch = activity.findViewById(R.id.switch_auto_backup);
        hwSwitch.setChecked(true);
        HwRadioButton scheduled = activity.findViewById(R.id.rb_backup_time_userdefined_list);
        scheduled.setChecked(true);
        HwEditText password = activity.findViewById(R.id.decrypt_lock_edit);
        password.setText("secret");

        // A screen made again, as after a rotation, takes back what the user set.
        SparseArray<Parcelable> state = new SparseArray<>();
        screen.saveHierarchyState(state);
        LinearLayout again = new LinearLayout(activity);
        inflater.inflate(R.layout.backup_to_outside_device, again);
        inflater.inflate(R.layout.dialog_autobackup_time, again);
        inflater.inflate(R.layout.dialog_decrypt_new, again);
        again.restoreHierarchyState(state);
        assertTrue(((HwSwitch) again.findViewById(R.id.switch_auto_backup)).isChecked());
        assertTrue(((HwRadioButton) again.findViewById(R.id.rb_backup_time_userdefined_list)).isChecked());
        assertFalse(((HwRadioButton) again.findViewById(R.id.rb_backup_onconnect_list)).isChecked());
        assertEquals("secret", ((HwEditText) again.findViewById(R.id.decrypt_lock_edit)).getText().toString());
    }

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
