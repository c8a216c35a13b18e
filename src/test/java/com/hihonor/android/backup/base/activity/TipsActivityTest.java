/*
 * Builds the help screen and checks that its list has one child per question, and that the second
 * child shows the second question with the first entry of its answer list.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page lists the questions, each with its answer under it. */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {
    @Test
    public void listsEachQuestionWithItsAnswer() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = tips.findViewById(IdRes.question_list);
        // Comparing with the activity's own questions list keeps the count check independent of
        // how many questions there are.
        assertEquals(tips.questions.size(), list.getChildCount());
        TextView question = list.getChildAt(1).findViewById(IdRes.tv_group);
        TextView answer = list.getChildAt(1).findViewById(IdRes.tv_child);
        assertEquals("Can I protect a backup with a password?", question.getText().toString());
        assertEquals(tips.answers.get(1).get(0), answer.getText().toString());
    }
}
