/*
 * Drives the teacher's class screens for adding, importing, listing, renaming and removing
 * students, adding teachers, inviting and listing members, all against the test backend through
 * ClassTestCase's helpers. Each test sets up a teacher with a class, opens a screen with start,
 * fills rows or taps the title bar's right button, and follows the intents each screen starts into
 * the next. Results are checked on the backend through serverNames and on the screens through
 * their lists and texts, while invites are checked through the share types that inviteTypes
 * gathers.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.FetchUserProfileRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StudentsTest extends ClassTestCase {

    /**
     * Holds the backend store's lock while iterating, keeps only rows of this test's class and
     * sorts their names, so checks don't depend on insert order; for example 小红 then 小刚 come back
     * as [小刚, 小红].
     */
    private List<String> serverNames(Map<Long, com.alibaba.fastjson.JSONObject> coll) {
        synchronized (backend.store()) {
            return coll.values().stream().filter(x -> x.getLongValue("classId") == classId)
                    .map(x -> x.getString("name")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * The name field of the index-th row in the students container.
     */
    private static EditText nameRow(Activity activity, int index) {
        LinearLayout container = activity.findViewById(R.id.students_container);
        return container.getChildAt(index).findViewById(R.id.student_name);
    }

    /** Types names into the rows (each typed row adds the next) and checks the blank-form error first. */
    private static void typeNames(Activity activity, String error, String... names) {
        LinearLayout container = activity.findViewById(R.id.students_container);
        // Submitting the blank form sets the given error on row 0; String.valueOf turns a missing
        // error into the text null, so the compare fails.
        tapTitleRight(activity);
        assertEquals(error, String.valueOf(nameRow(activity, 0).getError()));
        // Typing into the last row adds a new blank row, so row i always exists; each filled row
        // shows its remove button.
        for (int i = 0; i < names.length; i++) {
            nameRow(activity, i).setText(names[i]);
            assertEquals(View.VISIBLE, container.getChildAt(i).findViewById(R.id.remove_student).getVisibility());
        }
        // For n names there are n + 1 rows, the last one blank with its remove button hidden; with
        // two names, three rows.
        assertEquals(names.length + 1, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getChildAt(names.length).findViewById(R.id.remove_student).getVisibility());
        // Clearing row 0 hides its remove button but keeps the row, and typing the name back
        // leaves the count at n + 1.
        nameRow(activity, 0).setText("");
        assertEquals(View.INVISIBLE, container.getChildAt(0).findViewById(R.id.remove_student).getVisibility());
        nameRow(activity, 0).setText(names[0]);
        assertEquals(names.length + 1, container.getChildCount());
    }

    private static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the activity has started another one and returns that intent.
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    @Test
    public void addStudentsAndTeachersByName() throws Exception {
        teacherWithClass("小一班");
        AddStudentActivity students = start(AddStudentActivity.class, new Intent().putExtra("classId", classId));
        // The padded name 小刚 is stored without its spaces.
        typeNames(students, "请至少填写一个学生名字", "小红", " 小刚 ");
        tapTitleRight(students);
        waitUntil(students::isFinishing);
        assertEquals(List.of("小刚", "小红"), serverNames(backend.store().students));

        // Adding teachers with no members screen open shows the class's one (the class cached as
        // the Me tab's profile load leaves it), whose invites work.
        Reply<User> profile = new Reply<>();
        new FetchUserProfileRequest(me, profile).execute();
        profile.await();
        AddTeacherActivity teachers = start(AddTeacherActivity.class, new Intent().putExtra("classId", classId));
        typeNames(teachers, "请至少填写一个老师名字", "张老师");
        tapTitleRight(teachers);
        // The intent the add-teachers screen starts opens the members screen, and the add-teachers
        // screen finishes.
        ManagerStudents members = start(ManagerStudents.class, started(teachers));
        assertTrue(teachers.isFinishing());
        // The new teacher 张老师 is listed next to 李老师, who is already in the class.
        assertEquals(List.of("张老师", "李老师"), serverNames(backend.store().teachers));
        assertTrue(texts(members.findViewById(R.id.title_bar)).contains("小一班"));
        // Each invite opens the share panel; picking its first target records share type 3 for a
        // teacher invite and 2 for a student invite.
        members.findViewById(R.id.bt_add_teacher).performClick();
        shareToFirst();
        waitUntil(() -> inviteTypes().contains(List.of("3")));
        members.findViewById(R.id.bt_add_student).performClick();
        shareToFirst();
        waitUntil(() -> inviteTypes().contains(List.of("2")));

        // With the members screen of a class not cached open from the class list, the one that
        // replaces it keeps that class, and its invites work.
        long second = backend.createClass(me, "小二班", "阳光幼儿园", "110100");
        ManageKlassActivity classes = start(ManageKlassActivity.class, new Intent());
        waitUntil(() -> classes.classListView.getCount() == 3);
        clickRow(classes.classListView, 2);
        ManagerStudents listed = start(ManagerStudents.class, nextStarted(classes));
        // Adds a teacher to the second class while its members screen, opened from the class list,
        // is still open.
        AddTeacherActivity more = start(AddTeacherActivity.class, new Intent().putExtra("classId", second));
        typeNames(more, "请至少填写一个老师名字", "赵老师");
        tapTitleRight(more);
        Intent next = started(more);
        assertEquals(ManagerStudents.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getLongExtra("classId", 0));
        ManagerStudents reopened = start(ManagerStudents.class, next);
        // Both the listed members screen and the add screen finish, and the new members screen
        // shows 小二班.
        assertTrue(listed.isFinishing() && more.isFinishing());
        assertTrue(texts(reopened.findViewById(R.id.title_bar)).contains("小二班"));
        reopened.findViewById(R.id.bt_add_student).performClick();
        shareToFirst();
        // This student invite is the test's second, so type 2 now shows twice.
        waitUntil(() -> Collections.frequency(inviteTypes(), List.of("2")) == 2);
    }

    @Test
    public void importStudentsThenInviteTheirParents() throws Exception {
        teacherWithClass("小一班");
        TeacherImportStudentsActivity importing = start(TeacherImportStudentsActivity.class, new Intent()
                .putExtra("isFromManageKlass", true).putExtra("classId", classId).putExtra("class", klass()));
        typeNames(importing, "请至少填写一个学生名字", "小红", "小刚");
        LinearLayout container = importing.findViewById(R.id.students_container);
        // Removing the second row (小刚) leaves 小红 and the blank row, so only 小红 is sent.
        container.getChildAt(1).findViewById(R.id.remove_student).performClick();
        assertEquals(2, container.getChildCount());
        tapTitleRight(importing);
        Intent next = started(importing);
        assertEquals(List.of("小红"), serverNames(backend.store().students));

        TeacherInviteParentsActivity inviting = start(TeacherInviteParentsActivity.class, next);
        ListView list = inviting.findViewById(R.id.student_list);
        // Each student row shows the name and an invite button.
        assertEquals(List.of("小红", "邀请"), texts(row(list, 0)));
        row(list, 0).findViewById(R.id.invite).performClick();
        shareToFirst();
        waitUntil(() -> inviteTypes().contains(List.of("2")));
        // The title bar's right button leads to Home.
        tapTitleRight(inviting);
        assertEquals(HomeActivity.class.getName(), nextStarted(inviting).getComponent().getClassName());
    }

    @Test
    public void studentsListRemoveRenameAndAdd() throws Exception {
        teacherWithClass("小一班");
        long parent = backend.createUser(newMobile(), "secret1", "王妈妈", 1);
        backend.addKid(parent, "小明", classId);
        backend.addKid(parent, "小红", classId);
        StudentsActivity activity = start(StudentsActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.student_list);
        waitUntil(() -> list.getCount() == 2);
        row(list, 0);
        // The list shows 小红 before 小明, each with its invite text.
        assertEquals(List.of("小红", "邀请", "小明", "邀请"), texts(list));

        // The title bar's right button switches to edit mode, shown by its text 完成; in that mode a
        // row click starts the edit screen and each row shows a remove button.
        tapTitleRight(activity);
        assertEquals("完成", ((TextView) activity.findViewById(R.id.title_bar_right_text)).getText().toString());
        row(list, 0).performClick();
        Intent edit = nextStarted(activity);
        // Removing row 1 (小明) drops it from the list and from the backend.
        row(list, 1).findViewById(R.id.remove_button).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertEquals(List.of("小红"), serverNames(backend.store().students));

        UpdateStudentActivity update = start(UpdateStudentActivity.class, edit);
        EditText name = update.findViewById(R.id.student_name);
        assertEquals("小红", name.getText().toString());
        // A blank name is refused with the error on the field, and the screen stays open until a
        // real name is saved.
        name.setText(" ");
        tapTitleRight(update);
        assertEquals("请至少填写一个学生名字", String.valueOf(name.getError()));
        name.setText("小红红");
        tapTitleRight(update);
        waitUntil(update::isFinishing);
        assertEquals(List.of("小红红"), serverNames(backend.store().students));

        // The add button starts AddStudentActivity for this teacher's class.
        activity.findViewById(R.id.add_student).performClick();
        Intent add = nextStarted(activity);
        assertEquals(AddStudentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(classId, add.getLongExtra("classId", 0));
    }

    @Test
    public void peopleInClassListAndOpenProfile() throws Exception {
        teacherWithClass("小一班");
        long parent = backend.createUser(newMobile(), "secret1", "王妈妈", 1);
        backend.addKid(parent, "小明", classId);
        Klass klass = klass();
        PeopleInKlassActivity activity = start(PeopleInKlassActivity.class, new Intent().putExtra("Klass", klass));
        ListView list = activity.listView;
        waitUntil(() -> list.getCount() == 2);
        row(list, 0);
        // The teacher is listed before the parent, and the title shows the class name.
        assertEquals(List.of("李老师", "王妈妈"), texts(list));
        assertEquals("小一班", ((TextView) activity.findViewById(R.id.title_bar_center_text)).getText().toString());
        // Clicking the parent's row opens the profile screen with the parent's user id in its
        // extra.
        clickRow(list, 1);
        Intent profile = nextStarted(activity);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(parent, profile.getLongExtra("hzbjz.activity.extra.user-id", 0));

        // A class the user is not in: the load fails with a toast.
        klass._id = backend.createClass(backend.createUser(newMobile(), "secret1", "赵老师", 0), "小三班", "", "");
        start(PeopleInKlassActivity.class, new Intent().putExtra("Klass", klass));
        waitUntil(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
