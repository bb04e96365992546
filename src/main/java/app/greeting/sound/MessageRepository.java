/*
 * Manages stored messages. User actions change rows in the local cache first, and background
 * passes then push those changes to the remote web service, one active line at a time. Each local
 * action writes a flag value for the chosen ids inside a cacheSession transaction, then schedules
 * a pass that lists ids by that same flag pair and sends a PUT or DELETE. The matching inner
 * callback class then updates the rows again and writes 0 under that flag. fetchMessages pulls
 * every line from the server into the cache through MessagesFetchCallback, after which missing
 * audio files are queued for download via checkMessageAsync. Most changes end by recounting the
 * badge, sending a MessageNotifier event and, for some, refreshing the widget service.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.data.model.MessageData.CallState;
import com.welvelia.android.vvm.data.model.MessageData.MessageStatus;
import com.welvelia.android.vvm.service.VVMWidgetService;

import app.alerting.push.AlertNotifier;
import app.bridge.AppEvents;
import app.data.storage.LineDao;
import app.data.storage.MessageDao;
import app.error.ApiException;
import app.line.model.UserAccount;
import app.net.http.HttpRequest;
import app.net.http.HttpRequester.HttpMethod;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.strings.StringDecoder;
import app.task.queue.Cancelable;
import app.text.StringUtils;
import app.time.TimeFormatter;
import app.ui.FileUtils;
import app.util.BadgeUpdater;
import app.util.exec.ExecutorPool;
import app.util2.PatternFileFilter;
import app.vvm.error.GeneralException;
import app.vvm.error.LoadException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRepository extends BaseApiClient {

    /**
     * Prefix of every request URL built here: the user id, line id and joined message ids are
     * appended to it as path segments.
     */
    public static final String baseUrl;
    /**
     * Directory for message audio files, created lazily by fileOf under the cache directory.
     * clearMessageFiles rebuilds the same path on its own, so the folder name must stay the same
     * in both places.
     */
    public File messageDir;

    static {
        LoggerFactory.getLogger(MessageRepository.class);
        // Set once when the class loads, so every request in the process uses the same base. The
        // trailing slash lets callers append the user id directly.
        baseUrl = StringDecoder.decode("UMUR2") + "/mobile/";
    }

    public MessageRepository(VVMApplication app) {
        super(app);
    }

    /**
     * Removes the files listed in the same messages folder that fileOf writes audio into. It is
     * static so it can run without an instance. listFiles returns null when the folder is missing
     * or unreadable, hence the guard, and a failed delete is ignored.
     */
    public static void clearMessageFiles(Context context) {
        File boxDir = new File(FileUtils.getCacheDirectory(context), "messages");
        File[] files = boxDir.listFiles(new PatternFileFilter(".*", ".*"));
        if (files != null) {
            for (File cur : files) {
                cur.delete();
            }
        }
    }

    /**
     * Clears data of inactive lines and all audio files, and stores 0 as the message update date.
     * It then recounts the badge and sends event 5 so open lists reload, before the widget is
     * reset.
     */
    public void reset() {
        new MessageDao(this.cacheSession).deleteInactiveLines();
        clearMessageFiles(this.application);
        VvmPreferences.setMessageUpdateDate(this.application, 0L);
        updateBadgeAsync();
        MessageNotifier.getInstance().sendEvent(5);
        // the lines are gone: the widget shows its inactive layout
        VVMWidgetService.startWidgetService(this.application,
                new Intent(this.application, VVMWidgetService.class).setAction("com.welvelia.android.vvm.widget_reset"));
    }

    /**
     * Synchronous count taken from countUnread. countAllMessages runs the same query, and that is
     * the one updateBadgeAsync uses.
     */
    public int countMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        return dao.countUnread();
    }

    /**
     * Wraps countMessages in a LegacyRequestTask that the settings executor runs with the caller's
     * delay and retry. The count is put into the task's result field for the callback, and the
     * returned Cancelable is the task itself.
     */
    public Cancelable countMessagesAsync(int delay, int retry, ActionCallback callback,
                                         Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws ApiException {
                result = countMessages();
                return true;
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Archives one message in the background. Like the other user-action wrappers, it fixes the
     * retry argument at 1 instead of taking it from the caller.
     */
    public Cancelable archiveMessageAsync(MessageData msgData, int delay, ActionCallback callback,
                                          Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return archiveMessage(msgData);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    public Cancelable deleteMessagesAsync(List<MessageData> msgDataList, int delay,
                                          ActionCallback callback, Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return deleteMessages(msgDataList);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    /**
     * Maps a message id to its audio file and recreates the folder on any call that finds it
     * missing. The name is lowercased with Locale.US so the result does not depend on the device
     * language: id AB12 gives ab12.amr. Because case is dropped, two ids differing only in case
     * map to one file.
     */
    public final File fileOf(String msgId) {
        if (this.messageDir == null) {
            this.messageDir = new File(FileUtils.getCacheDirectory(this.application), "messages");
        }
        if (!this.messageDir.exists()) {
            this.messageDir.mkdirs();
        }
        return new File(this.messageDir,
                (msgId + ".AMR").toLowerCase(Locale.US));
    }

    /**
     * Builds a spoken description from three parts appended in order: an opening phrase, a sender
     * phrase and a date phrase. The text is stored on messages through setSoundId by
     * checkLocalMessages and getMessage.
     */
    public final String describeMessage(MessageData msg) {
        StringBuilder sb = new StringBuilder();
        String who = msg.getCaller();

        CallState state = msg.getCallState();
        // hasLength picks between the with-audio and no-audio phrases, and NEW_MSG picks the new
        // variant of each, giving four possible openings.
        if (msg.hasLength()) {
            sb.append(state == CallState.NEW_MSG ? this.application.getText(
                    R.string.inbox_new_message_desc)
                    : this.application.getText(R.string.inbox_message_desc));
        } else {
            sb.append(state == CallState.NEW_MSG ? this.application.getText(
                    R.string.inbox_new_no_message_desc)
                    : this.application.getText(R.string.inbox_no_message_desc));
        }

        // A welcome message never names a sender. Otherwise, a non-anonymous caller with a
        // non-empty value is shown by contact name when one exists, else by the raw caller value.
        // Anonymous or empty callers get the unknown phrase.
        if (msg.isWelcome()) {
            sb.append(this.application.getText(R.string.inbox_welcome_msg_desc));
        } else {
            if (!msg.isAnonymous() && who.length() > 0) {
                String contactName = msg.getCallerName();
                if (!TextUtils.isEmpty(contactName)) {
                    who = contactName;
                }
                if (!TextUtils.isEmpty(who)) {
                    sb.append(this.application.getString(R.string.inbox_from_contact_desc, who));
                }
            } else {
                sb.append(this.application.getText(R.string.inbox_from_unknown_desc));
            }
        }

        Calendar today = new GregorianCalendar();
        Calendar dateMsg = new GregorianCalendar();
        Calendar yesterday = new GregorianCalendar();
        // add rolls the month and year when needed. On 1 January this gives 31 December of the
        // year before, so the three-field match below still finds yesterday's messages.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        dateMsg.setTimeInMillis(msg.getCallDate());
        String callDate;
        // Day, month and year must all match. Comparing only the day would treat the 5th of last
        // month as today.
        if ((today.get(Calendar.DAY_OF_MONTH) == dateMsg.get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == dateMsg.get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == dateMsg.get(Calendar.YEAR))) {
            String time = TimeFormatter.getInstance(this.application).formatAccessibilityTime(
                    dateMsg);
            callDate = this.application.getString(R.string.inbox_today_desc, time);

        } else if ((yesterday.get(Calendar.DAY_OF_MONTH) == dateMsg.get(Calendar.DAY_OF_MONTH)
                && yesterday.get(Calendar.MONTH) == dateMsg.get(Calendar.MONTH)
                && yesterday.get(Calendar.YEAR) == dateMsg.get(Calendar.YEAR))) {
            String time = TimeFormatter.getInstance(this.application).formatAccessibilityTime(
                    dateMsg);
            callDate = this.application.getString(R.string.inbox_yesterday_desc, time);

        } else {
            String time = TimeFormatter.getInstance(this.application).formatAccessibilityTime(
                    dateMsg);
            // Calendar.MONTH is zero-based, so 1 is added. A call on 7 March passes day 7 and
            // month 2 + 1 = 3 to the format, followed by the time.
            callDate = this.application.getString(R.string.inbox_date_desc,
                    dateMsg.get(Calendar.DAY_OF_MONTH),
                    dateMsg.get(Calendar.MONTH) + 1, time);
        }

        sb.append(callDate);

        return sb.toString();
    }

    /**
     * Sends callState AUN_MSG for the given ids. UnreadCallback also gets the line id because its
     * DAO update needs it. A JSONException from put is rethrown as GeneralException with code -3,
     * the same conversion every PUT builder here uses.
     */
    public final boolean putRemoteAun(String lineId, List<String> msgIds) throws ApiException {
        JSONObject data = new JSONObject();
        try {
            data.put("callState", CallState.AUN_MSG);
        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        }
        return putRemoteMessage(msgIds, lineId, data, new UnreadCallback(lineId, msgIds));
    }

    /**
     * Sends one DELETE for all ids on a line, with the ids joined by slashes into the path: ids a
     * and b on line L give .../line/L/message/a/b. No request body is passed. DeleteCallback
     * removes the rows locally once the reply comes back.
     */
    public final boolean deleteRemote(ArrayList<String> msgIds, String lineId) throws ApiException {
        String userId = this.application.getContactStore().getUserId();
        String ids = StringUtils.join(msgIds, "/");
        String url = baseUrl + userId + "/line/" + lineId + "/message/" + ids;
        HttpRequest req = new HttpRequest(url);
        req.setMethod(HttpMethod.DELETE);
        req.setBody("ws_middle_message_delete");
        return execute2(req, null, new DeleteCallback(msgIds));
    }

    /**
     * In one transaction, writes 65 under 65 for each id and moves it to trash.
     * deleteRemoteMessages later selects ids by the pair 64/64. The commit comes before the remote
     * pass is scheduled, so that pass reads the new flags.
     */
    public boolean deleteMessages(List<MessageData> msgDataList) {
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 65, 65);
            dao.moveToTrash(msgData.getMessageId());
        }
        this.cacheSession.commitTransaction();

        // Delay 98, retry 0 and no callback. The remote pass runs on its own, and its failures are
        // absorbed by its per-line catch.
        deleteRemoteMessagesAsync(98, 0, null);

        updateBadgeAsync();
        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    /**
     * Shared PUT for every state change. The JSON body carries only the changed fields, and the
     * callback decides what to write locally. The URL layout matches deleteRemote, so a batch of
     * ids goes out as one request per line.
     */
    public final boolean putRemoteMessage(List<String> msgIds, String lineId, JSONObject data,
                                          JsonCallback callback) throws ApiException {
        String userId = this.application.getContactStore().getUserId();
        String ids = StringUtils.join(msgIds, "/");

        String url = baseUrl + userId + "/line/" + lineId + "/message/" + ids;
        HttpRequest req = new HttpRequest(url);
        req.setMethod(HttpMethod.PUT);
        req.setBody("ws_middle_message_put");
        return execute2(req, RequestBody.create(MediaType.parse("application/json"), data.toString()),
                callback);
    }

    /**
     * Runs checkMessage on ExecutorPool.SINGLE_EXECUTOR. An ApiException becomes false, and
     * onPostExecute ignores the result, so callers get no signal that a download failed to start.
     */
    public AsyncTask<MessageData, Void, Boolean> checkMessageAsync(final MessageData msgData) {
        return new AsyncTask<MessageData, Void, Boolean>() {
            @Override
            public Boolean doInBackground(MessageData... params) {
                try {
                    return checkMessage(msgData);
                } catch (ApiException e) {
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean result) {
                // Nothing to do
            }

        }.executeOnExecutor(ExecutorPool.SINGLE_EXECUTOR, msgData);
    }

    /**
     * Background form of fetchMessages with the caller's delay and retry. The callback receives
     * the task's outcome but no result value.
     */
    public Cancelable fetchMessagesAsync(int delay, int retry, ActionCallback callback,
                                         Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return fetchMessages();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Background form of restoreMessages, with retry fixed at 1.
     */
    public Cancelable restoreMessagesAsync(List<MessageData> msgDataList, int delay,
                                           ActionCallback callback, Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return restoreMessages(msgDataList);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    /**
     * GETs every line's messages for the current user, and MessagesFetchCallback does all parsing
     * and storing. It returns true whatever execute2 returns, so only a thrown ApiException makes
     * the task fail.
     */
    public boolean fetchMessages() throws ApiException {
        String userId = this.application.getContactStore().getUserId();
        String url = baseUrl + userId + "/messages";
        HttpRequest req = new HttpRequest(url);
        req.setMethod(HttpMethod.GET);
        req.setBody("ws_middle_messages_get");
        execute2(req, null, new MessagesFetchCallback());
        return true;
    }

    /**
     * Sends callState ARC_MSG with no folder. restoreRemote and trashRemote send the same state
     * plus a folder, so the folder field is what tells these three requests apart.
     */
    public final boolean archiveRemote(ArrayList<String> msgIds, String lineId) throws ApiException {
        JSONObject data = new JSONObject();
        try {
            data.put("callState", CallState.ARC_MSG);
        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        }
        return putRemoteMessage(msgIds, lineId, data, new ArchiveCallback(msgIds));
    }

    /**
     * Writes 16 under 16 and marks each message important in one transaction. syncRemoteImportant
     * then picks ids by that same pair, and ImportantCallback writes 0 under 16 after the server
     * replies.
     */
    public boolean importMessages(List<MessageData> msgDataList) {
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 16, 16);
            dao.markImportant(msgData.getMessageId());
        }

        this.cacheSession.commitTransaction();

        syncRemoteImportantAsync(98, 0, null);

        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    /**
     * The task result is listPendingMessages, meaning every stored message, while
     * listPendingMessagesAsync below returns listMessages, the trash list.
     */
    public Cancelable listMessagesAsync(int delay, int retry, ActionCallback callback,
                                        Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws ApiException {
                result = listPendingMessages();
                return true;
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    public Cancelable moveMessagesAsync(List<MessageData> msgDataList, int delay,
                                        ActionCallback callback, Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return moveMessages(msgDataList);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    /**
     * Returns the trash messages after checkLocalMessages has set their file paths and
     * descriptions and queued any download they need.
     */
    public ArrayList<MessageData> listMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        ArrayList<MessageData> inbox = dao.getTrashMessages();
        checkLocalMessages(dao, inbox);
        return inbox;
    }

    /**
     * Starts an AttachmentDownloader that writes to the file fileOf gives for this id. A message
     * URL that does not parse becomes GeneralException with code -3 before anything is downloaded.
     */
    public final void downloadMessage(MessageData msgData) throws ApiException {
        String messageId = msgData.getMessageId();
        try {
            URL url = new URL(msgData.getMessageUrl());
            AttachmentDownloader downloader = new AttachmentDownloader(this.application.getConfigStore(),
                    this.fileOf(messageId), url,
                    this.application, messageId);
            downloader.start();
        } catch (MalformedURLException e) {
            throw new GeneralException(-3, e);
        }
    }

    /**
     * Sends ARC_MSG with folder Inbox. RestoreInboxCallback then writes 0 under 8 for the ids.
     */
    public final boolean restoreRemote(ArrayList<String> msgIds, String lineId) throws ApiException {
        JSONObject data = new JSONObject();
        try {
            data.put("callState", CallState.ARC_MSG);
            data.put("folder", "Inbox");
        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        }
        return putRemoteMessage(msgIds, lineId, data, new RestoreInboxCallback(msgIds));
    }

    /**
     * Mirror of importMessages: it writes 32 under 32 and calls markNotImportant.
     * syncRemoteUnimportant picks the same pair, and MoveCallback writes 0 under 32.
     */
    public boolean unimportMessages(List<MessageData> msgDataList) {
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 32, 32);
            dao.markNotImportant(msgData.getMessageId());
        }
        this.cacheSession.commitTransaction();
        syncRemoteUnimportantAsync(98, 0, null);
        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    /**
     * Background form of listMessages with the caller's delay and retry. Its result field holds
     * the trash list.
     */
    public Cancelable listPendingMessagesAsync(int delay, int retry, ActionCallback callback,
                                               Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws ApiException {
                result = listMessages();
                return true;
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    public Cancelable trashMessagesAsync(List<MessageData> msgDataList, int delay,
                                         ActionCallback callback, Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return trashMessages(msgDataList);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    /**
     * Returns every stored message, prepared by checkLocalMessages in the same way as
     * listMessages.
     */
    public ArrayList<MessageData> listPendingMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        ArrayList<MessageData> pending = dao.getAllMessages();
        checkLocalMessages(dao, pending);
        return pending;
    }

    /**
     * Prepares each message for display, and changes the passed objects in place. It stores the
     * audio path through setTranscript, queues checkMessageAsync, then stores the describeMessage
     * text through setSoundId.
     */
    private void checkLocalMessages(MessageDao dao, ArrayList<MessageData> msgList) {
        for (MessageData msgData : msgList) {

            File file = fileOf(msgData.getMessageId());
            msgData.setTranscript(file.toString());

            // A COMPLETE message whose audio file is gone has its download reset and its status
            // set to ONGOING before checkMessageAsync is queued. The check then sees a
            // non-COMPLETE status and may start a fresh download.
            if (msgData.getStatus() == MessageStatus.COMPLETE
                    && !new File(msgData.getTranscript()).exists()) {
                // Audio file is missing: download it again
                dao.resetDownload(msgData.getMessageId());
                msgData.setStatus(MessageStatus.ONGOING);
            }
            checkMessageAsync(msgData);
            msgData.setSoundId(describeMessage(msgData));
        }
    }

    /**
     * Starts a download only for a message that has a length and is not COMPLETE, and at most once
     * a minute per message. It returns true even when nothing is started.
     */
    public boolean checkMessage(MessageData msgData) throws ApiException {
        if (msgData.getStatus() != MessageStatus.COMPLETE && msgData.hasLength()) {
            MessageDao dao = new MessageDao(this.cacheSession);
            String msgId = msgData.getMessageId();
            boolean downloadNew;

            // Start a new download only if none was started during the last minute
            this.cacheSession.beginTransaction();
            long startDate = dao.getDownloadStartTime(msgId);
            // 60000 ms is one minute. A start time 61 s old gives 61000 > 60000 and a new
            // download, while one 20 s old gives 20000 and is skipped. The read and the mark sit
            // in one transaction, so the mark is committed together with the decision.
            if (System.currentTimeMillis() - startDate > 60000L) {
                downloadNew = true;
                dao.markDownloadStarted(msgId);
            } else {
                downloadNew = false;
            }
            this.cacheSession.commitTransaction();

            // The download and event 6 with the id run after the commit. If downloadMessage
            // throws, the start time is already marked, so the next attempt waits out the minute.
            if (downloadNew) {
                downloadMessage(msgData);
                MessageNotifier.getInstance().sendEvent(6,
                        msgData.getMessageId());
            }
        }
        return true;
    }

    /**
     * Moves the ids to the Trash folder on the server. TrashCallback then marks them deleted
     * locally and writes 0 under 1.
     */
    public final boolean trashRemote(ArrayList<String> msgIds, String lineId) throws ApiException {
        JSONObject data = new JSONObject();
        try {
            data.put("callState", CallState.ARC_MSG);
            data.put("folder", "Trash");
        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        }
        return putRemoteMessage(msgIds, lineId, data, new TrashCallback(msgIds));
    }

    /**
     * Writes 4 under 4 per id. markRemoteArchivedAsync then runs markRemoteAunAll, which lists ids
     * by 4/4 and sends AUN_MSG for each. Unlike archive or trash, no badge recount follows.
     */
    public boolean moveMessages(List<MessageData> msgDataList) {
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 4, 4);
        }
        this.cacheSession.commitTransaction();

        markRemoteArchivedAsync(98, 0, null);

        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    /**
     * Background form of importMessages, with retry fixed at 1.
     */
    public Cancelable importMessagesAsync(List<MessageData> msgDataList, int delay,
                                          ActionCallback callback, Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return importMessages(msgDataList);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    /**
     * Runs syncRemoteImportant with the caller's delay and retry. importMessages schedules it with
     * delay 98 and retry 0.
     */
    public Cancelable syncRemoteImportantAsync(int delay, int retry, ActionCallback callback,
                                               Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return syncRemoteImportant();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Same preparation as checkLocalMessages, but for the newest message only. Returns null when
     * the DAO has no message.
     */
    public MessageData getMessage() {
        MessageDao dao = new MessageDao(this.cacheSession);
        MessageData lastMsg = dao.getLastMessage();
        if (lastMsg != null) {
            File file = fileOf(lastMsg.getMessageId());
            lastMsg.setTranscript(file.toString());
            if (lastMsg.getStatus() == MessageStatus.COMPLETE
                    && !new File(lastMsg.getTranscript()).exists()) {
                // Audio file is missing: download it again
                dao.resetDownload(lastMsg.getMessageId());
                lastMsg.setStatus(MessageStatus.ONGOING);
            }
            checkMessageAsync(lastMsg);
            lastMsg.setSoundId(describeMessage(lastMsg));
        }
        return lastMsg;
    }

    /**
     * Delegates to the batch path, so a single archive also cancels AlertNotifier notifications
     * and schedules the remote pass.
     */
    public boolean archiveMessage(MessageData msgData) {
        return archiveMessages(Collections.singletonList(msgData));
    }

    /**
     * important is sent as the string true, not as a JSON boolean. ImportantCallback marks the ids
     * important again and writes 0 under 16.
     */
    public final boolean setRemoteImportant(ArrayList<String> msgIds, String lineId)
            throws ApiException {
        JSONObject data = new JSONObject();
        try {
            data.put("important", "true");
        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        }
        return putRemoteMessage(msgIds, lineId, data, new ImportantCallback(msgIds));
    }

    /**
     * Writes 8 under 8 and moves each id to the inbox. restoreRemoteInbox lists ids by 8/8, and
     * RestoreInboxCallback writes 0 under 8.
     */
    public boolean restoreMessages(List<MessageData> msgDataList) {
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 8, 8);
            dao.moveToInbox(msgData.getMessageId());
        }
        this.cacheSession.commitTransaction();

        restoreRemoteInboxAsync(98, 0, null);

        updateBadgeAsync();
        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    /**
     * Count used for the app badge by updateBadgeAsync. It runs the same DAO query as
     * countMessages.
     */
    public int countAllMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        return dao.countUnread();
    }

    /**
     * Runs syncRemoteUnimportant with the caller's delay and retry. unimportMessages schedules it
     * with delay 98 and retry 0.
     */
    public Cancelable syncRemoteUnimportantAsync(int delay, int retry, ActionCallback callback,
                                                 Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return syncRemoteUnimportant();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    public Cancelable unimportMessagesAsync(List<MessageData> msgDataList, int delay,
                                            ActionCallback callback, Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return unimportMessages(msgDataList);
            }
        };
        this.application.getSettings().execute(task, delay, 1);
        return task;
    }

    /**
     * Sends important as the string false. The reply is handled by MoveCallback, which marks the
     * ids not important and writes 0 under 32.
     */
    public final boolean setRemoteUnimportant(ArrayList<String> msgIds, String lineId)
            throws ApiException {
        JSONObject data = new JSONObject();
        try {
            data.put("important", "false");
        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        }
        return putRemoteMessage(msgIds, lineId, data, new MoveCallback(msgIds));
    }

    /**
     * Writes 1 under 1 and moves each id to trash. trashRemoteMessages lists ids with the pair
     * 65/1, and TrashCallback writes 0 under 1 once the server confirms.
     */
    public boolean trashMessages(List<MessageData> msgDataList) {
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 1, 1);
            dao.moveToTrash(msgData.getMessageId());
        }
        this.cacheSession.commitTransaction();

        trashRemoteMessagesAsync(98, 0, null);

        updateBadgeAsync();
        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    public Cancelable deleteRemoteMessagesAsync(int delay, int retry, ActionCallback callback,
                                                Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return deleteRemoteMessages();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * For each active line, sends one DELETE with the ids listed by 64/64. Lines with no ids or an
     * empty line id are skipped. An ApiException on one line does not stop the others, and the
     * method always returns true, so the task never reports failure.
     */
    public boolean deleteRemoteMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            try {
                String lineId = line.getLineId();
                ArrayList<String> msgIds = dao.listMessageIds(lineId, 64, 64);
                if (!msgIds.isEmpty() && !TextUtils.isEmpty(lineId)) {
                    deleteRemote(msgIds, lineId);
                }
            } catch (ApiException e) {
                // Ignore and go on with the next line
            }
        }
        return true;
    }

    /**
     * Cancels all AlertNotifier notifications first, then writes 2 under 2. archiveRemoteMessages,
     * run through markRemoteReadAsync, lists ids by 2/2 and sends ARC_MSG.
     */
    public boolean archiveMessages(List<MessageData> msgDataList) {
        AlertNotifier.cancelAll(this.application);
        MessageDao dao = new MessageDao(this.cacheSession);
        this.cacheSession.beginTransaction();
        for (MessageData msgData : msgDataList) {
            dao.updateFlags(msgData.getMessageId(), 2, 2);
        }
        this.cacheSession.commitTransaction();

        markRemoteReadAsync(98, 0, null);

        updateBadgeAsync();
        MessageNotifier.getInstance().sendEvent(5);
        return true;
    }

    public Cancelable restoreRemoteInboxAsync(int delay, int retry, ActionCallback callback,
                                              Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return restoreRemoteInbox();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Same per-line loop as deleteRemoteMessages, with the pair 8/8 and restoreRemote. A failing
     * line is skipped and the result is always true.
     */
    public boolean restoreRemoteInbox() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            try {
                String lineId = line.getLineId();
                ArrayList<String> msgIds = dao.listMessageIds(lineId, 8, 8);
                if (!msgIds.isEmpty() && !TextUtils.isEmpty(lineId)) {
                    restoreRemote(msgIds, lineId);
                }
            } catch (ApiException e) {
                // Ignore and go on with the next line
            }
        }
        return true;
    }

    public Cancelable trashRemoteMessagesAsync(int delay, int retry, ActionCallback callback,
                                               Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return trashRemoteMessages();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Same per-line loop with the pair 65/1 and trashRemote. Lines with no listed ids send
     * nothing.
     */
    public boolean trashRemoteMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            try {
                String lineId = line.getLineId();
                ArrayList<String> msgIds = dao.listMessageIds(lineId, 65, 1);
                if (!msgIds.isEmpty() && !TextUtils.isEmpty(lineId)) {
                    trashRemote(msgIds, lineId);
                }
            } catch (ApiException e) {
                // Ignore and go on with the next line
            }
        }
        return true;
    }

    /**
     * Despite the wrapper's name, the task runs archiveRemoteMessages, the ARC_MSG pass for ids
     * listed by 2/2.
     */
    public Cancelable markRemoteReadAsync(int delay, int retry, ActionCallback callback,
                                                 Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return archiveRemoteMessages();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Per-line loop that sends ARC_MSG for ids listed by 2/2. ArchiveCallback marks them archived
     * and writes 0 under 2.
     */
    public boolean archiveRemoteMessages() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            try {
                String lineId = line.getLineId();
                ArrayList<String> msgIds = dao.listMessageIds(lineId, 2, 2);
                if (!msgIds.isEmpty() && !TextUtils.isEmpty(lineId)) {
                    archiveRemote(msgIds, lineId);
                }
            } catch (ApiException e) {
                // Ignore and go on with the next line
            }
        }
        return true;
    }

    /**
     * The task runs markRemoteAunAll, the AUN_MSG pass for ids listed by 4/4.
     */
    public Cancelable markRemoteArchivedAsync(int delay, int retry, ActionCallback callback,
                                         Object... params) {
        LegacyRequestTask task = new LegacyRequestTask(callback, params) {
            @Override
            public boolean execute() throws Exception {
                return markRemoteAunAll();
            }
        };
        this.application.getSettings().execute(task, delay, retry);
        return task;
    }

    /**
     * Unlike the other passes, this one sends one PUT per message, each with a one-element list,
     * and catches ApiException per message, so one failing id does not block the rest of its line.
     * Lines with an empty id are skipped before listing.
     */
    public boolean markRemoteAunAll() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            String lineId = line.getLineId();
            if (!TextUtils.isEmpty(lineId)) {
                List<String> msgIds = dao.listMessageIds(lineId, 4, 4);
                for (String msgId : msgIds) {
                    try {
                        this.putRemoteAun(lineId, Collections.singletonList(msgId));
                    } catch (ApiException e) {
                        // Ignore and go on with the next message
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sends important=true for ids listed by 16/16 on each active line. The empty line-id check
     * runs before listing, and one line's ApiException does not stop the others.
     */
    public boolean syncRemoteImportant() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            try {
                String lineId = line.getLineId();
                if (!TextUtils.isEmpty(lineId)) {
                    ArrayList<String> msgIds = dao.listMessageIds(lineId, 16, 16);
                    if (!msgIds.isEmpty() && !TextUtils.isEmpty(lineId)) {
                        setRemoteImportant(msgIds, lineId);
                    }
                }
            } catch (ApiException e) {
                // Ignore and go on with the next line
            }
        }
        return true;
    }

    /**
     * Counts in the background on POOL_EXECUTOR and applies the badge in onPostExecute, which
     * AsyncTask runs on the main thread. The started task is returned so callers can keep or
     * cancel it.
     */
    public AsyncTask updateBadgeAsync() {
        return new AsyncTask<Void, Void, Integer>() {
            @Override
            public Integer doInBackground(Void... voids) {
                return countAllMessages();
            }

            @Override
            public void onPostExecute(Integer result) {
                BadgeUpdater.updateBadge(MessageRepository.this.application, result);
            }
        }.executeOnExecutor(ExecutorPool.POOL_EXECUTOR);
    }

    /**
     * Sends important=false for ids listed by 32/32 on each active line, skipping lines with no
     * ids or an empty id. The result is always true.
     */
    public boolean syncRemoteUnimportant() {
        MessageDao dao = new MessageDao(this.cacheSession);
        LineDao lineDao = new LineDao(this.cacheSession);
        List<UserAccount> lines = lineDao.findActive();
        for (UserAccount line : lines) {
            try {
                String lineId = line.getLineId();
                if (!TextUtils.isEmpty(lineId)) {
                    ArrayList<String> msgIds = dao.listMessageIds(lineId, 32, 32);
                    if (!msgIds.isEmpty() && !TextUtils.isEmpty(lineId)) {
                        setRemoteUnimportant(msgIds, lineId);
                    }
                }
            } catch (ApiException e) {
                // Ignore and go on with the next line
            }
        }
        return true;
    }

    /**
     * Parses the GET reply, in which result.lines holds one object per line, each with a lineId
     * and a messages array.
     */
    public class MessagesFetchCallback implements JsonCallback {

        public MessagesFetchCallback() {
            LoggerFactory.getLogger(MessagesFetchCallback.class);
        }

        @Override
        public void onResult(JSONObject response) throws ApiException {
            // Without a result object, nothing is stored, and no badge, event or widget refresh
            // happens.
            JSONObject result = response.optJSONObject("result");
            if (result != null) {
                JSONArray lines = result.optJSONArray("lines");
                if (lines != null) {
                    for (int l = 0; l < lines.length(); ++l) {
                        JSONObject line = null;
                        // An entry that is not a JSON object is skipped rather than failing the
                        // whole reply.
                        try {
                            line = lines.getJSONObject(l);
                        } catch (JSONException e) {
                            //noinspection UnnecessaryContinue
                            continue;
                        }
                        if (line == null) {
                            continue;
                        }
                        // optString gives an empty string when lineId is missing, so the messages
                        // are then stored under an empty line id.
                        String lineId = line.optString("lineId");

                        try {
                            JSONArray messages = line.optJSONArray("messages");
                            // A LoadException covers one line only. It is reported with the line
                            // id, and the loop goes on with the next line, which runs in its own
                            // transaction.
                            storeLineMessages(lineId, messages);


                        } catch (LoadException e) {
                            AppEvents.sendDetailed(MessageRepository.this.application,
                                    "ws_middle_messages_get_line", "error",
                                    MessageRepository.this.formatWsError("unknown", lineId));
                        }
                    }
                }
                // Runs once after all lines, so photos, the badge, event 5 and the widget list are
                // refreshed a single time per fetch.
                MessageRepository.this.application.getSyncManager().updatePhotos();

                MessageRepository.this.updateBadgeAsync();
                MessageNotifier.getInstance().sendEvent(5);
                //Update Widget list
                Intent widgetIntent = new Intent(MessageRepository.this.application, VVMWidgetService.class);
                widgetIntent.setAction("com.welvelia.android.vvm.msg");
                VVMWidgetService.startWidgetService(MessageRepository.this.application, widgetIntent);
            }
        }

        /**
         * Saves the line's messages, removes those stale for this line, then prepares audio
         * downloads. A null array skips all of this and only stamps the update date.
         */
        public final void storeLineMessages(String lineId, JSONArray messages) throws LoadException {
            if (messages != null) {
                MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
                try {
                    MessageRepository.this.cacheSession.beginTransaction();
                    // The timestamp is taken before the saves, so deleteStale gets a cutoff no
                    // later than any save made in this pass.
                    long store = System.currentTimeMillis();
                    for (int i = 0; i < messages.length(); ++i) {

                        dao.saveMessage(lineId, messages.getJSONObject(i));

                    }
                    dao.deleteStale(lineId, store);
                    MessageRepository.this.cacheSession.commitTransaction();
                } catch (JSONException e) {
                    // A JSONException in any element rolls back the whole line, so a half-read
                    // reply does not replace what was stored. It is rethrown as LoadException with
                    // code -3 for onResult to report.
                    MessageRepository.this.cacheSession.rollbackTransaction();
                    throw new LoadException(-3, e);
                }

                // Stamped only after a successful commit. A rolled-back line throws before
                // reaching this line.
                VvmPreferences.setMessageUpdateDate(MessageRepository.this.application,
                        System.currentTimeMillis());

                // Reloads the line's rows from the DAO, so aunCount counts stored messages in
                // AUN_MSG state, not entries of the reply. The count is logged once per line as a
                // string.
                ArrayList<MessageData> pending = dao.getLineMessages(lineId);
                int aunCount = 0;
                for (MessageData data : pending) {
                    if (data.getCallState() == CallState.AUN_MSG) {
                        ++aunCount;
                    }
                    data.setTranscript(fileOf(data.getMessageId()).toString());
                    // A COMPLETE row whose audio file is missing has its download reset before
                    // checkMessageAsync is queued for it.
                    if (data.getStatus() == MessageStatus.COMPLETE
                            && !new File(data.getTranscript()).exists()) {
                        // Audio file is missing: download it again
                        dao.resetDownload(data.getMessageId());
                    }

                    checkMessageAsync(data);
                }

                MessageRepository.this.application.getSessionManager2().logFull("app_monitor",
                        "app_aun_message", null, String.valueOf(aunCount));
            } else {
                // No messages for this line: only the update date is stored
                VvmPreferences.setMessageUpdateDate(MessageRepository.this.application,
                        System.currentTimeMillis());
            }
        }

    }

    /**
     * Removes the local rows for the ids the server deleted, then sends event 11 with the ids
     * joined by commas. It is the only state callback here that also refreshes the widget list.
     */
    public class DeleteCallback implements JsonCallback {

        /**
         * Ids sent in the request, kept so the reply is applied to exactly those rows.
         */
        public final ArrayList<String> messageIds;

        public DeleteCallback(ArrayList<String> messageIds) {
            LoggerFactory.getLogger(DeleteCallback.class);
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            for (String id : this.messageIds) {
                dao.deleteMessage(id);
            }
            MessageRepository.this.cacheSession.commitTransaction();

            String msgIdsStr = StringUtils.join(this.messageIds, ",");
            MessageNotifier.getInstance().sendEvent(11, msgIdsStr);

            // Update widget
            Intent widgetIntent = new Intent(MessageRepository.this.application, VVMWidgetService.class);
            widgetIntent.setAction("com.welvelia.android.vvm.msg");
            VVMWidgetService.startWidgetService(MessageRepository.this.application, widgetIntent);
        }
    }

    /**
     * Applies a confirmed trash move: each id is marked deleted and has 0 written under 1, in one
     * transaction, before event 11 carries the comma-joined ids.
     */
    public class TrashCallback implements JsonCallback {

        public final ArrayList<String> messageIds;

        public TrashCallback(ArrayList<String> messageIds) {
            LoggerFactory.getLogger(ArchiveCallback.class);
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            for (String id : this.messageIds) {
                dao.markDeleted(id);
                dao.updateFlags(id, 0, 1);
            }
            MessageRepository.this.cacheSession.commitTransaction();

            String msgIdsStr = StringUtils.join(this.messageIds, ",");
            MessageNotifier.getInstance().sendEvent(11, msgIdsStr);
        }
    }

    /**
     * Applies a confirmed important=true: it marks each id important again and writes 0 under 16,
     * so syncRemoteImportant stops listing it.
     */
    public class ImportantCallback implements JsonCallback {

        public final ArrayList<String> messageIds;

        public ImportantCallback(ArrayList<String> messageIds) {
            LoggerFactory.getLogger(ImportantCallback.class);
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            for (String id : this.messageIds) {
                dao.markImportant(id);
                dao.updateFlags(id, 0, 16);
            }
            MessageRepository.this.cacheSession.commitTransaction();

            String msgIdsStr = StringUtils.join(this.messageIds, ",");
            MessageNotifier.getInstance().sendEvent(11, msgIdsStr);
        }
    }

    /**
     * Handles setRemoteUnimportant replies: it marks each id not important and writes 0 under 32,
     * so syncRemoteUnimportant stops listing it.
     */
    public class MoveCallback implements JsonCallback {

        public final ArrayList<String> messageIds;

        public MoveCallback(ArrayList<String> messageIds) {
            LoggerFactory.getLogger(MoveCallback.class);
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            for (String id : this.messageIds) {
                dao.markNotImportant(id);
                dao.updateFlags(id, 0, 32);
            }
            MessageRepository.this.cacheSession.commitTransaction();

            String msgIdsStr = StringUtils.join(this.messageIds, ",");
            MessageNotifier.getInstance().sendEvent(11, msgIdsStr);
        }
    }

    /**
     * Handles archiveRemote replies: it marks each id archived and writes 0 under 2, so
     * archiveRemoteMessages stops listing it.
     */
    public class ArchiveCallback implements JsonCallback {

        public final ArrayList<String> messageIds;

        public ArchiveCallback(ArrayList<String> messageIds) {
            LoggerFactory.getLogger(ArchiveCallback.class);
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            for (String id : this.messageIds) {
                dao.markArchived(id);
                dao.updateFlags(id, 0, 2);
            }
            MessageRepository.this.cacheSession.commitTransaction();

            String msgIdsStr = StringUtils.join(this.messageIds, ",");
            MessageNotifier.getInstance().sendEvent(11, msgIdsStr);
        }

    }

    /**
     * Handles restoreRemote replies. It also calls markArchived, then writes 0 under 8, so
     * restoreRemoteInbox stops listing the ids.
     */
    public class RestoreInboxCallback implements JsonCallback {

        public final ArrayList<String> messageIds;

        public RestoreInboxCallback(ArrayList<String> messageIds) {
            LoggerFactory.getLogger(RestoreInboxCallback.class);
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            for (String id : this.messageIds) {
                dao.markArchived(id);
                dao.updateFlags(id, 0, 8);
            }
            MessageRepository.this.cacheSession.commitTransaction();

            String msgIdsStr = StringUtils.join(this.messageIds, ",");
            MessageNotifier.getInstance().sendEvent(11, msgIdsStr);
        }

    }

    /**
     * Handles putRemoteAun replies for one line. It needs the line id because updateDeleteDate is
     * keyed by line and message.
     */
    public class UnreadCallback implements JsonCallback {

        public final String lineId;
        public final List<String> messageIds;

        public UnreadCallback(String lineId, List<String> messageIds) {
            LoggerFactory.getLogger(UnreadCallback.class);
            this.lineId = lineId;
            this.messageIds = messageIds;
        }

        @Override
        public void onResult(JSONObject response) {
            MessageDao dao = new MessageDao(MessageRepository.this.cacheSession);
            MessageRepository.this.cacheSession.beginTransaction();
            // The delete date is set one year ahead. Calendar.add keeps the day where it can, and
            // 29 February moves to 28 February of the next year.
            Calendar date = Calendar.getInstance();
            date.add(Calendar.YEAR, 1);
            long expire = date.getTimeInMillis();
            for (String id : this.messageIds) {
                dao.updateDeleteDate(this.lineId, id, expire);
                // Writing 0 under 4 keeps markRemoteAunAll from sending the id again. Event 29
                // carries no ids, unlike the event 11 sent by the other callbacks.
                dao.updateFlags(id, 0, 4);
            }
            MessageRepository.this.cacheSession.commitTransaction();
            MessageNotifier.getInstance().sendEvent(29);
        }
    }
}
