/*
 * Loads a page of questions for one sort order: new, hot or expensive. The constructor maps the
 * order to a dimension param and to the id entity class under which IdDao keeps that list; the
 * static factories only fix the order. On success, a load with until == -1 first wipes that list's
 * cached ids. The questions' users are then fetched synchronously, and the questions and their ids
 * are saved. Finally the list is sorted by id as the result, and a refresh is counted in
 * StatsManager.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionIdExpensive;
import com.ralvevan.android.hzbjz.entity.QuestionIdHot;
import com.ralvevan.android.hzbjz.entity.QuestionIdNew;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListRequest extends JsonProtocol<Object> {

    public enum QuestionSortType{
        NEW,
        HOT,
        EXPENSIVE
    }

    /**
     * Sent as count on every call.
     */
    public static final int PAGE_SIZE = 20;

    private QuestionSortType sortType;
    private long until;
    private List<Question> questions;
    private String dimension;
    private Class<?> idClass;

    public static QuestionListRequest createHotQuestionListRequest(long until, ValueListener<List<Question>> listener) {
        return new QuestionListRequest(QuestionSortType.HOT, until, listener);
    }

    public static QuestionListRequest createNewQuestionListRequest(long until, ValueListener<List<Question>> listener) {
        return new QuestionListRequest(QuestionSortType.NEW, until, listener);
    }

    public static QuestionListRequest createExpensiveQuestionListRequest(long until, ValueListener<List<Question>> listener) {
        return new QuestionListRequest(QuestionSortType.EXPENSIVE, until, listener);
    }

    public QuestionListRequest(QuestionSortType sortType, long until, ValueListener<List<Question>> listener) {
        super(listener);
        this.sortType = sortType;
        this.until = until;

        // Any order other than NEW or EXPENSIVE takes the hot branch; a null sortType throws
        // NullPointerException at equals.
        if (sortType.equals(QuestionSortType.NEW)) {
            this.dimension = "new";
            idClass = QuestionIdNew.class;
        } else if (sortType.equals(QuestionSortType.EXPENSIVE)) {
            this.dimension = "expensive";
            idClass = QuestionIdExpensive.class;
        } else {
            this.dimension = "hot";
            idClass = QuestionIdHot.class;
        }
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // Only a positive until is sent; -1 and 0 both leave the param out.
        if(until > 0) {
            params.put("until", String.valueOf(until));
        }
        // Count and dimension are sent on every call, e.g. count=20&dimension=hot.
        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("dimension", dimension);
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        // Only exactly -1 clears this list's ids; until 0 sends the same params but appends to the
        // ids already stored.
        if(until == -1) {
            IdDao.deleteAll(idClass);
        }

        JSONArray data = response.optJSONArray("data");
        List<Question> qs = new ArrayList<Question>();
        Set<Long> ids = new HashSet<Long>();

        for (int i = 0; i < data.length(); i++) {
            // A malformed entry is skipped and the rest are still loaded.
            try {
                Question q = Question.fromJSON(data.getJSONObject(i));
                qs.add(q);
                ids.add(q._id);
            } catch (JSONException e) {
            }
        }

        // Collects the user ids of all parsed questions for a single batch fetch.
        Set<Long> userIds = Question.getUserIds(qs);

        try {
            // Runs synchronously inside the success callback, before anything is saved.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
            // Tolerable
        }

        RecordDao.insertOrUpdateAll(qs);
        IdDao.insertIds(idClass, ids);
        questions = qs;
        // Sorts the result in place; ids is a HashSet, so the stored ids are not ordered by this.
        Collections.sort(questions, Question.idComparator);
        // Counted on every successful load, first page or not.
        StatsManager.getInstance().incQuestionRefresh();
    }

    @Override
    protected String notifyStart() {
        return "s/questions";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected List<Question> getQuestions() {
        return questions;
    }

    @Override
    protected Object getResult() {
        return getQuestions();
    }
}
