/*
 * Uploads draft messages one at a time on a single worker thread, showing foreground progress and
 * short ticker notifications. When the network is up, onStartCommand either starts the worker
 * (fresh, or replacing a terminated one) or, if the worker is blocked or waiting, has it reload
 * drafts from MessageDao. The worker loop takes a message from messageQueue, reloading when the
 * queue is empty. It then goes foreground and publishes through MessagePublisher, with a
 * ProgressForwarder feeding PublishNotifier. On ApiException the error code decides whether the
 * same message is retried, the draft is dropped, or the thread ends. messageQueue and
 * queuedDraftIds are shared between the worker and reloadQueue calls made on the service's main
 * thread.
 */
package com.ralvevan.android.hzbjz.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.util.MessagePublisher;
import com.ralvevan.android.hzbjz.util.NetworkUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class PublishService extends Service implements ErrorCode {
    
    /**
     * Unbounded (capacity Integer.MAX_VALUE), so offerLast in reloadQueue fails only at that
     * limit, and takeFirst blocks the worker while the queue is empty.
     */
    private final BlockingDeque<Message> messageQueue = new LinkedBlockingDeque<Message>();

    /**
     * Holds the draft ids that are queued or being published, so reloadQueue never queues a draft
     * twice. An id is removed after a successful publish, or when a failed publish ends the thread.
     */
    private final ConcurrentSkipListSet<Long> queuedDraftIds = new ConcurrentSkipListSet<Long>();
    
    /**
     * Created with the service but not started until ensureThreadRunning sees the NEW state.
     */
    private PublishThread publishThread = new PublishThread();
    
    public static void start(Context context) {
        Intent intent = new Intent(context, PublishService.class);
        context.startService(intent);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Offline starts do nothing, and START_NOT_STICKY means the system does not restart the
        // service on its own after killing it.
        if (NetworkUtil.isConnected()) {
            ensureThreadRunning();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The overridden interrupt sets the worker's flag so its loop exits, and any Throwable
        // from it is ignored so onDestroy always completes.
        try {
            publishThread.interrupt();
        } catch (Throwable e) {}

        super.onDestroy();
    }

    private void ensureThreadRunning() {
        // RUNNABLE falls to default and does nothing, because a running worker reloads by itself
        // once the queue empties.
        Thread.State state = publishThread.getState();
        switch (state) {
            case BLOCKED:
            case WAITING:
            case TIMED_WAITING:
                // The worker is usually parked in takeFirst or a retry sleep, and offering new
                // drafts from this thread wakes a blocked takeFirst.
                publishThread.reloadQueue();
                break;

            case TERMINATED:
                // A terminated Thread cannot be started again, so a fresh one is built and falls
                // through to start.
                publishThread = new PublishThread();

            case NEW:
                publishThread.start();
                break;
            default:
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Holds two reusable builders: an ongoing progress notification and a ticker notification.
     * Both share PUBLISH_NOTIFICATION_ID with startForeground. run constructs its own instance
     * directly instead of going through from.
     */
    static class PublishNotifier {
    	
    	private static PublishNotifier instance;
    	
        /**
         * Matches the 0 to 100 scale that updateProgress computes.
         */
        private final int maxProgress = 100;
        
        public static final int PUBLISH_NOTIFICATION_ID = R.id.publish_notification;
        
        private final String tickerStart;

        private final String tickerDone;

        private final String tickerErrorRetry;

        private final String tickerErrorFatal;

        private final String tickerNetworkDown;
        
        private final NotificationManagerCompat notificationManager;

        private final NotificationCompat.Builder progressBuilder;

        private final NotificationCompat.Builder tickerBuilder;
    	
        private PublishNotifier(Context context) {
            tickerStart = context.getString(R.string.publish_notification_ticker_start);
            tickerDone = context.getString(R.string.publish_notification_ticker_done);
            tickerErrorRetry = context.getString(R.string.publish_notification_ticker_error_retry);
            tickerErrorFatal = context.getString(R.string.publish_notification_ticker_error_fatal);
            tickerNetworkDown = context.getString(R.string.publish_notification_ticker_network_down);

            notificationManager = NotificationManagerCompat.from(context);
            progressBuilder = createProgressBuilder(context);
            tickerBuilder = createTickerBuilder(context);
        }
        
        /**
         * Synchronized lazy singleton, built from the first Context passed in; later contexts are
         * ignored.
         */
        public static synchronized PublishNotifier from(Context context) {
            if (instance == null) {
            	instance = new PublishNotifier(context);
            }
            return instance;
        }
        
        private NotificationCompat.Builder createProgressBuilder(Context context) {
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // setOngoing(true) keeps the user from swiping the progress notification away.
            return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(context.getString(R.string.publish_notification_title))
                    .setContentTitle(context.getString(R.string.publish_notification_title))
                    .setContentIntent(intent).setOngoing(true);
        }

        private NotificationCompat.Builder createTickerBuilder(Context context) {
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(tickerStart).setContentTitle(tickerStart).setContentIntent(intent)
                    .setOngoing(true);
        }

        /**
         * The message is not read, and every call returns the same indeterminate bar at 0 of 100.
         */
        public Notification getNotificationForMessage(Message message) {
            return progressBuilder.setProgress(maxProgress, 0, true).build();
        }

        public void updateProgress(long totalBytes, long currentBytes) {
            // Multiplying before dividing keeps integer precision, e.g. 500 of 2000 bytes gives
            // 50000 / 2000 = 25. A totalBytes of 0 throws ArithmeticException, and a negative
            // result switches the bar to indeterminate.
            int percentage = (int) (100 * currentBytes / totalBytes);
            notificationManager.notify(
                    PUBLISH_NOTIFICATION_ID,
                    progressBuilder.setProgress(maxProgress, percentage, percentage < 0).build());
        }

        /**
         * Posting and then cancelling the same id flashes the text as a ticker without leaving it
         * in the shade. It also removes whatever progress notification was showing under that id.
         */
        public void showTicker(CharSequence text) {
            notificationManager.notify(PUBLISH_NOTIFICATION_ID,
                    tickerBuilder.setTicker(text).setContentTitle(text).build());
            notificationManager.cancel(PUBLISH_NOTIFICATION_ID);
        }

        public void showTickerStart() {
            showTicker(tickerStart);
        }

        public void showTickerDone() {
            showTicker(tickerDone);
        }

        public void showTickerNetworkDown() {
            showTicker(tickerNetworkDown);
        }

        public void showTickerErrorRetry() {
            showTicker(tickerErrorRetry);
        }

        public void showTickerErrorFatal() {
            showTicker(tickerErrorFatal);
        }
    }
    
    /**
     * Inner class, so it reads the service's messageQueue and queuedDraftIds and calls
     * startForeground and stopForeground on the service.
     */
    class PublishThread extends Thread {
        
        public final long retryDelayMs;

        {
            // Pause before retrying after an error: 15000 ms, i.e. 15 seconds.
            retryDelayMs = 15000L;
        }

        /**
         * The loop checks this flag rather than the thread's interrupt status, which is cleared
         * once an InterruptedException is thrown.
         */
        private AtomicBoolean interrupted = new AtomicBoolean(false);
        /**
         * Lets the start ticker show only when the worker moves from background to foreground.
         */
        private boolean isForeground = false;

        /**
         * Package-visible so ProgressForwarder can reach it, and null until run begins.
         */
        PublishNotifier notifier;
        private final MessagePublisher.ProgressListener progressListener;

        public PublishThread() {
            progressListener = new ProgressForwarder(this);
            setPriority(Thread.MAX_PRIORITY);
        }

        /**
         * Runs on the worker when its queue is empty, and on the main thread via
         * ensureThreadRunning.
         */
        public void reloadQueue() {
            List<Message> messages = MessageDao.getAllDrafts();
            for (Message message : messages) {
                message.setDraftImageString(message.draftImageString);
                // Ids already queued are skipped. An id is recorded before offerLast and dropped
                // again if offerLast fails.
                if (!queuedDraftIds.add(message.draftId)) {
                    continue;
                }
                /*
                 * Queue is full
                 */
                if (!messageQueue.offerLast(message)) {
                    queuedDraftIds.remove(message.draftId);
                    // Once the queue refuses one draft, the remaining drafts are not tried.
                    break;
                }
            }
        }

        @Override
        public void interrupt() {
            // The flag is set before waking the thread, so the loop condition already reads true
            // when takeFirst or sleep throws.
            interrupted.set(true);
            super.interrupt();
        }

        @Override
        public void run() {
            // When true and a message is held, the next pass republishes that message instead of
            // taking a new one.
            boolean isRetrying = false;

            Message currentMessage = null;
            // Built with the service as Context; progress callbacks depend on this assignment
            // happening first.
            notifier = new PublishNotifier(PublishService.this);

            while (!interrupted.get()) {
                try {
                    /*
                     * Take the next message from the queue unless the previous
                     * one is to be retried.
                     */
                    if (isRetrying && currentMessage != null) {
                        // Cleared so each retry happens once, and a new failure must set it again.
                        isRetrying = false;
                    } else {
                        // Drafts already queued or in flight are skipped by reloadQueue through
                        // queuedDraftIds.
                        if (messageQueue.size() <= 0) {
                            reloadQueue();
                        }

                        if (messageQueue.size() <= 0) {
                            // With nothing to publish, the service leaves the foreground before
                            // blocking in takeFirst.
                            stopForeground(true);
                            isForeground = false;
                        }

                        // Blocks until a message arrives; an interrupt ends the wait with
                        // InterruptedException.
                        currentMessage = messageQueue.takeFirst();
                    }

                    /*
                     * Run in the foreground while publishing
                     */
                    if (!isForeground) {
                        // Shown only on the first message after leaving the foreground, not
                        // between back-to-back uploads.
                        notifier.showTickerStart();
                    }
                    // Called on every pass, including retries, under the same id the progress and
                    // ticker notifications use.
                    startForeground(PublishNotifier.PUBLISH_NOTIFICATION_ID,
                            notifier.getNotificationForMessage(currentMessage));
                    isForeground = true;

                    // An interrupt that arrives between taking a message and uploading it aborts
                    // before the upload starts.
                    throwIfInterrupted();

                    // Blocks for the whole upload and reports progress through progressListener to
                    // the notifier.
                    MessagePublisher.publishMessage(currentMessage, progressListener);

                    notifier.showTickerDone();

                    // A successful publish frees the id. Unless the failure ends the thread, a draft
                    // that failed keeps its id in the set for the life of this service, so
                    // reloadQueue skips it.
                    queuedDraftIds.remove(currentMessage.draftId);

                    // Turns a stop request during the upload into the InterruptedException path
                    // once the upload has finished.
                    throwIfInterrupted();
                } catch (InterruptedException e) {
                    // The loop then exits, because interrupt() set the flag before waking the
                    // thread.
                    stopForeground(true);
                    notifier.showTickerErrorRetry();
                    LogUtils.w("Interrupted..");
                } catch (ApiException e) {
                    LogUtils.w("Hzb Exception caught", e);

                    int code = e.getCode();

                    // Defaults: keep running, leave the foreground, and wait retryDelayMs before
                    // the next pass.
                    boolean terminateThread = false;
                    boolean stopService = true;
                    boolean waitForRetry = true;

                    // Example: 3500, 3601 and 3602 retry the same message after 15 s. 3401 and
                    // 3603 end the thread. Another 3xxx code such as 3100 marks the draft and
                    // moves straight to the next message while staying foreground. A code outside
                    // 3000 to 3999 retries after the delay.
                    if (code >= 3000 && code <= 3999) {
                        switch (code) {
                            case 3500:
                                notifier.showTickerErrorRetry();
                                isRetrying = true;
                                break;

                            case 3401: {
                                terminateThread = true;
                                stopService = true;
                                break;
                            }

                            case 3601:
                            case 3602:
                                notifier.showTickerErrorRetry();
                                isRetrying = true;
                                break;

                            case 3603:
                                notifier.showTickerNetworkDown();
                                isRetrying = false;
                                terminateThread = true;
                                break;

                            default:
                            	// 其他3000-3999的错误码
                                stopService = false;
                                isRetrying = false;
                                // Neither the sleep nor a retry happens, so the next pass takes
                                // the next queued message at once.
                                waitForRetry = isRetrying;
                                notifier.showTickerErrorFatal();
                                MessageDao.updateDraftStatus(currentMessage, 10);
                                break;
                        }
                    } else {
                        notifier.showTickerErrorRetry();
                        isRetrying = true;
                    }

                    // Ending the thread overrides any retry or wait chosen above.
                    if (terminateThread) {
                        isRetrying = false;
                        stopService = true;
                        waitForRetry = false;
                    }

                    if (stopService) {
                        stopForeground(true);
                        isForeground = false;
                    }
                    if (terminateThread) {
                        isRetrying = false;
                        // Freeing the id lets a thread started later queue this draft again; break
                        // leaves run, so ensureThreadRunning sees TERMINATED and builds a new
                        // thread.
                        queuedDraftIds.remove(currentMessage.draftId);
                        break;
                    }
                    if (waitForRetry) {
                        try {
                            // An interrupt during this sleep is swallowed, and the loop condition
                            // then sees the flag and exits.
                            sleep(retryDelayMs);
                        } catch (InterruptedException iex) {
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e("Exception caught", e);
                    // A failure thrown before any message was taken leaves currentMessage null, so
                    // the retry check falls through to the queue.
                    isRetrying = true;
                    stopForeground(true);
                    isForeground = false;
                    try {
                        sleep(retryDelayMs);
                    } catch (InterruptedException iex) {
                    }
                }
            }
        }

        private void throwIfInterrupted() throws InterruptedException {
            // Lets the InterruptedException handler do the foreground cleanup for both a flag set
            // mid-upload and one set while blocked.
            if (interrupted.get()) {
                throw new InterruptedException();
            }
        }
    }
}
