/*
 * Drives the class-management screens under Robolectric against an in-process backend: the class
 * list with rename and navigation, class creation with its area picker and blank checks, and a
 * class's member list with invites and deletes. Each test seeds the backend first, starts one
 * activity, polls asynchronous results with waitUntil, and then checks both the widgets and the
 * records the backend holds. Reads of backend.store() happen inside a synchronized block on the
 * store, as the serverName helper does.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.TeacherBatchRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class KlassesTest extends ClassTestCase {

    /**
     * Returns the class name as the backend stores it, not as the list shows it, so tests can wait
     * for the server-side change before they check the row.
     */
    private String serverName(long cid) {
        synchronized (backend.store()) {
            return backend.store().classes.get(cid).getString("name");
        }
    }

    /**
     * Opens the row's edit dialog, types the name and presses save. It does not wait for the
     * request, so each caller then polls the server, the toast or the row.
     */
    private void rename(ListView list, int position, String name) throws Exception {
        row(list, position).findViewById(R.id.edit_klass).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_klass_name)).setText(name);
        dialog.findViewById(R.id.bt_save_modify).performClick();
    }

    @Test
    public void classesListRenameTwiceOpenAndAdd() throws Exception {
        teacherWithClass("小一班");
        long second = backend.createClass(me, "小二班", "阳光幼儿园", "110100");
        ManageKlassActivity activity = start(ManageKlassActivity.class, new Intent());
        ListView list = activity.classListView;
        // Two classes give three rows because row 0 carries the add-class button (used at the end
        // of this test), so the first class sits at position 1 and the second at position 2.
        waitUntil(() -> list.getCount() == 3);
        assertTrue(texts(list).containsAll(List.of("小一班", "小二班")));

        rename(list, 1, "大一班");
        // The server change is awaited before the row text, because the row may only update once
        // the reply has arrived.
        waitUntil(() -> "大一班".equals(serverName(classId)));
        waitUntil(() -> texts(row(list, 1)).contains("大一班"));
        // The success toast is checked only after both waits, so it is the rename's own toast and
        // not an earlier one.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        rename(list, 2, "大二班");
        waitUntil(() -> "大二班".equals(serverName(second)));

        // Row 2 holds the second class; the intent must carry that class's id, not the first
        // one's.
        clickRow(list, 2);
        Intent members = nextStarted(activity);
        assertEquals(ManagerStudents.class.getName(), members.getComponent().getClassName());
        assertEquals(second, members.getLongExtra("classId", 0));
        assertTrue(members.getBooleanExtra("isFromManageKlass", false));

        // The add button lives in row 0, the same row that shifts the class positions by one.
        row(list, 0).findViewById(R.id.bt_add_klass).performClick();
        Intent create = nextStarted(activity);
        assertEquals(TeacherCreateClassActivity.class.getName(), create.getComponent().getClassName());
    }

    @Test
    public void createClassPicksAreaChecksBlanksAndOpensMembers() throws Exception {
        teacherWithClass("小一班");
        TeacherCreateClassActivity activity = start(TeacherCreateClassActivity.class,
                new Intent().putExtra("isFromManageKlass", true));
        // The title's right button starts an invite through the share panel, and the test waits
        // until the backend records an invite of type "1".
        tapTitleRight(activity);
        shareToFirst();
        waitUntil(() -> inviteTypes().contains(List.of("1")));

        View next = activity.findViewById(R.id.next);
        // With no area chosen yet, the first press of next opens the city picker instead of
        // submitting.
        next.performClick();
        assertEquals(View.VISIBLE, activity.cityPicker.getVisibility());
        // Confirming the picker without turning a wheel accepts its first province.
        activity.cityPicker.findViewById(R.id.btnOK).performClick();
        assertEquals(View.GONE, activity.cityPicker.getVisibility());
        assertEquals("北京市", activity.provinceText.getText().toString());
        activity.findViewById(R.id.area_input).performClick();
        runFor(50);
        // Province wheel index 2 and city wheel index 1 are picked; the check below shows the city
        // wheel then lists that province's cities.
        turn(activity.cityPicker.findViewById(R.id.province), 2);
        turn(activity.cityPicker.findViewById(R.id.city), 1);
        assertTrue(texts(activity.cityPicker.findViewById(R.id.city)).containsAll(List.of("石家庄市", "唐山市", "邯郸市")));
        activity.cityPicker.findViewById(R.id.btnOK).performClick();
        assertEquals(List.of("河北省", "唐山市"), List.of(activity.provinceText.getText().toString(), activity.cityText.getText().toString()));

        // With the area set, validation moves on to the names, and the kindergarten name is
        // reported first.
        next.performClick();
        TextView kindergarten = activity.findViewById(R.id.kindergarten), className = activity.findViewById(R.id.class_name);
        assertEquals("请填写幼儿园名称", String.valueOf(kindergarten.getError()));
        kindergarten.setText("阳光幼儿园");
        // A class name of only spaces counts as blank. The kindergarten error is also expected to
        // be cleared once that field is filled.
        className.setText("  ");
        next.performClick();
        assertEquals(null, kindergarten.getError());
        assertEquals("请填写班级名称", String.valueOf(className.getError()));
        className.setText("中一班");
        next.performClick();
        // A one-slot array lets the lambda keep the intent it found while polling.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(activity)) != null);
        assertEquals(ManagerStudents.class.getName(), started[0].getComponent().getClassName());
        JSONObject created;
        synchronized (backend.store()) {
            created = backend.store().classes.get(started[0].getLongExtra("classId", 0));
        }
        // The created record must carry both typed names and the area code the picker choice
        // produced.
        assertEquals(List.of("中一班", "阳光幼儿园", "130200"),
                List.of(created.getString("name"), created.getString("schoolName"), created.getString("area")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void membersListInviteTeacherAndParentDeleteAfterConfirm() throws Exception {
        teacherWithClass("小一班");
        // Seeds a parent with one kid in the class, then adds a second teacher through the app's
        // own batch request and waits for its reply.
        backend.addKid(backend.createUser(newMobile(), "secret1", "王妈妈", 1), "小明", classId);
        Reply<Void> added = new Reply<>();
        run(new TeacherBatchRequest(added, classId, Set.of("张老师")), added);
        ManagerStudents activity = start(ManagerStudents.class, new Intent().putExtra("classId", classId)
                .putExtra("class", klass()).putExtra("isFromManageKlass", true));
        ListView list = activity.klassListView;
        // Five rows: a teachers header, two teachers, a students header and one kid, matching the
        // texts checked below.
        waitUntil(() -> list.getCount() == 5);
        int[] changes = new int[1];
        // Counts data-change notifications so the test can prove that binding rows, forced by
        // invalidateViews and row(), never reports a change.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.invalidateViews();
        row(list, 0);
        assertEquals(List.of("老师", "李老师", "删除", "张老师", "删除", "学生", "小明", "删除"), texts(list));
        assertEquals("binding rows must not report a data change", 0, changes[0]);

        activity.findViewById(R.id.bt_add_teacher).performClick();
        shareToFirst();
        waitUntil(() -> inviteTypes().contains(List.of("3")));
        assertEquals("邀请成功!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.bt_add_student).performClick();
        shareToFirst();
        waitUntil(() -> inviteTypes().contains(List.of("2")));

        // A delete is first cancelled and then confirmed; only the confirmed one removes row 4
        // (the kid), taking the count from 5 to 4.
        row(list, 4).findViewById(R.id.tv_delete).performClick();
        latestDialog().findViewById(R.id.bt_cancel_modify).performClick();
        row(list, 4).findViewById(R.id.tv_delete).performClick();
        latestDialog().findViewById(R.id.bt_save_modify).performClick();
        waitUntil(() -> list.getCount() == 4);
        // Row 2 is now the second teacher; deleting it leaves 3 rows and only the first teacher on
        // the server.
        row(list, 2).findViewById(R.id.tv_delete).performClick();
        latestDialog().findViewById(R.id.bt_save_modify).performClick();
        waitUntil(() -> list.getCount() == 3);
        synchronized (backend.store()) {
            assertTrue(backend.store().students.values().stream().noneMatch(s -> s.getLongValue("classId") == classId));
            assertEquals(List.of("李老师"), backend.store().teachers.values().stream()
                    .filter(t -> t.getLongValue("classId") == classId).map(t -> t.getString("name")).collect(Collectors.toList()));
        }
    }

    @Test
    public void duplicateNamesAreRefusedAndTheScreensStayUsable() throws Exception {
        teacherWithClass("小一班");
        backend.createClass(me, "小二班", "阳光幼儿园", "110100");
        ManageKlassActivity classes = start(ManageKlassActivity.class, new Intent());
        ListView list = classes.classListView;
        waitUntil(() -> list.getCount() == 3);
        // Renaming the first class to the second's name must fail. The app shows its generic
        // network error toast and the row keeps its old name.
        rename(list, 1, "小二班");
        waitUntil(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小一班", ((TextView) row(list, 1).findViewById(R.id.tv_data)).getText().toString());
        // A valid rename right after the refusal must still work, so the refused request left the
        // screen usable.
        rename(list, 1, "大一班");
        waitUntil(() -> "大一班".equals(serverName(classId)));

        TeacherCreateClassActivity create = start(TeacherCreateClassActivity.class,
                new Intent().putExtra("isFromManageKlass", true));
        create.findViewById(R.id.next).performClick();
        // Next opens the picker, and OK accepts the default area, so the later press of next
        // submits.
        create.cityPicker.findViewById(R.id.btnOK).performClick();
        ((TextView) create.findViewById(R.id.kindergarten)).setText("阳光幼儿园");
        ((TextView) create.findViewById(R.id.class_name)).setText("小二班");
        create.findViewById(R.id.next).performClick();
        // A null check comes first because no dialog may exist until the refusal arrives; the
        // dialog must show the duplicate-name message.
        waitUntil(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("名字重复了"));
        ((TextView) create.findViewById(R.id.class_name)).setText("中一班");
        create.findViewById(R.id.next).performClick();
        waitUntil(() -> nextStarted(create) != null);
    }
}
