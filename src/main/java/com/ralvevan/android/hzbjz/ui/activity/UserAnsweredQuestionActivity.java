/*
 * Lists the questions a user has answered, paging them from the server through
 * UserQuestionListRequest into a QuestionAdapter. answeredTask is the single request in flight.
 * loadData starts a new one only when none is running, and the failure and cancel callbacks or
 * clearRequest release it. On the current account's own page, a background task also fills the
 * list from locally stored question ids, and a data set observer is attached between onResume and
 * onPause. Pulling up loads older questions, keyed by the oldest loaded id.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAnswered;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.UserQuestionListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAnsweredQuestionActivity extends PullToRefreshListActivity {

	/**
	 * Empty-state view, shown in place of the list when the adapter has no questions.
	 */
	private View blankView;
	/**
	 * While this is non-null and not cancelled, a page load is running and loadData will not start
	 * a second one.
	 */
	private UserQuestionListRequest answeredTask;

	/**
	 * The user whose answers are listed, read from the intent extra. It is -1 when the extra is
	 * missing.
	 */
	private long userId;

	/**
	 * True when userId is the current account. It selects the MY_ANSWERED request kind, the title,
	 * the local load and the observer.
	 */
	private boolean isMyPage = false;

	/**
	 * Checked before the locally loaded questions are applied, and reset to false just before that
	 * task starts.
	 */
	private boolean loadCancelled = false;

	/**
	 * Registered only on the user's own page, in onResume, and unregistered in onPause.
	 */
	private DataSetObserver dataSetObserver = new UserAnsweredQuestionObserver(
			this);

	/**
	 * One reusable callback per direction. In onSuccess, the direction decides whether a page
	 * replaces the list or extends it.
	 */
	private PageLoadCallback forwardCallback = new PageLoadCallback(
			LoadDirection.FORWARD);

	private PageLoadCallback backwardCallback = new PageLoadCallback(
			LoadDirection.BACKWARD);

	@Override
	protected ListItemAdapter createAdapter() {
		return newAnsweredAdapter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_answered_question;
	}

	@Override
	protected PullToRefreshListView createListView() {
		PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.question_list);
		// PULL_FROM_END allows pulling only at the bottom, which triggers onPullUpToRefresh and a
		// backward load.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		return list;
	}

	/**
	 * Gives a list with id trend_list, found inside the given view, the same pull mode.
	 */
	protected PullToRefreshListView setupPullList(View view) {
		PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.trend_list);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		return list;
	}

	/**
	 * With zero questions the blank view replaces the list; with one or more, the list shows and
	 * the blank view hides.
	 */
	final void updateEmptyView() {
		if (((QuestionAdapter) adapter).getCount() > 0) {
			blankView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getLongExtra("hzbjz.activity.extra.user-id", -1);

		if (userId == AccountManager.getCurrentAccountId())
			isMyPage = true;

		User user = UserDao.getUserById(userId);

		// The title is chosen in this order: the own page first, then the display name UserDao
		// finds, then a generic fallback when UserDao has no such user.
		if (isMyPage) {
			setCenterTitle("我回答的问题");
		} else if (user != null) {
			setCenterTitle(String.format("%s回答的问题", user.getDisplayName()));
		} else {
			setCenterTitle("TA回答的问题");
		}
		blankView = findViewById(R.id.view_blank_teacher_question);
		blankView.findViewById(R.id.answer_question).setOnClickListener(
				new UserAnsweredQuestionClick(this));

		// onResume runs after onCreate and calls loadData again. If this request is still running
		// then, that second call only closes the refresh indicator.
		loadData(LoadDirection.FORWARD);

		// The own page also shows locally stored answered questions, independent of the server
		// request.
		if (isMyPage) {
			loadCancelled = false;
			new LoadAnsweredQuestionsTask().execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// After cancel, loadData's isCancelled check no longer treats this request as running.
		if (answeredTask != null && !answeredTask.isCancelled())
			answeredTask.cancel();

		// Unregistering here mirrors the registration in onResume, which keeps the observer calls
		// paired.
		if (isMyPage)
			((QuestionAdapter) adapter).unregisterDataSetObserver(dataSetObserver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume requests the newest page from the server again.
		loadData(LoadDirection.FORWARD);

		if (isMyPage)
			((QuestionAdapter) adapter)
					.registerDataSetObserver(dataSetObserver);
	}

	@Override
	protected void clearRequest() {
		// Clearing the task lets the next loadData start a new request.
		answeredTask = null;
	}

	protected QuestionAdapter newAnsweredAdapter() {
		return new QuestionAdapter(this, false);
	}

	@Override
	protected synchronized void loadData(LoadDirection direction) {
		// A second load while one is running is not queued. The pull indicator is closed and the
		// request is dropped.
		if (answeredTask != null && !answeredTask.isCancelled()) {
			listView.onRefreshComplete();
		} else {
			// Forward loads send -1 as the index together with forwardCallback.
			long index = -1;
			PageLoadCallback callback = forwardCallback;

			// Example: if the oldest loaded id is 57, pulling up sends index 57 with
			// backwardCallback. The same pull on an empty adapter falls back to -1 with
			// forwardCallback.
			if (direction != LoadDirection.FORWARD
					&& ((QuestionAdapter) adapter).getCount() > 0) {
				callback = backwardCallback;
				index = ((QuestionAdapter) adapter).getOldestId();
			}

			// The own-page kind passes 0 as the user id; other users' lists pass userId.
			if (isMyPage) {
				answeredTask = new UserQuestionListRequest(
						UserQuestionListRequest.QuestionListKind.MY_ANSWERED, 0, index, callback);
			} else {
				answeredTask = new UserQuestionListRequest(
						UserQuestionListRequest.QuestionListKind.USER_ANSWERED, userId, index, callback);
			}
			answeredTask.execute();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData(LoadDirection.FORWARD);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(LoadDirection.BACKWARD);
	}

	/**
	 * Applies one page of results to the adapter. Its failure and cancel paths release
	 * answeredTask so that the next loadData can run.
	 */
	private class PageLoadCallback extends ValueListener<List<Question>> {

		private LoadDirection direction;

		public PageLoadCallback(LoadDirection direction) {
			this.direction = direction;
		}

		@Override
		public void onSuccess(List<Question> values) {
			finishRefreshing();

			// Repeats the loadData test when the page arrives. A backward page is appended only if
			// the adapter still has items; otherwise it replaces them.
			if (direction != LoadDirection.FORWARD
					&& ((QuestionAdapter) adapter).getCount() > 0) {
				((QuestionAdapter) adapter).appendItems(values);
			} else {
				((QuestionAdapter) adapter).setItems(values);
			}
			((QuestionAdapter) adapter).notifyDataSetChanged();
		}

		@Override
		public void onFailure(int code, ApiException e, String message) {
			// The refresh indicator is closed before the error goes to handleException.
			finishRefreshing();
			handleException(code, e);
			answeredTask = null;
		}

		@Override
		public void onCancelled() {
			finishRefreshing();
			answeredTask = null;
		}
	}

	/**
	 * Loads the user's own answered questions from local storage. doInBackground reads ids and
	 * entities, and onPostExecute puts them into the adapter.
	 */
	private class LoadAnsweredQuestionsTask extends
			com.lidroid.xutils.task.PriorityAsyncTask<Void, Void, List<Question>> {
		@Override
		protected List<Question> doInBackground(Void... params) {
			// Reads the question ids stored under QuestionIdMyAnswered with the arguments 0 and
			// 20, then fetches each Question by id through GroupDao.
			List<Long> ids = IdDao.getIds(QuestionIdMyAnswered.class,
					0, 20);
			List<Question> questions = new ArrayList<Question>();
			for (Long id : ids) {
				Question question = GroupDao.getEntityById(Question.class, id);
				questions.add(question);
			}
			// The assembled list is sorted with Question.idComparator before it is shown.
			Collections.sort(questions, Question.idComparator);

			return questions;
		}

		@Override
		protected void onPostExecute(List<Question> questions) {
			// Unless loadCancelled is set, the local list replaces whatever the adapter holds at
			// that moment, including a server page.
			if (!loadCancelled) {
				((QuestionAdapter) adapter).setItems(questions);
				((QuestionAdapter) adapter).notifyDataSetChanged();
			}
		}
	}
}
