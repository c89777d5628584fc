/*
 * Checks that the wheel pickers on the profile editor and on the new-message screen write the
 * chosen value back into the screen's text. Each test taps a cell to show a picker and runs 50 ms
 * so it can lay out. It then turns wheels by a number of steps with turn, confirms with btnOK, and
 * checks that the picker closed and what the screen now shows.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PickersTest extends ClassTestCase {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void genderAndDatePickersHandTheirValueToProfileEdit() throws Exception {
        signIn("王妈妈", 1);
        ProfileEditActivity activity = start(ProfileEditActivity.class, new Intent());
        View gender = activity.findViewById(R.id.gender_picker);
        activity.findViewById(R.id.user_gender_cell).performClick();
        assertEquals(View.VISIBLE, gender.getVisibility());
        runFor(50);
        turn(gender.findViewById(R.id.gender), 1);
        gender.findViewById(R.id.btnOK).performClick();
        assertEquals(View.GONE, gender.getVisibility());
        assertEquals("女", text(activity.findViewById(R.id.user_gender)));

        View date = activity.findViewById(R.id.date_picker);
        activity.findViewById(R.id.user_birthday_cell).performClick();
        runFor(50);
        // Two, two and four steps must land on 1992-03-05, so the wheels open on 1990, January and
        // day 1.
        turn(date.findViewById(R.id.year), 2);
        turn(date.findViewById(R.id.month), 2);
        turn(date.findViewById(R.id.day), 4);
        date.findViewById(R.id.btnOK).performClick();
        assertEquals(View.GONE, date.getVisibility());
        assertEquals("1992-03-05", text(activity.findViewById(R.id.user_birthday)));
    }

    @Test
    public void dateTimePickerHandsTheTimeToNewMessage() throws Exception {
        teacherWithClass("小一班");
        NewMessageActivity activity = start(NewMessageActivity.class, new Intent()
                .putExtra("hzbjz.activity.extra.type", 2).putExtra("hzbjz.activity.extra.title", "活动")
                .putExtra("classId", (int) classId));
        activity.findViewById(R.id.msg_activity_time_picker_container).performClick();
        runFor(50);
        Dialog dialog = latestDialog();
        View picker = dialog.findViewById(R.id.datetime_picker);
        turn(picker.findViewById(R.id.day), 1);
        // Each negative turn is large enough to reach a wheel's first entry from any current time,
        // so the positive turn after it counts from a fixed point. The second am/pm entry, hour 1
        // plus 2 and minute 0 plus 5 give 15:05.
        turn(picker.findViewById(R.id.am_pm), -1);
        turn(picker.findViewById(R.id.am_pm), 1);
        turn(picker.findViewById(R.id.hour), -12);
        turn(picker.findViewById(R.id.hour), 2);
        turn(picker.findViewById(R.id.minute), -60);
        turn(picker.findViewById(R.id.minute), 5);
        picker.findViewById(R.id.btnOK).performClick();
        runFor(50);
        assertFalse(dialog.isShowing());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Locale.US keeps the expected day in ASCII digits whatever the default locale is.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertEquals(day + " 15:05", text(activity.findViewById(R.id.msg_activity_time_value)));
    }
}
