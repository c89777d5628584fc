/*
 * Loads one page of a user-related question list. The constructor maps the list kind to a path, a
 * page size and the id entity class used by IdDao. USER_ANSWERED has no id class, so it keeps no
 * cached id list. On success a first page clears the cached ids, and every parsed question is
 * saved through RecordDao. Ids are stored when an id class exists, and the questions sorted by id
 * become the result. Unlike QuestionListRequest, no users are fetched.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionIdAskMe;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAnswered;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAsked;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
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

public class UserQuestionListRequest extends JsonProtocol<Object> {

    public enum QuestionListKind{
        MY_ASKED,
        MY_ANSWERED,
        USER_ANSWERED,
        ASK_ME,
    }

    private QuestionListKind listType;
    private int count;
    private List<Question> questions;
    private long until;
    private String url;
    private Class<?> idClass;

    /**
     * userId is used only for USER_ANSWERED; the other kinds use s/me paths.
     */
    public UserQuestionListRequest(QuestionListKind listType, long userId, long until, ValueListener<List<Question>> listener){
        super(listener);
        this.listType = listType;
        this.until = until;

        if (listType.equals(QuestionListKind.MY_ASKED)) {
            idClass = QuestionIdMyAsked.class;
            count = 20;
            url = "s/me/asked/questions";
        } else if (listType.equals(QuestionListKind.MY_ANSWERED)) {
            idClass = QuestionIdMyAnswered.class;
            count = 20;
            url = "s/me/answered/questions";
        } else if (listType.equals(QuestionListKind.USER_ANSWERED)) {
            // A null id class means results are saved as records but not tracked as a list.
            idClass = null;
            count = 20;
            url = String.format("s/user/%d/answered/questions", userId);
        } else if (listType.equals(QuestionListKind.ASK_ME)) {
            idClass = QuestionIdAskMe.class;
            // ASK_ME ignores the given until, so every call asks for the first page of 50.
            this.until = 0;
            count = 50;
            url = "s/me/continue/asking/questions";
        } else {
            // Reached only for a kind not listed above; a null kind throws NullPointerException at
            // the first equals.
            throw new IllegalArgumentException("Bad type");
        }
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // An until of 0 or less omits the param; until 1500 sends until=1500.
        if(until > 0) {
            params.put("until", String.valueOf(until));
        }
        params.put("count", String.valueOf(count));
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        // A first page (until <= 0) clears the cached ids; ASK_ME forces 0, so it is rebuilt on every call.
        if(until <= 0) {
            if (idClass != null) {
                IdDao.deleteAll(idClass);
            }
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

        RecordDao.insertOrUpdateAll(qs);
        if (idClass != null) {
            IdDao.insertIds(idClass, ids);
        }
        questions = qs;
        // Sorts the result in place after saving; ids is a HashSet, so the stored ids keep no
        // order.
        Collections.sort(questions, Question.idComparator);
    }

    @Override
    protected String notifyStart() {
        return url;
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
