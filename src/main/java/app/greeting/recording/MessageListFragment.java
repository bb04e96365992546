/*
 * Runs the message list for both the inbox and the trash. It loads stored messages off the main
 * thread, shows them with banners for the lines' states, plays the opened message, and turns row
 * taps, swipes, player buttons and banner buttons into repository requests. Each request passes
 * this object as its ActionCallback, so a success reloads the list and an error only stops the
 * refresh spinner. Bus events reload the list or start a pending playback. The constructor
 * registers the bus observer and onDestroy unregisters it.
 */
package app.greeting.recording;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.MessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.audio.AudioPlayer;
import app.audio.PlaybackController;
import app.base.ActivityHolder;
import app.contacts.choice.MessageMainView;
import app.data.storage.CallerDao;
import app.data.storage.MessageDao;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.greeting.sound.VvmPreferences;
import app.line.model.CallerInfo;
import app.line.model.ContactRecord;
import app.line.model.UserAccount;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import app.startup.modules.SimCheckModule;
import app.theme.presenter.BaseScreenHost;
import app.ui.ItemGestureHelper;
import app.ui.PlanningFormatter;
import app.ui.adapter.MessageListAdapter;
import app.ui.menu.MenuItemListener;
import app.ui.toolbar.BaseToolbarManager;

/**
 * The inbox and the trash (routes /message and /message/trash): the stored messages, newest
 * first, of the active line (or of every line), pull to refresh, a player for the opened message
 * and its actions.
 */
public class MessageListFragment extends BaseScreenHost<VVMApplication, MessageMainView>
        implements MessageMainView.MessageActionListener, MessageMainView.ErrorActionListener,
        ActionCallback, DefaultMessageObserver, ItemGestureHelper.GestureListener, MenuItemListener {

    /**
     * Told when the playback of the opened message starts, stops or ends.
     */
    public interface PlaybackListener {
        void onPlaybackCompleted();

        void onPlaybackStateChanged(boolean isPlaying);
    }

    /**
     * Set on each createScreen from the route or the arguments. It decides the folder loaded, the
     * delete and swipe actions, and the route that getPermissions reports.
     */
    public boolean trash = false;
    /**
     * Null lists every line's messages. A createScreen call without the key keeps the previous
     * value.
     */
    public String lineNumber = null;
    public MessageListAdapter adapter = null;
    public MessageData currentMessage = null;
    /**
     * Id of the message whose file is being fetched. Event 18 carrying this id plays
     * currentMessage; closePlayer, or opening a message that is already downloaded, clears it.
     */
    public String pendingPlayId = null;
    public PlaybackController playback = null;
    public PlaybackListener playbackListener = null;
    /**
     * Written only through playState. The progress runnable keeps polling the player only while it
     * is true.
     */
    public boolean playing = false;
    public boolean speakerOn = false;
    public boolean bluetoothOn = false;
    /**
     * Bound to the main looper, so progress runs and reposts itself on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The play state of the opened message, shown by the player's play/pause button.
     */
    public final Checkable playState = new Checkable() {
        @Override
        public void setChecked(boolean checked) {
            // Unchecking also reports onPlaybackCompleted, so the listener sees a manual stop and
            // a natural end the same way.
            playing = checked;
            if (screen != null) {
                ((MessageMainView) screen).setPlayPauseState(checked);
            }
            if (playbackListener != null) {
                playbackListener.onPlaybackStateChanged(checked);
                if (!checked) {
                    playbackListener.onPlaybackCompleted();
                }
            }
        }

        @Override
        public boolean isChecked() {
            return playing;
        }

        @Override
        public void toggle() {
            setChecked(!playing);
        }
    };

    public MessageListFragment(ActivityHolder holder, Bundle args) {
        super(holder, args);
        // Registered for the object's whole life; onDestroy holds the matching unregister.
        MessageNotifier.getInstance().registerObserver(this);
    }

    @Override
    public MessageMainView createScreen(final LayoutInflater inflater, final ViewGroup parent, String title, final Bundle args) {
        super.createScreen(inflater, parent, title, args);
        BaseToolbarManager toolbarManager = getOrCreateView(title, args);

        // the hub sends the trash flag; a link (sfrvvm://alert/message/trash) names the route only
        trash = "/message/trash".equals(title) || args != null && args.getBoolean("DISPLAY_TRASH_FOLDER", false);
        if (args != null && args.containsKey("CURRENT_ACTIVE_LINE_NUMBER")) {
            lineNumber = args.getString("CURRENT_ACTIVE_LINE_NUMBER");
        }

        // The view is built once and kept, while the adapter below is rebuilt on every
        // createScreen with the current trash flag.
        if (screen == null) {
            screen = new MessageMainView(activity, inflater, parent, toolbarManager, this, this, false);
        }
        final MessageMainView view = (MessageMainView) screen;
        toolbarManager.setTitle(trash ? R.string.vvm_message_trash_title : R.string.vvm_message_inbox_title);

        if (playback == null) {
            playback = new PlaybackController(activity);
        }
        // The adapter takes the theme from the host activity; the cast requires that activity to
        // be the app's main activity class.
        adapter = new MessageListAdapter(activity, ((SFRVVMMain) activity).isBusinessTheme(), this, view.getMessageList());
        adapter.setTrashMode(trash);
        view.inTrash = trash;
        view.setAdapter(adapter);
        view.setTrashInfoVisible(trash);
        view.attachGestureHelper(this);
        view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull shows the fetching banner and asks for new messages with this object as
                // callback. onSuccess then reloads from the database, and onError2 stops the
                // spinner.
                view.setFetchingBanner(true);
                app.getContactsLoader().fetchMessagesAsync(0, 1, MessageListFragment.this);
            }
        });
        // The first-load progress is hidden in onPostExecute of the load started on the next line.
        view.setFirstLoadProgressVisible(true);
        loadMessages();
        // the roaming state is read again; a change comes back as event 20
        app.getGreetingManager().scheduleRoamingUpdate(0, 2, null);
        return view;
    }

    /**
     * Reads the stored messages of the folder (and of the line, when one is given) and shows them,
     * with the banners of the lines' states: no line, a line whose token is missing or expired,
     * roaming, SIM changed.
     */
    public void loadMessages() {
        // The storage reads run in doInBackground. The task's fields carry callers, lines and
        // flags to onPostExecute, which applies them on the UI thread.
        new AsyncTask<Void, Void, List<MessageData>>() {
            public Map<String, CallerInfo> callers;
            public List<ContactRecord> lines;
            public boolean mobileToken;
            public boolean fixToken;
            public boolean roaming;
            public boolean simChanged;

            @Override
            public List<MessageData> doInBackground(Void... voids) {
                MessageDao dao = new MessageDao(app.getDatabase());
                // Both folders are read whole and then filtered here by mailbox id.
                List<MessageData> all = trash ? dao.getTrashMessages() : dao.getAllMessages();
                List<MessageData> messages = new ArrayList<>();
                for (MessageData message : all) {
                    if (lineNumber == null || lineNumber.equals(message.getMailboxId())) {
                        // The transcript field is set to the path of the message's local audio
                        // file, as given by fileOf.
                        message.setTranscript(app.getContactsLoader().fileOf(message.getMessageId()).toString());
                        // the row's spoken description (caller, state, date)
                        message.setSoundId(app.getContactsLoader().describeMessage(message));
                        messages.add(message);
                    }
                }
                callers = new CallerDao(app.getDatabase()).getAllCallers();
                lines = app.getMessageStore().filterLines(0, true);
                for (ContactRecord line : lines) {
                    // A line lacks a token when its note is empty or its stored CAS validity time
                    // has already passed. The |= keeps a flag true once any line of that civility
                    // lacks one: with two mobile lines, one valid and one expired, mobileToken is
                    // still true.
                    boolean noToken = TextUtils.isEmpty(line.getNote())
                            || VvmPreferences.getCasValidity(app, line.getPhoneNumber()) < System.currentTimeMillis();
                    mobileToken |= noToken && line.getCivility() == UserAccount.Civility.M;
                    fixToken |= noToken && line.getCivility() == UserAccount.Civility.F;
                }
                roaming = app.getGreetingManager().isRoaming();
                simChanged = SimCheckModule.isSimChanged(VvmPreferences.getSimStatus(app), SimCheckModule.readSimInfo(app));
                return messages;
            }

            @Override
            public void onPostExecute(List<MessageData> messages) {
                // The screen may have been released while the task ran; in that case nothing is
                // shown.
                if (screen == null) {
                    return;
                }
                MessageMainView view = (MessageMainView) screen;
                view.setFirstLoadProgressVisible(false);
                view.stopRefresh();
                view.setBannerText(PlanningFormatter.formatLastRefresh(app, VvmPreferences.getMessageUpdateDate(app)));
                view.setNoLineState(lines.isEmpty());
                view.setMobileTokenError(mobileToken);
                view.setFixTokenError(fixToken);
                view.setRoamingVisible(roaming);
                view.setSimChangedVisible(simChanged);
                adapter.setContacts(callers);
                adapter.setData(messages, new ArrayList<>());
                adapter.notifyDataSetChanged();
                // The inbox tells once about the messages whose delete date comes within days.
                if (!trash && !VvmPreferences.isExpiringMessagesDisplayed(app)) {
                    // Worked example: with messages 2 h and 30 h from deletion, both within
                    // soonExpiryMillis, expiring is 2 and firstLeft is 2 h. A delete date of 0 or
                    // less means no date and is skipped, while a date already past gives a
                    // negative left and still counts.
                    int expiring = 0;
                    long firstLeft = Long.MAX_VALUE;
                    long now = System.currentTimeMillis();
                    for (MessageData message : messages) {
                        long left = message.getDeleteDate() - now;
                        if (message.getDeleteDate() > 0 && left <= MessageListAdapter.soonExpiryMillis) {
                            expiring++;
                            firstLeft = Math.min(firstLeft, left);
                        }
                    }
                    if (expiring > 0) {
                        view.showExpiringMessages(expiring, firstLeft);
                    }
                }
            }
        }.execute();
    }

    /**
     * Opens the message in the player and plays it; a message not downloaded yet is fetched first
     * and played when its download ends.
     */
    public void openMessage(MessageData message) {
        // Playback is stopped only when switching to a different message; reopening the same one
        // goes straight to play.
        if (currentMessage != null && !currentMessage.equals(message)) {
            playback.stop();
        }
        currentMessage = message;
        adapter.setCurrentMessage(message);
        MessageMainView view = (MessageMainView) screen;
        // The caller's contact is looked up by caller number in the adapter's map, and a null map
        // gives null. The last argument is true when all lines are listed.
        view.showTitle(message, adapter.getContactMap() != null ? adapter.getContactMap().get(message.getCaller()) : null, adapter.sectionItems, lineNumber == null);
        view.updateActions(message);
        view.setPlayerShown(true, trash);
        view.showTopPlayer();
        view.showPlayer();
        play(message);
    }

    public void play(MessageData message) {
        File file = app.getContactsLoader().fileOf(message.getMessageId());
        // An empty file is treated like a missing one and is fetched again.
        if (file.exists() && file.length() > 0) {
            pendingPlayId = null;
            playback.playFile(file, playState);
            // The shown play state follows playRequested rather than assuming the start worked.
            // The progress run then keeps polling only if this made playing true.
            playState.setChecked(playback.playRequested);
            progress.run();
            // Listening marks the message read (ARC_MSG), here and then on the server.
            if (message.getCallState() == MessageData.CallState.NEW_MSG) {
                app.getContactsLoader().archiveMessageAsync(message, 0, this);
            }
        } else {
            pendingPlayId = message.getMessageId();
            // The end of the download comes back as event 18 in onEvent, which plays
            // currentMessage if its id still matches.
            app.getContactsLoader().checkMessageAsync(message);
        }
    }

    /** While the opened message plays, the player's bars show its length and position. */
    public final Runnable progress = new Runnable() {
        @Override
        public void run() {
            AudioPlayer player = playback.getPlayer();
            // Removing pending copies first keeps a single poll loop, however many times run is
            // called.
            handler.removeCallbacks(this);
            if (screen != null && playing && player != null) {
                // While the player is actually playing, the buffer bar is set full (duration of
                // duration) and the position bar follows. While it is paused, the loop keeps
                // running without updating either bar.
                if (player.isPlaying()) {
                    ((MessageMainView) screen).setBufferProgress(player.getDuration(), player.getDuration());
                    ((MessageMainView) screen).setPlayerProgress(player.getPosition());
                }
                // Polls every 200 ms. The loop ends by itself once playing is false or the screen
                // is gone.
                handler.postDelayed(this, 200);
            }
        }
    };

    public List<MessageData> currentAsList() {
        return Collections.singletonList(currentMessage);
    }

    public void closePlayer() {
        playback.stop();
        currentMessage = null;
        // Clearing pendingPlayId stops a download that finishes later from starting playback of a
        // closed message.
        pendingPlayId = null;
        if (screen != null) {
            ((MessageMainView) screen).hideTopPlayer();
            ((MessageMainView) screen).setPlayerShown(false, trash);
            ((MessageMainView) screen).hidePlayer();
        }
    }

    public void startIntent(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignore) {
            // No application answers this action on the device.
        }
    }

    // ActionCallback: the repository's tasks started here end in these two calls.

    @Override
    public void onSuccess(Object result, Object... extra) {
        // Reloads only while a screen exists, because callbacks can arrive after the screen was
        // released.
        if (screen != null) {
            loadMessages();
        }
    }

    @Override
    public void onError2(ApiException error, Object... extra) {
        if (screen != null) {
            ((MessageMainView) screen).stopRefresh();
        }
    }

    // Events of the message bus.

    @Override
    public void onEventWithCode(int eventCode, int code, String... args) {
    }

    @Override
    public void onEvent(int code, String... args) {
        if (screen == null) {
            return;
        }
        // All these codes trigger the same full reload from the database; the reload does not
        // depend on which code came.
        switch (code) {
            case 3:
            case 5:
            case 10:
            case 11:
            case 20:
            case 28:
                loadMessages();
                break;
            case 18:
                // A download ended: the message waiting for it is played.
                if (args != null && args.length > 0 && args[0] != null && args[0].equals(pendingPlayId)
                        && currentMessage != null) {
                    // A download for another message, or one ending after closePlayer cleared
                    // pendingPlayId, matches nothing and is ignored.
                    play(currentMessage);
                }
                break;
            default:
                break;
        }
    }

    // Swipe on a row: left moves it to the trash (or deletes it from the trash), right archives
    // it (or restores it from the trash).

    @Override
    public void onItemSwiped(int position, int direction) {
        MessageData message = adapter.getItem(position);
        if (message == null) {
            return;
        }
        List<MessageData> list = Collections.singletonList(message);
        // Any direction other than LEFT takes the right-swipe branch.
        if (direction == ItemTouchHelper.LEFT) {
            if (trash) {
                // Each path only sends the request; the row leaves the list when onSuccess reloads
                // it.
                app.getContactsLoader().deleteMessagesAsync(list, 0, this);
            } else {
                app.getContactsLoader().trashMessagesAsync(list, 0, this);
            }
        } else if (trash) {
            app.getContactsLoader().restoreMessagesAsync(list, 0, this);
        } else {
            app.getContactsLoader().moveMessagesAsync(list, 0, this);
        }
    }

    // MessageActionListener

    @Override
    public void onMessageMoved() {
        loadMessages();
    }

    @Override
    public boolean canMoveNext() {
        return false;
    }

    @Override
    public void onMessageChanged() {
    }

    /**
     * The action buttons of a row (call back, SMS, delete, archive, contact, greeting, star) act on
     * that row's message; any other tap opens it.
     */
    @Override
    public void onItemClick(View view, MessageData aMessage) {
        if (aMessage == null || screen == null) {
            return;
        }
        List<MessageData> list = Collections.singletonList(aMessage);
        // The themed and plain layouts use different ids for the same action, hence the paired
        // cases.
        switch (view.getId()) {
            case R.id.vvm_message_bottom_action_call_back_caller:
            case R.id.vvm_message_bottom_action_call_back_caller_funtheme:
                callBack(aMessage);
                break;
            case R.id.vvm_message_bottom_action_send_sms_to_caller:
            case R.id.vvm_message_bottom_action_send_sms_to_caller_funtheme:
                sendSms(aMessage);
                break;
            case R.id.vvm_message_bottom_action_delete_message:
                if (trash) {
                    app.getContactsLoader().deleteMessagesAsync(list, 0, this);
                } else {
                    app.getContactsLoader().trashMessagesAsync(list, 0, this);
                }
                break;
            case R.id.vvm_message_bottom_action_archive_message:
                app.getContactsLoader().moveMessagesAsync(list, 0, this);
                break;
            case R.id.vvm_message_bottom_action_add_caller_to_contact:
            case R.id.vvm_message_bottom_action_edit_caller_to_contact:
                editContact(aMessage);
                break;
            case R.id.vvm_message_bottom_action_show_or_create_greeting:
                openGreetings(aMessage);
                break;
            case R.id.vvm_message_star_funtheme:
                app.getContactsLoader().importMessagesAsync(list, 0, this);
                break;
            case R.id.vvm_message_star_enabled_funtheme:
                app.getContactsLoader().unimportMessagesAsync(list, 0, this);
                break;
            default:
                openMessage(aMessage);
                break;
        }
    }

    @Override
    public void onSortChanged(PlaybackListener aSort) {
        // The given listener is the one playState notifies on every play-state change; passing
        // null stops those notices.
        playbackListener = aSort;
    }

    /**
     * A row (or its play button) was tapped in the coloured theme: the message is opened and played.
     */
    @Override
    public void onMessageStateChanged(MessageData aMessage, int aState, boolean aStateValue) {
        if (aMessage != null && screen != null) {
            openMessage(aMessage);
        }
    }

    @Override
    public void onMessagesSelected(Collection<MessageData> aSelection) {
    }

    @Override
    public void onMessageUpdated(MessageData msg, int updates, boolean ongoing) {
        // Every update redraws the rows; only an ongoing one also opens the message.
        adapter.notifyDataSetChanged();
        // A row tapped in the business theme is opened and played.
        if (ongoing && msg != null && screen != null) {
            openMessage(msg);
        }
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }

    // PlayerActionListener

    @Override
    public void onAccountRowClick() {
        editContact(currentMessage);
    }

    public void editContact(MessageData message) {
        // An anonymous message has no caller number to use, so no intent is started.
        if (message != null && !message.isAnonymous()) {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, message.getCaller());
            startIntent(intent);
        }
    }

    @Override
    public void onDeleteClick() {
        if (currentMessage != null) {
            if (trash) {
                app.getContactsLoader().deleteMessagesAsync(currentAsList(), 0, this);
            } else {
                app.getContactsLoader().trashMessagesAsync(currentAsList(), 0, this);
            }
            // The player closes at once without waiting for the request's result; the list reloads
            // when onSuccess arrives.
            closePlayer();
        }
    }

    @Override
    public void onCallBackClick() {
        callBack(currentMessage);
    }

    public void callBack(MessageData message) {
        if (message != null && !message.isAnonymous()) {
            startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + message.getCaller())));
        }
    }

    @Override
    public void onSeekTo(int position) {
        // Seeking goes straight to the underlying player and is ignored while none exists.
        if (playback.getPlayer() != null && playback.getPlayer().player != null) {
            playback.getPlayer().player.seekTo(position);
        }
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSpeakerToggle(boolean speakerOn) {
        // the player's button sends true at each tap: it turns the speaker on and off
        this.speakerOn = speakerOn && !this.speakerOn;
        ((MessageMainView) screen).setSpeakerActive(this.speakerOn);
        // The audio route is reapplied only when a player exists; without one, only the flag and
        // the button change.
        if (playback.getPlayer() != null) {
            app.getVoicemailPlayer().requestRoute(playback.getPlayer(), playback, this.speakerOn, this.bluetoothOn);
        }
    }

    @Override
    public void onPlayToggle(boolean play) {
        if (currentMessage != null) {
            if (play) {
                play(currentMessage);
            } else {
                playback.stop();
            }
        }
    }

    @Override
    public void onStarToggle(boolean star) {
        if (currentMessage != null) {
            if (star) {
                app.getContactsLoader().importMessagesAsync(currentAsList(), 0, this);
            } else {
                app.getContactsLoader().unimportMessagesAsync(currentAsList(), 0, this);
            }
        }
    }

    @Override
    public void onBluetoothToggle(boolean bluetoothOn) {
        // Same toggle as the speaker: off plus a tap gives true, on plus a tap gives false, and a
        // false argument always turns Bluetooth off.
        this.bluetoothOn = bluetoothOn && !this.bluetoothOn;
        ((MessageMainView) screen).setBluetoothActive(this.bluetoothOn);
        if (playback.getPlayer() != null) {
            app.getVoicemailPlayer().requestRoute(playback.getPlayer(), playback, this.speakerOn, this.bluetoothOn);
        }
    }

    @Override
    public void onSmsClick() {
        sendSms(currentMessage);
    }

    public void sendSms(MessageData message) {
        if (message != null && !message.isAnonymous()) {
            startIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + message.getCaller())));
        }
    }

    @Override
    public void onClosePlayerClick() {
        closePlayer();
    }

    @Override
    public void onArchiveClick() {
        if (currentMessage != null) {
            // Archiving keeps the message a year longer (AUN_MSG on the server).
            app.getContactsLoader().moveMessagesAsync(currentAsList(), 0, this);
        }
    }

    @Override
    public void onMailClick() {
        if (currentMessage != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // The mailto URI has no address, so the user picks the recipient. The subject is the
            // message title string, a space and the caller.
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.vvm_message_title) + " " + currentMessage.getCaller());
            startIntent(intent);
        }
    }

    @Override
    public void onRecoverClick() {
        if (currentMessage != null) {
            app.getContactsLoader().restoreMessagesAsync(currentAsList(), 0, this);
            // As with delete, the player closes before the restore completes.
            closePlayer();
        }
    }

    @Override
    public void onGreetingClick() {
        openGreetings(currentMessage);
    }

    public void openGreetings(MessageData message) {
        if (message != null) {
            Bundle args = new Bundle();
            // The message's mailbox id is passed under both keys, as the active line and as
            // vvm_ccb_bks_ts.
            args.putString("CURRENT_ACTIVE_LINE_NUMBER", message.getMailboxId());
            args.putString("vvm_ccb_bks_ts", message.getMailboxId());
            getNavigator().navigateWithArgs("/greeting", args);
        }
    }

    // ErrorActionListener

    @Override
    public void onExpiringAction() {
        // The messages close to their delete date are archived (kept a year longer).
        List<MessageData> messages = adapter.getMessages();
        if (messages != null) {
            List<MessageData> expiring = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (MessageData message : messages) {
                // Same test as the banner count in loadMessages, so the archived set matches the
                // announced count, apart from the time passed between the two checks.
                if (message.getDeleteDate() > 0 && message.getDeleteDate() - now <= MessageListAdapter.soonExpiryMillis) {
                    expiring.add(message);
                }
            }
            if (!expiring.isEmpty()) {
                app.getContactsLoader().moveMessagesAsync(expiring, 0, this);
            }
        }
    }

    @Override
    public void onMobileTokenAction() {
        getNavigator().navigateWithArgs("/account", null);
    }

    @Override
    public void onFixTokenAction() {
        getNavigator().navigateWithArgs("/account", null);
    }

    @Override
    public void onRoamingAction() {
        // This action only opens the dialer with the number filled in; the user still places the
        // call.
        startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")));
    }

    @Override
    public void onTrashInfoAction() {
        List<MessageData> messages = adapter.getMessages();
        if (messages != null && !messages.isEmpty()) {
            // A copy is passed so the task's list does not change with the adapter's list. Only
            // the rows shown are deleted, so with a line filter only that line's trash goes.
            app.getContactsLoader().deleteMessagesAsync(new ArrayList<>(messages), 0, this);
        }
    }

    @Override
    public void onSimChangedAction() {
        getNavigator().navigateWithArgs("/account", null);
    }

    /**
     * The activity's menu: its account item opens the lines' screen.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_open_account_section) {
            getNavigator().navigateWithArgs("/account", null);
            return true;
        }
        return false;
    }

    @Override
    public String[] getPermissions() {
        // Before the first createScreen, trash is false, so this reports the inbox route.
        return new String[]{trash ? "/message/trash" : "/message"};
    }

    @Override
    public void onDestroy() {
        if (playback != null) {
            // Playback is stopped before the base teardown, so audio does not keep playing after
            // the screen is destroyed.
            playback.stop();
        }
        super.onDestroy();
        MessageNotifier.getInstance().unregisterObserver(this);
    }
}
