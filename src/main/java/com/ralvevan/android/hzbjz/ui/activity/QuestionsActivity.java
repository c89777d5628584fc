/*
 * Shows a pull-to-refresh list of questions of one of two kinds, chosen by an intent extra. On
 * create it starts a network load and a background task that reads cached question ids from the
 * local store, looks up each question and sorts the result. The first network success sets
 * ignoreResults, so a cache result that arrives later can't replace server data. One request field
 * guards loadData: while it holds an uncancelled request, further loads only close the refresh
 * indicator. Forward loads replace the adapter's items, and backward loads page from the oldest
 * shown id and append.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionIdExpensive;
import com.ralvevan.android.hzbjz.entity.QuestionIdNew;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.QuestionListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionAdapter;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionsActivity extends PullToRefreshListActivity {
	public static final int TYPE_NEW = 1;
	public static final int TYPE_EXPENSIVE = 2;
	private int type;

	private QuestionListRequest request;
	/**
	 * Set true by a network success; the cache task checks it before showing its list.
	 */
	private boolean ignoreResults = false;

	/**
	 * Both callbacks are built once and reused, and each keeps its direction so onSuccess knows
	 * whether to replace or append.
	 */
	private RefreshCallback forwardCallback = new RefreshCallback(LoadDirection.FORWARD);
	private RefreshCallback backwardCallback = new RefreshCallback(LoadDirection.BACKWARD);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_questions;
	}

	@Override
	protected PullToRefreshListView createListView() {
		PullToRefreshListView view = (PullToRefreshListView) findViewById(R.id.question_list);
		// With PULL_FROM_END, only pulling past the end of the list starts a refresh, which
		// arrives as onPullUpToRefresh and so as a backward load.
		view.setMode(Mode.PULL_FROM_END);
		return view;
	}

	@Override
	protected ListItemAdapter createAdapter() {
		return createQuestionAdapter();
	}
	
	protected QuestionAdapter createQuestionAdapter() {
		return new QuestionAdapter(this, false);
	}

	protected PullToRefreshListView createTrendList(View root) {
		PullToRefreshListView tv = (PullToRefreshListView) root.findViewById(R.id.trend_list);
		tv.setMode(Mode.PULL_FROM_END);
		return tv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to 1, the new type. Any value other than 1 shows no title
		// and, in loadData, still fetches with the expensive request.
		type = getIntent().getIntExtra("hzbjz.activity.extra.type", 1);
		if (type == 1) {
			setCenterTitle(getString(R.string.question_new_question));
		} else if (type == 2) {
			setCenterTitle(getString(R.string.question_expensive_question));
			StatsManager.getInstance().incQuestionExpensive();
		}

		this.loadData(LoadDirection.FORWARD);
		// Reset just before the cache task starts, so its result shows unless a network success
		// has already come in.
		ignoreResults = false;
		new LoadQuestionsTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A cancelled request no longer blocks loadData, because its guard checks isCancelled and
		// not only null.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// If the request from onCreate is still pending, this call only hits the guard in loadData
		// and closes the refresh indicator.
		this.loadData(LoadDirection.FORWARD);
	}

	@Override
	protected void clearRequest() {
		request = null;
	}

	@Override
	protected synchronized void loadData(LoadDirection mode) {
		// A live request blocks a second one, and the indicator is closed so the list doesn't stay
		// in its refreshing state.
		if (request != null && !request.isCancelled()) {
			listView.onRefreshComplete();
			return;
		}
		long sinceId;
		RefreshCallback callback;
		// A backward load on an empty adapter is turned into a forward one, because there is no
		// oldest id to page from. For example, with 0 items and BACKWARD, sinceId becomes -1 and
		// the forward callback replaces the items.
		if (mode == LoadDirection.FORWARD || (((QuestionAdapter)adapter).getCount() <= 0)) {
			sinceId = -1;
			callback = forwardCallback;
		} else {
			// The oldest shown id is the cursor for the next older page.
			sinceId = ((QuestionAdapter) adapter).getOldestId();
			callback = backwardCallback;
		}
		if (type == TYPE_NEW) {
			request = QuestionListRequest.createNewQuestionListRequest(sinceId, callback);
		} else {
			request = QuestionListRequest.createExpensiveQuestionListRequest(sinceId, callback);
		}

		request.execute();
	}
	
	private class LoadQuestionsTask extends com.lidroid.xutils.task.PriorityAsyncTask<Void, Void, List<Question>>{

		// Background step: loads the cached questions of the current type.
		@Override
		protected List<Question> doInBackground(Void... params) {
			List<Long> ids = null;
			if (type == TYPE_NEW)
				ids = IdDao.getIds(QuestionIdNew.class, 0, 20);
			else
				ids = IdDao.getIds(QuestionIdExpensive.class, 0, 20);
			List<Question> questions = new ArrayList<Question>();
			for (Long id : ids){
				Question question = GroupDao.getEntityById(Question.class, id);
				questions.add(question);
			}
			//sort
			Collections.sort(questions, Question.idComparator);
			return questions;
		}

		// Result step: shows the loaded questions.
		@Override
		protected void onPostExecute(List<Question> questions) {
			// Skipped once a network success has set ignoreResults, so stale cached questions
			// never overwrite loaded ones.
			if (!ignoreResults){
				((QuestionAdapter)adapter).setItems(questions);
				((QuestionAdapter)adapter).notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		this.loadData(LoadDirection.FORWARD);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(LoadDirection.BACKWARD);
	}

	private class RefreshCallback extends ValueListener<List<Question>> {
		private LoadDirection mode;

		public RefreshCallback(LoadDirection mode) {
			this.mode = mode;
		}

		@Override
		public void onSuccess(List<Question> value) {
			finishRefreshing();
			// Marks that server data is shown, so a cache task still running drops its result.
			ignoreResults = true;
			// This repeats the empty check in loadData. A backward response that reaches an
			// adapter with 0 items replaces the items instead of appending to nothing.
			if (mode == LoadDirection.FORWARD || (((QuestionAdapter)adapter).getCount() <= 0)) {

				((QuestionAdapter)adapter).setItems(value);
			} else {

				((QuestionAdapter)adapter).appendItems(value);
			}
			((QuestionAdapter)adapter).notifyDataSetChanged();
		}

		@Override
		public void onFailure(int taskId, ApiException e, String message) {
			finishRefreshing();
			handleException(taskId, e);
			// Clearing the field lets the next loadData call start a new request.
			request = null;
		}

		@Override
		public void onCancelled() {
			finishRefreshing();
			// As in onFailure, clearing the field lets the next loadData start a new request.
			request = null;
		}
	}

}
