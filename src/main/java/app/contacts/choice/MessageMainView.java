/*
 * Builds and drives the main message screen: a swipeable message list, a detail header with avatar
 * and action rows, an inline player and a bottom player that slides in, and several banners that
 * are inflated from ViewStubs only when first shown. The constructor looks up every view, routes
 * all button taps through one shared click listener to a MessageActionListener, and registers
 * itself as seek-bar and D-pad listener for both players. Callers push state in through setters
 * such as showTitle, setPlayerShown, setPlayPauseState and setPlayerProgress, while user actions
 * flow out through the listener interfaces. The inTrash flag, stored by setPlayerShown, is read by
 * the click handler, updateActions, the palette callback and the tips setup. Menu items exist only
 * after bindMenu, and release drops both listeners so later taps do nothing.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.android.theme.helper.GridLayoutManagerHelper;
import com.welvelia.android.theme.widget.SFRImageView;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.widget.DPadSeekBar;
import com.welvelia.android.vvm.widget.VVMTipsOverlay;

import app.base.ViewProvider;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.menu.PageProvider;
import app.theme.navigation.HubPageClient;
import app.ui.adapter.MessageListAdapter;
import app.line.model.CallerInfo;
import app.line.model.UserAccount;
import app.ui.AvatarUtils;
import app.ui.ItemGestureHelper;
import app.greeting.recording.MessageListFragment;
import app.time.TimeFormatter;
import app.util2.TextNormalizer;
import app.greeting.sound.VvmPreferences;
import app.popup.ProgressPopup;

import java.util.Collection;
import java.util.List;

/**
 * Screen object that owns the inflated layout and every child view reference; it also receives
 * seek-bar drag events and D-pad skip events from both player seek bars.
 */
public class MessageMainView extends BaseScreen implements ViewProvider, SeekBar.OnSeekBarChangeListener,
    DPadSeekBar.DPadListener {

  /**
   * Callbacks for the player and the per-message action rows; each one is fired from the shared
   * click listener or from the seek-bar handlers in this class.
   */
  public interface PlayerActionListener {

    void onAccountRowClick();

    void onDeleteClick();

    /**
     * Fired when the call-back row is tapped.
     */
    void onCallBackClick();

    /**
     * on seek event
     *
     * @param position the current progress position
     */
    void onSeekTo(int position);

    /**
     * Fired when a touch drag starts on either player seek bar; onSeekTo follows when the drag
     * ends.
     */
    void onSeekStart();

    /**
     * on speaker button click
     */
    void onSpeakerToggle(boolean speakerOn);

    /**
     * on play button click
     */
    void onPlayToggle(boolean play);

    /**
     * Callback to star/unstar message.
     *
     * @param star {@code true} if message shall be starred
     */
    void onStarToggle(boolean star);

    /**
     * on bluetooth button click
     */
    void onBluetoothToggle(boolean bluetoothOn);

    /**
     * Fired by either of the two SMS rows; updateActions decides which of them is visible.
     */
    void onSmsClick();

    /**
     * Fired by the close button of the bottom player.
     */
    void onClosePlayerClick();

    void onArchiveClick();

    /**
     * Fired by either of the two mail rows.
     */
    void onMailClick();

    /**
     * User action to recover deleted message
     */
    void onRecoverClick();

    void onGreetingClick();
  }

  /**
   * Full listener the screen is built with; it adds list-level events to the player callbacks, and
   * the constructor stores it in messageListener.
   */
  public interface MessageActionListener extends PlayerActionListener {

    void onMessageMoved();

    boolean canMoveNext();

    void onMessageChanged();

    void onItemClick(View view, MessageData aMessage);

    void onSortChanged(MessageListFragment.PlaybackListener aSort);

    void onMessageStateChanged(MessageData aMessage, int aState, boolean aStateValue);

    void onMessagesSelected(Collection<MessageData> aSelection);

    void onMessageUpdated(MessageData msg, int updates, boolean ongoing);

    /**
     * Checks if the list is in selection mode.
     *
     * @return {@code true} if in selection mode, else {@code false}
     */
    boolean isSelectionMode();
  }

  public interface StateListener {

    void onStateChanged(boolean newState);
  }

  /**
   * Callbacks for the banners: each method is fired by a tap on the matching banner or banner
   * button, and only while errorListener is non-null.
   */
  public interface ErrorActionListener {

    void onExpiringAction();

    void onMobileTokenAction();

    void onFixTokenAction();

    void onRoamingAction();

    void onTrashInfoAction();

    void onSimChangedAction();
  }

  /**
   * Single-column list of messages; its layout manager state is saved and restored under the
   * "vms_srk_rec" key.
   */
  public RecyclerView messageList = null;
  /**
   * These six menu items stay null until bindMenu finds them in an action mode menu; both
   * updateMenuFor methods dereference them without a check.
   */
  public MenuItem callBackItem = null;
  public MenuItem sendSmsItem = null;
  public MenuItem archiveItem = null;
  public MenuItem addContactItem = null;
  public MenuItem editContactItem = null;
  public MenuItem greetingItem = null;
  /**
   * Card shown instead of the list and banner when setNoLineState(true) is called.
   */
  public CardView noLineCard = null;
  /**
   * Banner under the list; its text is replaced by setBannerText and setFetchingBanner, and it
   * anchors the bottom-swipe tip.
   */
  public TextView lastRefreshedBanner = null;
  /**
   * Lazily inflated banners: each stays null until its setter is first called with true, so hiding
   * before that is a no-op.
   */
  public TextView simChangedBanner;
  public TextView tokenMobileBanner;
  public TextView tokenFixBanner;
  public ProgressBar firstLoadProgress = null;
  /**
   * Created on the first showOverlay call and reused afterwards.
   */
  public ProgressPopup progressOverlay = null;

  /**
   * Set to null by release; every click branch checks it first, so taps after release are ignored.
   */
  public MessageActionListener messageListener = null;
  public ErrorActionListener errorListener = null;

  /**
   * Holds the activity passed to the constructor; used for strings, colours, drawables and
   * preferences.
   */
  public Context bsContext;
  /**
   * True while the open message belongs to the trash, as stored by setPlayerShown. It turns the
   * delete row into recover, hides archive and most rows, keeps the action bar colour unchanged in
   * the palette callback, and suppresses the select-all tip.
   */
  public boolean inTrash = false;

  /**
   * Inflated from its ViewStub on the first showExpiringMessages call, then reused; showTopPlayer
   * and setTrashInfoVisible hide it.
   */
  public ConstraintLayout expiringMessagesLayout;
  public TextView expiringButton;

  /**
   * Inflated from its ViewStub on the first setTrashInfoVisible call.
   */
  public ConstraintLayout trashInfoLayout;
  public TextView trashInfoButton;


  // Animation for the player views
  public final com.facebook.rebound.SpringSystem springSystem = com.facebook.rebound.SpringSystem.create();
  /**
   * Maps the spring value onto list offset and action-row alpha; see PlayerSpringListener.
   */
  public final PlayerSpringListener springListener = new PlayerSpringListener();
  /**
   * Null in selection mode, because the constructor creates it only otherwise; showTopPlayer
   * checks it before use.
   */
  public com.facebook.rebound.Spring spring;

  /* Player view fields*/
  public final View playerView;
  /**
   * Swipe-to-refresh wrapper around the list; setNoLineState hides and shows it together with the
   * list.
   */
  public SwipeRefreshLayout refreshLayout;
  /**
   * Play/pause control of the inline player; setPlayPauseState updates it only while the bottom
   * player's play button is not visible.
   */
  public final ImageView playPauseButton;
  public FloatingActionButton newPlayButton;
  public final ProgressBar newPlayProgress;
  public final SFRImageView speakerButton;
  public final SFRImageView bluetoothButton;
  /**
   * Inline player seek bar; its max and secondary progress come from setBufferProgress, and
   * onDPadSkip moves this bar only.
   */
  public final DPadSeekBar playerSeekBar;
  /**
   * Step added or removed by a D-pad skip, read from the seek bar; when both bars exist the value
   * from the new player bar wins, since it is read last.
   */
  public int skipTime;
  public final View topPlayerView;
  /**
   * Bottom player, hidden at construction and slid in and out by showTopPlayer and hideTopPlayer.
   */
  public final View newPlayerView;
  /**
   * Separator made visible 300 ms after showTopPlayer and hidden by hideTopPlayer.
   */
  public final View topPlayerSeparator;

  /**
   * Speaker icon animations: after setSpeakerActive runs, only the one matching the current state
   * is non-null, which is how the setter tells whether the state has changed.
   */
  public android.support.graphics.drawable.AnimatedVectorDrawableCompat speakerFadeInAnim;
  public android.support.graphics.drawable.AnimatedVectorDrawableCompat speakerFadeOutAnim;
  /**
   * Bluetooth icon animations, kept with the same one-non-null rule as the speaker pair.
   */
  public android.support.graphics.drawable.AnimatedVectorDrawableCompat bluetoothFadeInAnim;
  public android.support.graphics.drawable.AnimatedVectorDrawableCompat bluetoothFadeOutAnim;

  /* Message views (inc player)*/
  public final View funplayerActions;
  /**
   * Second row of actions, expanded by the more button and collapsed by the close button or by
   * updateActions.
   */
  public final View funplayerActionsRow2;
  public final TextView headerText;
  public final TextView titleText;
  public final LinearLayout lineInfoLayout;
  public final TextView lineInfoText;
  public final ImageView lineInfoImage;
  public final TextView contactInfoText;
  public final TextView archiveStatusText;
  public final SFRImageView moreButton;
  public final SFRImageView closeButton;
  /**
   * The two star images form a pair: exactly one is visible, showing whether the message is
   * starred, except in trash where both are gone.
   */
  public final ImageView starButton;
  public final ImageView starEnabledButton;

  /**
   * Avatar image and initials text share one slot; each avatar method shows one and hides the
   * other.
   */
  public ImageView avatarImage;
  public TextView avatarText;
  /**
   * Action rows: several actions come in a row 1 and a row 2 variant, and updateActions chooses
   * which variant is visible for each message type.
   */
  public TextView callBackRow;
  public TextView accountRow;
  public TextView greetingRow1;
  public TextView greetingRow2;
  public TextView mailRow1;
  public TextView mailRow2;
  public TextView smsRow1;
  public TextView smsRow2;
  public TextView deleteRow;
  public TextView archiveRow;

  /* New player views*/
  public final SFRImageView newSpeakerButton;
  /**
   * Bottom player controls, wired to the same click listener and seek-bar callbacks as the inline
   * player.
   */
  public final SFRImageView newBluetoothButton;
  public final DPadSeekBar newPlayerSeekBar;
  /**
   * Position and duration labels of the bottom player; setPlayerProgress fills the position from
   * milliseconds and showTitle fills the duration.
   */
  public final TextView newPlayerPosition;
  public final TextView newPlayerDuration;
  public final SFRImageView closePlayerButton;

  static {
    LoggerFactory.getLogger(MessageMainView.class);
  }

  /**
   * Main constructor
   *
   * @param aActivity asociated activity
   * @param aViewFactory layout inflater
   * @param aRootView root view
   * @param aManager toolbar manager
   * @param listener message action listener
   * @param aErrorListener error action listener
   * @param isSelectionMode if {@code true}, no spring animation is set up
   */
  public MessageMainView(Activity aActivity, LayoutInflater aViewFactory, ViewGroup aRootView,
      BaseToolbarManager aManager, MessageActionListener listener,
      ErrorActionListener aErrorListener, boolean isSelectionMode) {
    // The layout resource and toolbar manager go to the base screen; every lookup below reads the
    // inherited view field.
    super(aActivity, aViewFactory, aRootView, R.layout.vvm_message_main, aManager);

    bsContext = aActivity;
    messageListener = listener;
    errorListener = aErrorListener;

    // The constructor fills every final view field before returning; the listener wiring below
    // relies on these lookups finding the views in the layout.
    firstLoadProgress = view.findViewById(R.id.vvm_first_load_messages_progress_bar);
    //Set top player views
    playerView = view.findViewById(R.id.vvm_message_main_player);
    topPlayerView = view.findViewById(R.id.vvm_message_top_player);
    newPlayerView = view.findViewById(R.id.vvm_message_main_new_player);
    // Starts hidden so that showTopPlayer, which acts only when the view is not visible, can slide
    // it in.
    newPlayerView.setVisibility(View.GONE);
    topPlayerSeparator = view.findViewById(R.id.vvm_message_top_player_separator);

    messageList = view.findViewById(R.id.vvm_message_list);
    refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    GridLayoutManagerHelper.attachGridLayout(messageList, 1);
    noLineCard = view.findViewById(R.id.vvm_message_no_line_available);
    lastRefreshedBanner = view.findViewById(R.id.vvm_last_refreshed_banner);
    ProgressBar playerProgressBar = view.findViewById(R.id.vvm_player_progress_bar);

    // One listener serves every tappable view and dispatches on the view id; paired ids from the
    // inline and bottom players, or from row 1 and row 2 variants, map to the same callback.
    View.OnClickListener playerActionsListener = new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        switch (v.getId()) {
          case R.id.vvm_player_control:
          case R.id.vvm_new_player_play_button:
            if (messageListener != null) {
              messageListener.onPlayToggle(true);
            }
            break;
          case R.id.vvm_player_action_speaker_image:
          case R.id.vvm_new_player_action_speaker_image:
            if (messageListener != null) {
              messageListener.onSpeakerToggle(true);
            }
            break;
          case R.id.vvm_player_action_bluetooth_image:
          case R.id.vvm_new_player_action_bluetooth_image:
            if (messageListener != null) {
              messageListener.onBluetoothToggle(true);
            }
            break;
          case R.id.vvm_call_back:
            if (messageListener != null) {
              messageListener.onCallBackClick();
            }
            break;
          case R.id.vvm_account_row1:
            if (messageListener != null) {
              messageListener.onAccountRowClick();
            }
            break;
          case R.id.vvm_greeting_row1:
          case R.id.vvm_greeting_row2:
            if (messageListener != null) {
              messageListener.onGreetingClick();
            }
            break;
          case R.id.vvm_sms_row1:
          case R.id.vvm_sms_row2:
            if (messageListener != null) {
              messageListener.onSmsClick();
            }
            break;
          case R.id.vvm_mail_row1:
          case R.id.vvm_mail_row2:
            if (messageListener != null) {
              messageListener.onMailClick();
            }
            break;
          case R.id.vvm_delete:
            if (messageListener != null) {
              // The same row means recover in trash and delete elsewhere, matching the icon and
              // text chosen in updateActions.
              if (inTrash) {
                messageListener.onRecoverClick();
              } else {
                messageListener.onDeleteClick();
              }
            }
            break;
          case R.id.vvm_archive:
            if (messageListener != null) {
              messageListener.onArchiveClick();
            }
            break;
          case R.id.vvm_message_star:
            if (messageListener != null) {
              // Star taps flip the two star images locally at once, without waiting for the
              // listener to report the new state.
              messageListener.onStarToggle(true);
              starButton.setVisibility(View.INVISIBLE);
              starEnabledButton.setVisibility(View.VISIBLE);
            }
            break;
          case R.id.vvm_message_star_enabled:
            if (messageListener != null) {
              messageListener.onStarToggle(false);
              starButton.setVisibility(View.VISIBLE);
              starEnabledButton.setVisibility(View.INVISIBLE);
            }
            break;
          case R.id.vvm_more:
            if (messageListener != null) {
              // Expands the second action row and swaps the more button for the close button; the
              // close case below reverses this.
              funplayerActionsRow2.setVisibility(View.VISIBLE);
              closeButton.setVisibility(View.VISIBLE);
              moreButton.setVisibility(View.INVISIBLE);
            }
            break;
          case R.id.vvm_close:
            if (messageListener != null) {
              funplayerActionsRow2.setVisibility(View.GONE);
              closeButton.setVisibility(View.INVISIBLE);
              moreButton.setVisibility(View.VISIBLE);
            }
            break;
          // Close button of the bottom player.
          case R.id.vvm_close_player:
            if (messageListener != null) {
              messageListener.onClosePlayerClick();
            }
            break;
        }
      }
    };

    playPauseButton = view.findViewById(R.id.vvm_player_control);
    playPauseButton.setOnClickListener(playerActionsListener);
    speakerButton = view.findViewById(R.id.vvm_player_action_speaker_image);
    speakerButton.setOnClickListener(playerActionsListener);
    bluetoothButton = view.findViewById(R.id.vvm_player_action_bluetooth_image);
    bluetoothButton.setOnClickListener(playerActionsListener);
    playerSeekBar = view.findViewById(R.id.vvm_message_player_progress);
    // Both seek-bar setups are guarded, so a layout without one of the bars still constructs.
    if (playerSeekBar != null) {
      playerSeekBar.setOnClickListener(playerActionsListener);
      // This class is the change listener, so drags on this bar end in onSeekTo with the last
      // recorded progress.
      playerSeekBar.setOnSeekBarChangeListener(this);
      playerSeekBar.setDPadListener(this);
      skipTime = playerSeekBar.getSkipTime();
    }

    // The speaker starts in its inactive look: the fade-out drawable is set and run, so
    // setSpeakerActive(true) later finds fadeIn null and creates it.
    speakerFadeInAnim = null;
    speakerFadeOutAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat.create(activity, R.drawable.vvm_player_speaker_animated_vector_fade_out);
    speakerButton.setImageDrawable(speakerFadeOutAnim);
    speakerFadeOutAnim.start();

    // The Bluetooth icon starts in its inactive look in the same way.
    bluetoothFadeInAnim = null;
    bluetoothFadeOutAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat
        .create(activity, R.drawable.vvm_player_bluetooth_animated_vector_fade_out);
    bluetoothButton.setImageDrawable(bluetoothFadeOutAnim);
    bluetoothFadeOutAnim.start();

    // Bottom player play button; its visibility decides which play control setPlayPauseState
    // updates.
    newPlayButton = view.findViewById(R.id.vvm_new_player_play_button);
    newPlayButton.setOnClickListener(playerActionsListener);
    newPlayProgress = view.findViewById(R.id.vvm_new_player_play_pause_progressbar);

    funplayerActions = view.findViewById(R.id.funplayer_actions);
    funplayerActionsRow2 = view.findViewById(R.id.funplayer_actions_row2);
    headerText = view.findViewById(R.id.vvm_message_header);
    titleText = view.findViewById(R.id.vvm_message_title);
    lineInfoLayout = view.findViewById(R.id.vvm_message_line_information);
    lineInfoText = view.findViewById(R.id.vvm_message_line_information_text);
    lineInfoImage = view.findViewById(R.id.vvm_message_line_information_line);
    starButton = view.findViewById(R.id.vvm_message_star);
    starButton.setOnClickListener(playerActionsListener);
    starEnabledButton = view.findViewById(R.id.vvm_message_star_enabled);
    starEnabledButton.setOnClickListener(playerActionsListener);
    contactInfoText = view.findViewById(R.id.vvm_message_contact_additional_information);
    archiveStatusText = view.findViewById(R.id.vvm_message_delete_archive_status);
    moreButton = view.findViewById(R.id.vvm_more);
    moreButton.setOnClickListener(playerActionsListener);
    closeButton = view.findViewById(R.id.vvm_close);
    closeButton.setOnClickListener(playerActionsListener);
    avatarImage = view.findViewById(R.id.vvm_message_list_item_avatar_image);
    avatarText = view.findViewById(R.id.vvm_message_list_item_avatar_text);
    callBackRow = view.findViewById(R.id.vvm_call_back);
    callBackRow.setOnClickListener(playerActionsListener);
    accountRow = view.findViewById(R.id.vvm_account_row1);
    accountRow.setOnClickListener(playerActionsListener);
    greetingRow1 = view.findViewById(R.id.vvm_greeting_row1);
    greetingRow1.setOnClickListener(playerActionsListener);
    greetingRow2 = view.findViewById(R.id.vvm_greeting_row2);
    greetingRow2.setOnClickListener(playerActionsListener);
    mailRow1 = view.findViewById(R.id.vvm_mail_row1);
    mailRow1.setOnClickListener(playerActionsListener);
    mailRow2 = view.findViewById(R.id.vvm_mail_row2);
    mailRow2.setOnClickListener(playerActionsListener);
    smsRow1 = view.findViewById(R.id.vvm_sms_row1);
    smsRow1.setOnClickListener(playerActionsListener);
    smsRow2 = view.findViewById(R.id.vvm_sms_row2);
    smsRow2.setOnClickListener(playerActionsListener);
    deleteRow = view.findViewById(R.id.vvm_delete);
    deleteRow.setOnClickListener(playerActionsListener);
    archiveRow = view.findViewById(R.id.vvm_archive);
    archiveRow.setOnClickListener(playerActionsListener);

    //Setup new player views
    newSpeakerButton = view.findViewById(R.id.vvm_new_player_action_speaker_image);
    newSpeakerButton.setOnClickListener(playerActionsListener);
    newBluetoothButton = view.findViewById(R.id.vvm_new_player_action_bluetooth_image);
    newBluetoothButton.setOnClickListener(playerActionsListener);
    newPlayerSeekBar = view.findViewById(R.id.vvm_message_new_player_progress);
    if (newPlayerSeekBar != null) {
      newPlayerSeekBar.setOnClickListener(playerActionsListener);
      newPlayerSeekBar.setOnSeekBarChangeListener(this);
      newPlayerSeekBar.setDPadListener(this);
      // Overwrites the skip step read from the inline bar.
      skipTime = newPlayerSeekBar.getSkipTime();
    }

    // A second fade-out drawable is created for the bottom player's button; the field now holds
    // this one, while the inline button keeps the earlier instance.
    speakerFadeInAnim = null;
    speakerFadeOutAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat.create(activity, R.drawable.vvm_player_speaker_animated_vector_fade_out);
    newSpeakerButton.setImageDrawable(speakerFadeOutAnim);
    speakerFadeOutAnim.start();

    bluetoothFadeInAnim = null;
    bluetoothFadeOutAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat
        .create(activity, R.drawable.vvm_player_bluetooth_animated_vector_fade_out);
    newBluetoothButton.setImageDrawable(bluetoothFadeOutAnim);
    bluetoothFadeOutAnim.start();
    newPlayerPosition = view.findViewById(R.id.vvm_new_player_message_position);
    newPlayerDuration = view.findViewById(R.id.vvm_new_player_message_duration);
    closePlayerButton = view.findViewById(R.id.vvm_close_player);
    // Both speaker fields and both Bluetooth fields now hold the drawables created for the bottom
    // player's buttons.
    closePlayerButton.setOnClickListener(playerActionsListener);

    // No spring is created in selection mode. spring is then null, and showTopPlayer skips the
    // spring animation.
    if (!isSelectionMode) {
      // The spring starts at rest; showTopPlayer drives it to 1 and back to 0.
      spring = springSystem.createSpring();
      spring.addListener(springListener);
    }
  }

  /**
   * Scrolling is posted to the list so it runs after pending layout, when the adapter positions
   * exist.
   */
  public void scrollToPosition(final int position) {
    messageList.post(new Runnable() {
      @Override
      public void run() {
        messageList.scrollToPosition(position);
      }
    });
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    seekProgress = progress;
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    if (messageListener != null) {
      messageListener.onSeekStart();
    }
  }

  /**
   * Last progress seen by onProgressChanged or computed by onDPadSkip; onStopTrackingTouch passes
   * it to onSeekTo.
   */
  public int seekProgress = 0;

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    if (messageListener != null) {
      messageListener.onSeekTo(seekProgress);
    }
  }

  @Override
  public final void onDPadSkip(int progress, int keyCode) {
    if (keyCode > 0) {
      seekProgress = progress + skipTime;
      int max = playerSeekBar.getMax();
      if (seekProgress > max) {
        return;
      }
    } else {
      seekProgress = progress - skipTime;
      if (seekProgress < 0) {
        seekProgress = 0;
      }
    }
    // setProgress triggers onProgressChanged, which rewrites seekProgress with the value set here.
    playerSeekBar.setProgress(seekProgress);
    // Reuses the drag-end path so a D-pad skip seeks exactly like a finished drag.
    onStopTrackingTouch(playerSeekBar);
  }

  /**
   * Shows the expiring-messages balloon when aNbMessages is positive and hides it otherwise; the
   * texts and click handlers are set again on every call, even when the balloon ends up hidden.
   */
  public void showExpiringMessages(final int aNbMessages, long aFirstMessageRemainingMinutes) {
    int balloonVisibility = View.GONE;
    TextView button2;

    if (aNbMessages > 0) {
      balloonVisibility = View.VISIBLE;
    }

    // ViewStub.inflate replaces the stub and works only once, so the inflated layout is cached in
    // the field and reused.
    if (expiringMessagesLayout == null) {
      expiringMessagesLayout = (ConstraintLayout) ((ViewStub) view
          .findViewById(R.id.vvm_message_expiring_messages)).inflate();
    }

    // Local variable that shadows the titleText field; it refers to the balloon's own title.
    TextView titleText = expiringMessagesLayout.findViewById(
        R.id.vvm_message_expiring_messages_title);
    expiringButton = expiringMessagesLayout.findViewById(R.id.vvm_message_expiring_messages_button1);
    button2 = expiringMessagesLayout.findViewById(R.id.vvm_message_expiring_messages_button2);
    // The second button always gets the ignore text.
    button2.setText(R.string.vvm_message_warning_expiring_several_messages_button_ignore);

    // The minutes remaining for the first expiring message become the formatted expiry inserted
    // into the title string.
    String formattedExpireMessage = TimeFormatter.getInstance(bsContext)
        .formatExpiration(aFirstMessageRemainingMinutes);

    // Exactly one message uses the singular texts; any other count uses the plural texts,
    // including zero, where the balloon is hidden anyway.
    if (aNbMessages == 1) {
      titleText.setText(bsContext.getString(R.string.vvm_message_warning_expiring_one_message_title,
          formattedExpireMessage));
      expiringButton.setText(R.string.vvm_message_warning_expiring_one_message_body_button1);
    } else {
      titleText.setText(bsContext
          .getString(R.string.vvm_message_warning_expiring_several_messages_title,
              formattedExpireMessage));
      expiringButton.setText(R.string.vvm_message_warning_expiring_several_messages_button1);
    }

    // The main button notifies the listener, hides the balloon and records in preferences that the
    // warning was shown.
    expiringButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (errorListener != null) {
          errorListener.onExpiringAction();
        }
        expiringMessagesLayout.setVisibility(View.GONE);
        VvmPreferences.setExpiringMessagesDisplayed(bsContext, true);
      }
    });

    // The ignore button hides the balloon and records the same preference, without notifying the
    // listener.
    button2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (expiringMessagesLayout != null) {
          expiringMessagesLayout.setVisibility(View.GONE);
          VvmPreferences.setExpiringMessagesDisplayed(bsContext, true);
        }
      }
    });

    // Applies the visibility worked out at the top: visible for one or more messages, gone for
    // zero or fewer.
    if (expiringMessagesLayout != null) {
      expiringMessagesLayout.setVisibility(balloonVisibility);
    }
  }

  /**
   * Shows a ready-made rounded bitmap in place of the initials; does nothing if either avatar view
   * is missing.
   */
  public final void showAvatarImage(android.support.v4.graphics.drawable.RoundedBitmapDrawable aDrawable) {
    if (avatarText == null || avatarImage == null) {
      return;
    }

    avatarText.setVisibility(View.GONE);
    avatarImage.setVisibility(View.VISIBLE);
    // Removes any background and tint left by showAvatarIcon so the photo shows unaltered.
    avatarImage.setBackground(null);
    avatarImage.setImageDrawable(aDrawable);
    avatarImage.setColorFilter(0); //Clear the default filter
  }

  /**
   * Update the menu according to the current selection state.
   *
   * @param aMenu the menu
   * @param aMessage the selected message
   */
  public void updateMenuForMessage(android.support.v7.view.ActionMode aMenu, final MessageData aMessage) {

    // Only the menu is checked here; the item fields must already have been filled by bindMenu.
    if (aMenu == null || aMenu.getMenu() == null) {
      return;
    }

    // Call-back, SMS and contact items are always hidden in this action-mode menu.
    callBackItem.setVisible(false);
    sendSmsItem.setVisible(false);
    addContactItem.setVisible(false);
    editContactItem.setVisible(false);

    // Greeting is offered for messages on an M callee line or from an anonymous caller, but never
    // for the welcome message.
    greetingItem.setVisible((aMessage.getCalleeType() == UserAccount.Civility.M || aMessage.isAnonymous())
        && !aMessage.isWelcome());

    // Archive is offered only for a non-welcome message on an M callee line that has a length.
    archiveItem.setVisible(
        aMessage.getCalleeType() == UserAccount.Civility.M && !aMessage.isWelcome() && aMessage.hasLength());
  }

  /**
   * Update the menu according to the current selection state.
   *
   * @param aMenu the menu
   * @param aSelection the selected message
   */
  public void updateMenuForMessages(android.support.v7.view.ActionMode aMenu, Collection<MessageData> aSelection) {

    // Same rules as updateMenuForMessage, folded over the whole selection.
    if (aMenu == null || aMenu.getMenu() == null) {
      return;
    }

    boolean showMail = false;
    boolean sameOwner = true;
    boolean sameAnonymous = true;
    // Long.MIN_VALUE marks that no group id has been captured yet; the first message sets it and
    // later ones are compared to it.
    long messageGroupId = Long.MIN_VALUE;
    boolean sameMessageGroupId = true;
    // UNDEFINED marks that no caller type has been captured yet; a message whose caller type is
    // itself UNDEFINED leaves the marker in place, so the next message sets it.
    UserAccount.Civility messageCallerType = UserAccount.Civility.UNDEFINED;

    for (MessageData message : aSelection) {
      // Archive shows if any one message qualifies, using the single-message archive rule.
      showMail |=
          (message.getCalleeType() == UserAccount.Civility.M) && !message.isWelcome() && message.hasLength();
      // True only if every selected message is anonymous; an empty selection leaves it true.
      sameAnonymous &= message.isAnonymous();
      if (messageGroupId == Long.MIN_VALUE) {
        messageGroupId = message.getMessageGroupId();
      } else {
        // Example: group ids 7, 7, 9 give true, then true, then false, and a false result stays
        // false for the rest of the loop.
        sameMessageGroupId &= (messageGroupId == message.getMessageGroupId());
      }
      if (messageCallerType == UserAccount.Civility.UNDEFINED) {
        messageCallerType = message.getCallerType();
      } else {
        sameOwner &= (message.getCallerType() == messageCallerType);
      }
    }

    callBackItem.setVisible(false);
    sendSmsItem.setVisible(false);
    addContactItem.setVisible(false);
    editContactItem.setVisible(false);

    // Greeting needs one caller type and one group across the selection, and either that caller
    // type is M or every message is anonymous. Example: two anonymous messages in the same group
    // show it; add a message from another group and it hides.
    greetingItem.setVisible(
        sameOwner && sameMessageGroupId && (messageCallerType == UserAccount.Civility.M
            || sameAnonymous));

    archiveItem.setVisible(showMail);
  }

  /**
   * Show progress bar screen overlay
   *
   * @param aContext the context to show the overlay
   */
  public void showOverlay(final Context aContext, final int aMessageId, final Runnable aCancelable) {
    // The popup is created once with the first context passed and reused by later calls.
    if (progressOverlay == null) {
      progressOverlay = new ProgressPopup(aContext, (ViewGroup) view);
    }
    progressOverlay.show(aMessageId, aCancelable);
  }

  @Override
  public void onRestoreState(Bundle state) {

    messageList.getLayoutManager().onRestoreInstanceState(state.getParcelable("vms_srk_rec"));

  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    if (refreshLayout != null) {
      refreshLayout.setOnRefreshListener(listener);
    }
  }

  /**
   * Touch listener on the list itself, separate from the gesture helper.
   */
  public void setListTouchListener(View.OnTouchListener listener) {
    if (messageList != null) {
      messageList.setOnTouchListener(listener);
    }
  }

  public void attachGestureHelper(ItemGestureHelper.GestureListener listener) {
    if (messageList != null) {
      // Each call attaches a new helper, so calling this twice leaves two helpers on the list.
      new ItemGestureHelper(listener).attachTo(messageList);
    }
  }

  public void setAdapter(MessageListAdapter adapter) {
    if (messageList != null) {
      messageList.setAdapter(adapter);
    }
  }

  @Override
  public void onSaveState(Bundle state) {

    state.putParcelable("vms_srk_rec", messageList.getLayoutManager().onSaveInstanceState());
  }

  /**
   * Show or hide the "no line available" card
   *
   * @param aIsNoLineAvailable is the card visible
   */
  public void setNoLineState(boolean aIsNoLineAvailable) {

    // refreshLayout and messageList are not checked here and are dereferenced below.
    if ((noLineCard == null) || (lastRefreshedBanner == null)) {
      return;
    }

    // The no-line card and the list area are shown as exclusive alternatives.
    if (aIsNoLineAvailable) {
      noLineCard.setVisibility(View.VISIBLE);
      lastRefreshedBanner.setVisibility(View.GONE);
      refreshLayout.setVisibility(View.GONE);
      messageList.setVisibility(View.GONE);
    } else {
      noLineCard.setVisibility(View.GONE);
      lastRefreshedBanner.setVisibility(View.VISIBLE);
      refreshLayout.setVisibility(View.VISIBLE);
      messageList.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only true changes the banner, to the fetch-in-progress text; false leaves the current text.
   */
  public void setFetchingBanner(boolean aFetchToken) {
    if (aFetchToken) {
      lastRefreshedBanner
          .setText(bsContext.getString(R.string.vvm_main_banner_fetch_in_progress));
    }
  }

  /**
   * Queues the swipe tips once the first message row has been laid out with a size. Global layout
   * fires on every pass, so the listener stays registered until a row with a non-zero business or
   * fun layout is found, and then removes itself.
   */
  public void addLayoutListener() {
    // Setup swipe tips messages
    messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        RecyclerView.Adapter genAdapter = messageList.getAdapter();
        // Any other adapter type leaves the listener waiting for the next layout pass.
        if ((genAdapter instanceof MessageListAdapter)) {
          int firstPosition = ((MessageListAdapter) messageList.getAdapter())
              .findFirstItemPosition();
          int itemCount = ((MessageListAdapter) messageList.getAdapter()).getMessageCount();
          // A negative first position, meaning no message item, or one beyond the current child
          // count means the row is not ready; the listener waits for the next pass.
          if ((messageList.getChildCount() < firstPosition) || (0 > firstPosition)) {
            return;
          }

          VVMTipsOverlay.TipsBuilder tipsBuilder = new VVMTipsOverlay.TipsBuilder(activity);
          // The holder can still be null or a different type, for example a header, in which case
          // nothing happens on this pass.
          RecyclerView.ViewHolder holderBase = messageList.findViewHolderForAdapterPosition(firstPosition);

          if (holderBase instanceof MessageListAdapter.MessageViewHolder) {
            MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) holderBase;
            View businessLayout = holder.businessLayout;
            View funLayout = holder.funLayout;

            // The business layout is tried first; the fun layout is the fallback when it has no
            // size.
            if ((businessLayout != null) && (businessLayout.getWidth() > 0)
                && (businessLayout.getHeight() > 0)) {
              // Removing the listener before any early return ensures tips are queued at most
              // once, even when no page model is available.
              messageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

              // Check if page model is available
              if (!(activity instanceof PageProvider)) {
                return;
              }

              // One builder instance is reconfigured and handed over again for each tip: left
              // swipe, right swipe, pull down on the banner, and then select-all.
              tipsBuilder.setAnchorView(businessLayout);
              tipsBuilder.setTitle(R.string.vvm_message_tips_left_swipe);
              tipsBuilder.setIconRes(R.drawable.theme_tips_slide_left_vector);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);

              tipsBuilder.setAnchorView(businessLayout);
              tipsBuilder.setTitle(R.string.vvm_message_tips_right_swipe);
              tipsBuilder.setIconRes(R.drawable.theme_tips_slide_right_vector);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);

              tipsBuilder.setAnchorView(lastRefreshedBanner);
              tipsBuilder.setTitle(R.string.vvm_message_tips_bottom_swipe);
              tipsBuilder.setIconRes(R.drawable.theme_tips_slide_bottom_vector);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);

              // Tip to select all messages
              if (itemCount <= 1) {
                return;
              }
              if (viewFactory.getToolbar() == null) {
                return;
              }
              View selectAllView = viewFactory.getToolbar()
                  .findViewById(R.id.menu_update_checked_messages_state);
              if (selectAllView == null) {
                return;
              }

              tipsBuilder.setAnchorView(selectAllView);
              tipsBuilder.setTitle(R.string.vvm_message_tips_select_all_messages);
              // Icon resource 0 gives the select-all tip no icon.
              tipsBuilder.setIconRes(0);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);
            } else if ((funLayout != null) && (funLayout.getWidth() > 0) && (
                funLayout.getHeight() > 0)) {
              messageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

              // Check if page model is available
              if (!(activity instanceof PageProvider)) {
                return;
              }

              tipsBuilder.setAnchorView(funLayout);
              tipsBuilder.setTitle(R.string.vvm_message_tips_left_swipe);
              tipsBuilder.setIconRes(R.drawable.theme_tips_slide_left_vector);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);

              tipsBuilder.setAnchorView(funLayout);
              tipsBuilder.setTitle(R.string.vvm_message_tips_right_swipe);
              tipsBuilder.setIconRes(R.drawable.theme_tips_slide_right_vector);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);

              tipsBuilder.setAnchorView(lastRefreshedBanner);
              tipsBuilder.setTitle(R.string.vvm_message_tips_bottom_swipe);
              tipsBuilder.setIconRes(R.drawable.theme_tips_slide_bottom_vector);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);

              // Tip to select all messages
              if (itemCount <= 1) {
                return;
              }
              if (viewFactory.getToolbar() == null) {
                return;
              }
              View selectAllView = viewFactory.getToolbar()
                  .findViewById(R.id.menu_update_checked_messages_state);
              if (selectAllView == null) {
                return;
              }
              // No select all tips in trash
              if (inTrash) {
                return;
              }

              tipsBuilder.setAnchorView(selectAllView);
              tipsBuilder.setTitle(R.string.vvm_message_tips_select_all_messages);
              tipsBuilder.setIconRes(0);

              ((HubPageClient) ((PageProvider) activity).getPageModel())
                  .attachTipsOverlay(tipsBuilder);
            }
          }
        }
      }
    });
  }

  /**
   * The mobile-token banner is inflated only when it is first shown; its tap handler is attached
   * once at inflation.
   */
  public void setMobileTokenError(final boolean aSetVisible) {
    int tokenErrorVisibility = aSetVisible ? View.VISIBLE : View.GONE;

    if (aSetVisible) {
      if (tokenMobileBanner == null) {
        tokenMobileBanner = (TextView) ((ViewStub) view
            .findViewById(R.id.vvm_message_token_mobile))
            .inflate();
        tokenMobileBanner.setText(R.string.vvm_message_error_token_mobile);
        tokenMobileBanner.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (errorListener != null) {
              errorListener.onMobileTokenAction();
            }
          }
        });
      }
    }

    // Applies visibility only once inflated, so hiding before the first show does nothing.
    if (tokenMobileBanner != null) {
      tokenMobileBanner.setVisibility(tokenErrorVisibility);
    }
  }

  public RecyclerView getMessageList() {
    return messageList;
  }

  /**
   * Same lazy pattern as setMobileTokenError, for the fix-line token banner.
   */
  public void setFixTokenError(final boolean aSetVisible) {
    int tokenErrorVisibility = aSetVisible ? View.VISIBLE : View.GONE;

    if (aSetVisible) {
      if (tokenFixBanner == null) {
        tokenFixBanner = (TextView) ((ViewStub) view
            .findViewById(R.id.vvm_message_token_fix))
            .inflate();
        tokenFixBanner.setText(R.string.vvm_message_error_token_fix);
        tokenFixBanner.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (errorListener != null) {
              errorListener.onFixTokenAction();
            }
          }
        });
      }
    }

    if (tokenFixBanner != null) {
      tokenFixBanner.setVisibility(tokenErrorVisibility);
    }
  }

  /**
   * Inflated roaming banner, null until setRoamingVisible(true) is first called.
   */
  public View roamingZone;

  /**
   * Shows or hides the roaming banner
   *
   * @param show is roaming
   */
  public void setRoamingVisible(final boolean show) {
    int roamingVisibility = show ? View.VISIBLE : View.GONE;

    // Inflates and wires the banner only on the first show; later calls only toggle its
    // visibility.
    if (show && roamingZone == null) {

      roamingZone = ((ViewStub) view
          .findViewById(R.id.vvm_message_roaming_zone)).inflate();

      View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          if (errorListener != null) {
            errorListener.onRoamingAction();
          }
        }
      };

      // Both the banner body and its call button fire onRoamingAction.
      roamingZone.setOnClickListener(callListener);
      roamingZone.findViewById(R.id.button_call123).setOnClickListener(callListener);
    }

    if (roamingZone != null) {
      roamingZone.setVisibility(roamingVisibility);
    }
  }

  /**
   * Toggles the inline player block only; the bottom player is handled by showTopPlayer and
   * hideTopPlayer.
   */
  public void hidePlayer() {
    if (playerView != null) {
      playerView.setVisibility(View.GONE);
    }
  }

  public final void showPlayer() {
    if (playerView != null) {
      playerView.setVisibility(View.VISIBLE);
    }
  }

  public void setPlayerVisible(boolean visible) {
    if (visible) {
      showPlayer();
    } else {
      hidePlayer();
    }
  }

  /**
   * Slides the bottom player down over 300 ms and marks it GONE only when the animation ends; the
   * top player and separator are hidden at once. Then the activity, cast to the main activity
   * type, restores status bar and action bar colours and shows the bottom bar.
   */
  public void hideTopPlayer() {
    if (newPlayerView != null && newPlayerView.getVisibility() == View.VISIBLE) {

      // Translates from its place down by its own height, so it leaves through the bottom edge.
      TranslateAnimation animation = new TranslateAnimation(0, 0, 0, newPlayerView.getHeight());
      animation.setDuration(300);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
          newPlayerView.setVisibility(View.GONE);
          // Colour 0 is transparent, clearing the caller colour applied by showTitle.
          newPlayerView.setBackgroundColor(0);
        }
      });
      newPlayerView.startAnimation(animation);
    }
    if (topPlayerView != null) {
      topPlayerView.setVisibility(View.GONE);
      topPlayerView.setBackgroundColor(0);
    }
    if (topPlayerSeparator != null) {
      topPlayerSeparator.setVisibility(View.GONE);
    }

    // These casts need the hosting activity to be the main activity type; any other activity would
    // throw ClassCastException.
    if (activity != null) {
      ((SFRVVMMain) activity).restoreStatusBarColor();
    }
    if (activity != null) {
      ((SFRVVMMain) activity).restoreActionBarColor();
    }
    if (activity != null) {
      ((SFRVVMMain) activity).getBottomBar().show();
    }
  }

  /**
   * Slides the bottom player up from one height below over 300 ms if it is not yet visible, and
   * the top player likewise if it is GONE. It hides the expiring and trash banners, bumps the
   * spring, shows the separator after a delay, and hides the activity's bottom bar.
   */
  public final void showTopPlayer() {
    if (newPlayerView != null && newPlayerView.getVisibility() != View.VISIBLE) {
      newPlayerView.setVisibility(View.VISIBLE);
      // Starts one full height below its final place and ends at its layout position.
      TranslateAnimation animation = new TranslateAnimation(0, 0, newPlayerView.getHeight(), 0);
      animation.setDuration(300);
      newPlayerView.startAnimation(animation);
    }
    if (topPlayerView != null && topPlayerView.getVisibility() == View.GONE) {
      topPlayerView.setVisibility(View.VISIBLE);
      TranslateAnimation animation = new TranslateAnimation(0, 0, topPlayerView.getHeight(), 0);
      animation.setDuration(300);
      topPlayerView.startAnimation(animation);
    }

    // The expiring and trash banners are hidden while the player is open; they do not come back on
    // their own when it closes.
    if (expiringMessagesLayout != null) {
      expiringMessagesLayout.setVisibility(View.GONE);
    }
    if (trashInfoLayout != null) {
      trashInfoLayout.setVisibility(View.GONE);
    }

    if (spring != null) {
      // Driving the spring to 1 pushes the list down and fades the actions, through
      // PlayerSpringListener; the posted runnable sends it back to 0.
      spring.setEndValue(1);
    }
    //Show seperator line with slight delay
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Runs 300 ms later, matching the slide duration. The Handler binds to the calling
        // thread's Looper, so this method must run on a thread that has one, such as the main
        // thread.
        if (spring != null) {
          spring.setEndValue(0);
        }
        if (topPlayerSeparator != null) {
          topPlayerSeparator.setVisibility(View.VISIBLE);
        }
      }
    }, 300);

    if (activity != null) {
      ((SFRVVMMain) activity).getBottomBar().hide();
    }
  }

  /**
   * Same lazy pattern as the token banners, for the SIM-changed warning.
   */
  public void setSimChangedVisible(final boolean aSetVisible) {
    int simChangedVisibility = aSetVisible ? View.VISIBLE : View.GONE;

    if (aSetVisible) {
      if (simChangedBanner == null) {
        simChangedBanner = (TextView) ((ViewStub) view
            .findViewById(R.id.vvm_message_sim_changed))
            .inflate();
        simChangedBanner.setText(R.string.vvm_message_warning_sim_changed);
        simChangedBanner.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (errorListener != null) {
              errorListener.onSimChangedAction();
            }
          }
        });
      }
    }

    if (simChangedBanner != null) {
      simChangedBanner.setVisibility(simChangedVisibility);
    }
  }

  public void invalidateList() {
    if (messageList != null) {
      // Only requests a redraw; it does not rebind adapter data.
      messageList.invalidate();
    }
  }

  /**
   * sets the trash info layout visibility
   *
   * @param show if visibility is visible of gone
   */
  public void setTrashInfoVisible(final boolean show) {
    // The expiring balloon is always hidden, whatever the requested trash banner state.
    if (expiringMessagesLayout != null) {
      expiringMessagesLayout.setVisibility(View.GONE);
    }

    // Inflated once from its ViewStub; the lookups below dereference the layout directly.
    if (trashInfoLayout == null) {
      if (view != null) {
        trashInfoLayout = (ConstraintLayout) ((ViewStub) view
            .findViewById(R.id.vvm_message_trash_information)).inflate();
      }
    }

    TextView titleText = trashInfoLayout.findViewById(R.id.vvm_message_trash_information_title);
    String statusText;

    // Title, button text and click handler are reset on every call.
    statusText = bsContext.getString(R.string.vvm_message_trash_information_title);
    titleText.setText(statusText);
    trashInfoButton = trashInfoLayout.findViewById(
        R.id.vvm_message_trash_information_button1);
    trashInfoButton.setText(R.string.vvm_message_trash_information_button1);

    trashInfoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View aV) {
        if (errorListener != null) {
          errorListener.onTrashInfoAction();
        }
      }
    });

    if (trashInfoLayout != null) {
      trashInfoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Updates the colour whether the bluetooth is active
   *
   * @param aActive is the bluetooth active
   */
  public void setBluetoothActive(boolean aActive) {
    bluetoothButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(bsContext,
        aActive ? R.color.vvm_color_active : R.color.vvm_color_play_pause));
    newBluetoothButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(bsContext, R.color.vvm_color_active));
    if (aActive) {
      if (bluetoothFadeOutAnim != null && bluetoothFadeOutAnim.isRunning()) {
        bluetoothFadeOutAnim.stop();
      }
      // Nulling the other drawable is how the next call detects a change of state.
      bluetoothFadeOutAnim = null;
      // A repeated call with the same state finds the drawable already present and does not
      // restart the animation.
      if (bluetoothFadeInAnim == null) {
        bluetoothFadeInAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat
            .create(activity, R.drawable.vvm_player_bluetooth_animated_vector_fade_in);
        // The same drawable instance is set on both buttons, so one start animates both.
        bluetoothButton.setImageDrawable(bluetoothFadeInAnim);
        newBluetoothButton.setImageDrawable(bluetoothFadeInAnim);
        bluetoothFadeInAnim.start();
      }
    } else {
      if (bluetoothFadeInAnim != null && bluetoothFadeInAnim.isRunning()) {
        bluetoothFadeInAnim.stop();
      }
      bluetoothFadeInAnim = null;
      if (bluetoothFadeOutAnim == null) {
        bluetoothFadeOutAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat
            .create(activity, R.drawable.vvm_player_bluetooth_animated_vector_fade_out);
        bluetoothButton.setImageDrawable(bluetoothFadeOutAnim);
        newBluetoothButton.setImageDrawable(bluetoothFadeOutAnim);
        bluetoothFadeOutAnim.start();
      }
    }

    // The two content descriptions use the same mapping, written once with aActive and once with
    // its negation.
    bluetoothButton.setContentDescription(bsContext
        .getText(aActive ? R.string.player_desactivate_bluetooth_desc
            : R.string.player_activate_bluetooth_desc));
    newBluetoothButton.setContentDescription(bsContext
        .getText(!aActive ? R.string.player_activate_bluetooth_desc
            : R.string.player_desactivate_bluetooth_desc));
  }

  /**
   * Is the top player visible
   *
   * @return is the top player visible
   */
  public boolean isTopPlayerVisible() {
    // True only while the top player view exists and is VISIBLE.
    return this.topPlayerView != null && this.topPlayerView.getVisibility() == View.VISIBLE;
  }

  /**
   * Stop refreshing the list of queue in the view.
   */
  public void stopRefresh() {
    //Refresh is complete, hide the progress spinner
    if (refreshLayout != null) {
      // Stops the pull-to-refresh spinner; safe to call when no refresh is running.
      refreshLayout.setRefreshing(false);
    }
  }

  /**
   * Updates the player play and pause button with a state
   *
   * @param aPlaying is the player (true -> play) or (false -> pause)
   */
  public void setPlayPauseState(boolean aPlaying) {
    // Only the control that is on screen is updated: the bottom player's button while it is
    // visible, otherwise the inline one. On the bottom player, true shows the play arrow and hides
    // the progress ring, and false shows pause with the ring visible.
    if (newPlayButton.getVisibility() == View.VISIBLE) {
      newPlayButton.setImageResource(aPlaying ? R.drawable.outline_play_arrow_36_black :
          R.drawable.vvm_player_pause);
      newPlayProgress.setVisibility(aPlaying ? View.INVISIBLE : View.VISIBLE);
    } else {
      playPauseButton.setImageResource(aPlaying ? R.drawable.vvm_player_play :
          R.drawable.vvm_player_pause);
      playPauseButton.setContentDescription(bsContext.getText(aPlaying ? R.string.player_play_desc :
          R.string.player_pause_desc));
    }
  }

  /**
   * Set the speaker state
   *
   * @param aNewValue value indicate if the speaker is activate
   */
  public void setSpeakerActive(boolean aNewValue) {
    // Same pattern as setBluetoothActive: the inline button is tinted by state, the bottom one
    // always active, and the fade animation changes only on a change of state.
    speakerButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(bsContext,
        aNewValue ? R.color.vvm_color_active : R.color.vvm_color_play_pause));
    newSpeakerButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(bsContext, R.color.vvm_color_active));
    if (aNewValue) {
      if (speakerFadeOutAnim != null && speakerFadeOutAnim.isRunning()) {
        speakerFadeOutAnim.stop();
      }
      speakerFadeOutAnim = null;
      if (speakerFadeInAnim == null) {
        speakerFadeInAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat
            .create(activity, R.drawable.vvm_player_speaker_animated_vector_fade_in);
        speakerButton.setImageDrawable(speakerFadeInAnim);
        newSpeakerButton.setImageDrawable(speakerFadeInAnim);
        speakerFadeInAnim.start();
      }
    } else {
      if (speakerFadeInAnim != null && speakerFadeInAnim.isRunning()) {
        speakerFadeInAnim.stop();
      }
      speakerFadeInAnim = null;
      if (speakerFadeOutAnim == null) {
        speakerFadeOutAnim = android.support.graphics.drawable.AnimatedVectorDrawableCompat
            .create(activity, R.drawable.vvm_player_speaker_animated_vector_fade_out);
        speakerButton.setImageDrawable(speakerFadeOutAnim);
        newSpeakerButton.setImageDrawable(speakerFadeOutAnim);
        speakerFadeOutAnim.start();
      }
    }

    speakerButton.setContentDescription(bsContext
        .getText(aNewValue ? R.string.player_desactivate_loudspeak_desc
            : R.string.player_activate_loudspeak_desc));
    newSpeakerButton.setContentDescription(bsContext
        .getText(!aNewValue ? R.string.player_activate_loudspeak_desc
            : R.string.player_desactivate_loudspeak_desc));
  }

  /**
   * Spinner shown during the first load of messages.
   */
  public void setFirstLoadProgressVisible(boolean visible) {
    if (firstLoadProgress != null) {
      firstLoadProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * No-op if showOverlay was never called.
   */
  public void hideOverlay() {
    if (progressOverlay != null) {
      progressOverlay.hide();
    }
  }

  /**
   * Show the message title
   *
   * @param aData the message data
   */
  public void showTitle(MessageData aData, CallerInfo aInfo, List<android.support.v7.graphics.Palette.Swatch> aSC,
      boolean showMailbox) {
    // Fills the detail header. The title is the message label plus the call time as elapsed text,
    // and the header shows unknown for anonymous messages, otherwise the caller name (with the
    // contact's number below) or the formatted number. It then picks an avatar and tints the
    // players and action bar, formats the delete status, shows the line and refreshes the action
    // rows.
    titleText.setText(bsContext.getString(R.string.vvm_message_title) + " "
        + TimeFormatter.getInstance(bsContext).formatElapsedTimeAlt(aData.getCallDate()).toString());
    // Cleared first so a number from the previously shown message does not stay on screen.
    contactInfoText.setText("");

    if (aData.isAnonymous()) {
      headerText.setText(bsContext.getString(R.string.voicemail_caller_unknown));
    } else {
      if (aData.getCallerName() != null && !TextUtils.isEmpty(aData.getCallerName())) {
        headerText.setText(aData.getCallerName());
        // When aInfo is given, its phoneNumber must be non-null, since isEmpty is called on it
        // directly.
        if (aInfo != null && !aInfo.phoneNumber.isEmpty()) {
          contactInfoText.setText(TextNormalizer.formatPhoneNumber(aInfo.phoneNumber));
        }
      } else {
        headerText.setText(TextNormalizer.formatPhoneNumber(aData.getCaller()));
      }
    }

    //Avatar
    if (aData.isWelcome()) {
      // Welcome message
      showAvatarImage(AvatarUtils.createRoundedAvatar(bsContext, BitmapFactory
          .decodeResource(bsContext.getResources(), R.drawable.theme_splash_logo)));
      // Replaces the header text set above for the welcome message.
      headerText.setText(bsContext.getString(R.string.vvm_message_main_welcome_message_caller));
      // Colour source order: contact display name, then caller number, then the default avatar
      // colour.
      int color = android.support.v4.content.ContextCompat.getColor(bsContext, R.color.default_message_item_avatar_background_color);
      if (aData != null && aData.getCaller() != null) {
        if (aInfo != null && !TextUtils.isEmpty(aInfo.displayName)) {
          color = AvatarUtils.getAvatarColor(bsContext, aInfo.displayName, false, aSC);
        } else if (!TextUtils.isEmpty(aData.getCaller())) {
          color = AvatarUtils.getAvatarColor(bsContext, aData.getCaller(), false, aSC);
        }
      }

      ColorDrawable colorDr = new ColorDrawable(color);

      // The welcome message recolours the action bar and players regardless of the theme colour
      // mode.
      setActionBarBackground(colorDr);

      newPlayerView.setBackgroundColor(color);
      topPlayerView.setBackgroundColor(color);
      newPlayButton.setColorFilter(color);
    } else if (!aData.isAnonymous() && aData.getCaller().length() > 0) {
      // Add contact image if available
      Bitmap bitmap = ((VVMApplication) bsContext.getApplicationContext()).getMailboxManager()
          .get(aData.getCaller());

      // Contact photo looked up by caller number from the application's mailbox manager; null
      // leads to initials.
      if (bitmap != null) {
        showAvatarImage(AvatarUtils.createRoundedAvatar(bsContext, bitmap));
        // Palette colouring applies only when the activity's theme colour mode is zero or more.
        if (((SFRVVMMain) activity).getThemeColorMode() >= 0) {
          // Palette generation runs asynchronously, so the colours land after showTitle has
          // returned and inTrash is read when the callback runs. Each colour falls back to the
          // dark card background when the palette has no such swatch.
          android.support.v7.graphics.Palette.from(bitmap).generate(new android.support.v7.graphics.Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(android.support.v7.graphics.Palette palette) {
              // In trash the action bar keeps its colour, while the players are still tinted.
              if (!inTrash) {
                ColorDrawable colorDr = new ColorDrawable(palette.getDarkVibrantColor(activity.getResources().getColor(
                    R.color.cardview_dark_background)));
                setActionBarBackground(colorDr);
              }
              newPlayerView.setBackgroundColor(palette.getVibrantColor(bsContext.getResources().getColor(
                  R.color.cardview_dark_background)));
              topPlayerView.setBackgroundColor(palette.getVibrantColor(bsContext.getResources().getColor(
                  R.color.cardview_dark_background)));
              newPlayButton
                  .setColorFilter(palette.getVibrantColor(bsContext.getResources().getColor(
                      R.color.cardview_dark_background)));
            }
          });
        }
      } else {
        // No photo available, so initials are drawn; that method also handles the player and
        // action bar colours.
        showAvatarInitials(aData, aInfo, aSC);
      }
    } else {
      // Anonymous callers or empty caller numbers get the unknown-contact icon on the avatar
      // background.
      showAvatarIcon(aData, R.drawable.vvm_contact_unknown, R.drawable
          .vvm_message_item_avatar_background, aSC);
      if (((SFRVVMMain) activity).getThemeColorMode() >= 0) {
        int color = android.support.v4.content.ContextCompat.getColor(bsContext, R.color.default_message_item_avatar_background_color);
        if (aData != null && aData.getCaller() != null) {
          if (aInfo != null && !TextUtils.isEmpty(aInfo.displayName)) {
            color = AvatarUtils.getAvatarColor(bsContext, aInfo.displayName, false, aSC);
          } else if (!TextUtils.isEmpty(aData.getCaller())) {
            color = AvatarUtils.getAvatarColor(bsContext, aData.getCaller(), false, aSC);
          }
        }

        ColorDrawable colorDr = new ColorDrawable(color);
        setActionBarBackground(colorDr);
        newPlayerView.setBackgroundColor(color);
        topPlayerView.setBackgroundColor(color);
        newPlayButton.setColorFilter(color);
      }
    }

    //connected player stuff
    newPlayerDuration.setText(TimeFormatter.formatTimer(aData.getLength()));

    //Calculate time left for message deletion
    StringBuilder statusBuilder = new StringBuilder();
    String statusText;
    // Milliseconds until deletion; negative once the delete date has passed.
    Long diff = aData.getDeleteDate() - System.currentTimeMillis();

    // A message still outside the expiry window shows its delete date as elapsed-time text. One
    // inside the window, or already past its delete date (diff <= 0), shows expiration text. The
    // first character is then upper-cased, so the formatter must return a non-empty string or
    // setCharAt throws.
    if (diff > 0 && diff > MessageListAdapter.expiryMillis) {
      statusText = TimeFormatter.getInstance(bsContext).formatElapsedTime(aData.getDeleteDate()).toString();
    } else {
      statusText = TimeFormatter.getInstance(bsContext).formatExpiration(diff);
    }

    statusBuilder.append(statusText);
    statusBuilder.setCharAt(0, Character.toUpperCase(statusBuilder.charAt(0)));

    archiveStatusText.setText(statusBuilder);

    //show line information
    if (showMailbox) {
      // Shows which line received the message, as the formatted mailbox id, with a mobile icon for
      // an M callee and a fixed-line icon otherwise.
      lineInfoLayout.setVisibility(View.VISIBLE);
      String lineNumber = TextNormalizer.formatPhoneNumber(aData.getMailboxId());
      lineInfoText.setText(activity.getString(R.string.vvm_message_line_information, lineNumber));

      lineInfoImage.setImageResource(aData.getCalleeType() == UserAccount.Civility.M
          ? R.drawable.vvm_line_mobile
          : R.drawable.vvm_line_fixe);
    } else {
      lineInfoLayout.setVisibility(View.GONE);
    }
    // Called last so the action rows match this message; it reads inTrash, so setPlayerShown must
    // run first for the trash state to be current.
    updateActions(aData);
  }

  public void setBannerText(String updateText) {
    // A null text leaves the banner unchanged.
    if (updateText != null) {
      lastRefreshedBanner.setText(updateText);
    }
  }

  /**
   * The trash flag is stored after the player is shown or hidden; showTitle and updateActions
   * called after this see the new value.
   */
  public void setPlayerShown(boolean inProgress, boolean messageOpenedInTrash) {
    if (inProgress) {
      showTopPlayer();
    } else {
      hideTopPlayer();
    }
    inTrash = messageOpenedInTrash;
  }

  @Override
  public void release() {
    super.release();
    messageListener = null;
    errorListener = null;

    // Click handlers on the player controls, seek bars and inflated banners are cleared.
    playPauseButton.setOnClickListener(null);
    newPlayButton.setOnClickListener(null);
    speakerButton.setOnClickListener(null);
    newSpeakerButton.setOnClickListener(null);
    bluetoothButton.setOnClickListener(null);
    newBluetoothButton.setOnClickListener(null);

    playerSeekBar.setOnClickListener(null);
    newPlayerSeekBar.setOnClickListener(null);
    if (roamingZone != null) {
      roamingZone.setOnClickListener(null);
    }
    if (tokenFixBanner != null) {
      tokenFixBanner.setOnClickListener(null);
    }
    if (tokenMobileBanner != null) {
      tokenMobileBanner.setOnClickListener(null);
    }
  }

  public void setPlayerProgress(int progress) {
    // Setting progress on each bar triggers onProgressChanged, so seekProgress follows playback as
    // well as drags.
    playerSeekBar.setProgress(progress);
    newPlayerSeekBar.setProgress(progress);
    // Progress is in milliseconds and the label takes whole seconds: 65400 becomes 65, rounded
    // down by integer division.
    newPlayerPosition.setText(TimeFormatter.formatTimer(progress / 1000));
  }

  /**
   * Both bars share the same scale: max is the media duration and secondary progress is the
   * buffered amount, in the same units as setPlayerProgress.
   */
  public void setBufferProgress(int bufferingProgress, int mediaDuration) {
    playerSeekBar.setMax(mediaDuration);
    playerSeekBar.setSecondaryProgress(bufferingProgress);
    newPlayerSeekBar.setMax(mediaDuration);
    newPlayerSeekBar.setSecondaryProgress(bufferingProgress);
  }

  /**
   * Must be called before either updateMenuFor method, which uses these items unchecked; a null
   * menu or a menu without an id leaves the field null.
   */
  public void bindMenu(android.support.v7.view.ActionMode aMenu) {
    if (aMenu != null) {
      Menu menu = aMenu.getMenu();
      if (menu != null) {
        callBackItem = menu.findItem(R.id.vvm_message_bottom_action_call_back_caller);
        sendSmsItem = menu.findItem(R.id.vvm_message_bottom_action_send_sms_to_caller);
        archiveItem = menu.findItem(R.id.vvm_message_bottom_action_archive_message);
        addContactItem = menu.findItem(R.id.vvm_message_bottom_action_add_caller_to_contact);
        editContactItem = menu.findItem(R.id.vvm_message_bottom_action_edit_caller_to_contact);
        greetingItem = menu.findItem(R.id.vvm_message_bottom_action_show_or_create_greeting);
      }
    }
  }

  /**
   * This lays out the action rows for one message. Welcome messages hide all actions. Anonymous
   * messages get only greeting and mail (mail needs a length), and in the trash only mail is
   * dropped. Non-trash messages vary by whether the callee line is M and whether the caller is M.
   * Trash messages keep only recover, plus SMS for an M caller. getCallerName() must be non-null,
   * because isEmpty() is called on it directly.
   */
  public final void updateActions(MessageData aData) {
    // Account
    int resId = R.drawable.vvm_account;
    // No caller name means the account row offers adding a contact; otherwise it offers editing.
    if (aData.getCallerName().isEmpty()) {
      resId = R.drawable.vvm_contact_add_white;
    }
    Drawable accountDrawable = android.support.v4.content.ContextCompat.getDrawable(bsContext, resId);
    int w = accountDrawable.getIntrinsicWidth();
    int h = accountDrawable.getIntrinsicHeight();
    // setCompoundDrawables draws only drawables with bounds, so each icon is given its intrinsic
    // size first.
    accountDrawable.setBounds(0, 0, w, h);
    accountRow.setText(aData.getCallerName().isEmpty()
        ? bsContext.getString(R.string.vvm_message_main_bottom_menu_add_to_contacts_title)
        : bsContext.getString(R.string.vvm_message_main_bottom_menu_edit_contact_title));
    accountRow.setCompoundDrawables(null, accountDrawable, null, null);

    // Archive
    resId = R.drawable.vvm_archive;
    // Messages in the AUN_MSG call state show the renewal icon on the archive row.
    if (aData.getCallState() == MessageData.CallState.AUN_MSG) {
      resId = R.drawable.vvm_archive_renewal;
    }
    final Drawable archiveDrawable = android.support.v4.content.ContextCompat.getDrawable(bsContext, resId);
    w = archiveDrawable.getIntrinsicWidth();
    h = archiveDrawable.getIntrinsicHeight();
    archiveDrawable.setBounds(0, 0, w, h);
    archiveRow.setCompoundDrawables(null, archiveDrawable, null, null);

    // The callee type must be non-null, since equals is called on it.
    boolean isReceivedMessage = aData.getCalleeType().equals(UserAccount.Civility.M);
    if (isReceivedMessage) {
      // Archive appears only for an M callee line, a message with a length, and outside trash.
      archiveRow.setVisibility(aData.hasLength() && !inTrash ? View.VISIBLE : View.GONE);
    } else {
      archiveRow.setVisibility(View.GONE);
    }

    // The expanded second row is collapsed on every message change; the branches below may show
    // the more button again.
    moreButton.setVisibility(View.INVISIBLE);
    closeButton.setVisibility(View.INVISIBLE);
    funplayerActionsRow2.setVisibility(View.GONE);
    starButton.setVisibility(aData.isImportant() ? View.INVISIBLE : View.VISIBLE);
    starEnabledButton.setVisibility(aData.isImportant() ? View.VISIBLE : View.INVISIBLE);
    // Anonymous messages have no number to call back.
    callBackRow.setVisibility(aData.isAnonymous() ? View.GONE : View.VISIBLE);

    // Delete
    resId = R.drawable.vvm_action_delete;
    // The icon and text here match the click branch that calls recover in trash and delete
    // elsewhere.
    if (inTrash) {
      resId = R.drawable.ic_undo;
    }
    Drawable deleteDrawable = android.support.v4.content.ContextCompat.getDrawable(bsContext, resId);
    w = deleteDrawable.getIntrinsicWidth();
    h = deleteDrawable.getIntrinsicHeight();
    deleteDrawable.setBounds(0, 0, w, h);
    deleteRow.setCompoundDrawables(null, deleteDrawable, null, null);
    deleteRow.setText(inTrash
        ? bsContext.getString(R.string.vvm_message_main_bottom_menu_recover_title)
        : bsContext.getString(R.string.vvm_message_main_bottom_menu_delete_title));
    deleteRow.setVisibility(View.VISIBLE);

    // The welcome message hides the whole action area.
    if (aData.isWelcome()) {
      view.findViewById(R.id.funplayer_actions).setVisibility(View.GONE);

    } else if (aData.isAnonymous()) {
      // Anonymous: greeting outside trash, mail only with a length outside trash, every other row
      // hidden.
      view.findViewById(R.id.funplayer_actions).setVisibility(View.VISIBLE);
      greetingRow1.setVisibility(inTrash ? View.GONE : View.VISIBLE);
      mailRow1.setVisibility(aData.hasLength() && !inTrash ? View.VISIBLE : View.GONE);
      accountRow.setVisibility(View.GONE);
      greetingRow2.setVisibility(View.GONE);
      smsRow1.setVisibility(View.GONE);
      smsRow2.setVisibility(View.GONE);
      mailRow2.setVisibility(View.GONE);
      moreButton.setVisibility(View.GONE);
      closeButton.setVisibility(View.GONE);

    } else if (!inTrash) {
      view.findViewById(R.id.funplayer_actions).setVisibility(View.VISIBLE);

      // Received on an M line: the layout depends on whether the caller is also M.
      if (isReceivedMessage) {
        boolean sender_is_mobile = aData.getCallerType().equals(UserAccount.Civility.M);
        if (!sender_is_mobile) {
          accountRow.setVisibility(View.VISIBLE);
          greetingRow2.setVisibility(View.VISIBLE);
          mailRow2.setVisibility(aData.hasLength() ? View.VISIBLE : View.GONE);
          greetingRow1.setVisibility(View.GONE);
          smsRow1.setVisibility(View.GONE);
          // INVISIBLE keeps the empty SMS slot's space in the second row so the other rows stay
          // aligned.
          smsRow2.setVisibility(View.INVISIBLE);
          mailRow1.setVisibility(View.GONE);
          moreButton.setVisibility(View.VISIBLE);
          closeButton.setVisibility(View.GONE);

        } else {
          // Mobile caller: SMS goes to the first row when the message has no length and to the
          // second row otherwise.
          accountRow.setVisibility(View.VISIBLE);
          mailRow2.setVisibility(View.VISIBLE);
          greetingRow2.setVisibility(View.VISIBLE);
          greetingRow1.setVisibility(View.GONE);
          mailRow1.setVisibility(View.GONE);
          moreButton.setVisibility(View.VISIBLE);
          closeButton.setVisibility(View.GONE);

          if (!aData.hasLength()) {
            smsRow1.setVisibility(View.VISIBLE);
            smsRow2.setVisibility(View.INVISIBLE);
          } else {
            smsRow1.setVisibility(View.GONE);
            smsRow2.setVisibility(View.VISIBLE);
          }
        }

      } else {
        view.findViewById(R.id.funplayer_actions).setVisibility(View.VISIBLE);

        // Callee line not M: account and mail (with length) in the first row, SMS only for an M
        // caller, no greeting and no more button.
        if (aData.getCallerType().equals(UserAccount.Civility.M)) {
          accountRow.setVisibility(View.VISIBLE);
          mailRow1.setVisibility(aData.hasLength() ? View.VISIBLE : View.GONE);
          smsRow1.setVisibility(View.VISIBLE);
          smsRow2.setVisibility(View.GONE);
          mailRow2.setVisibility(View.GONE);
          moreButton.setVisibility(View.GONE);
        } else {
          accountRow.setVisibility(View.VISIBLE);
          mailRow1.setVisibility(aData.hasLength() ? View.VISIBLE : View.GONE);
          smsRow1.setVisibility(View.GONE);
          smsRow2.setVisibility(View.GONE);
          mailRow2.setVisibility(View.GONE);
        }
        greetingRow1.setVisibility(View.GONE);
        greetingRow2.setVisibility(View.GONE);

        closeButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
      }
    } else {
      view.findViewById(R.id.funplayer_actions).setVisibility(View.VISIBLE);
      // Trash: recover, plus SMS for an M caller and call back for a non-anonymous one; everything
      // else is hidden, including both stars.
      smsRow1.setVisibility(aData.getCallerType().equals(UserAccount.Civility.M) ? View.VISIBLE : View.GONE);

      accountRow.setVisibility(View.GONE);
      greetingRow1.setVisibility(View.GONE);
      greetingRow2.setVisibility(View.GONE);
      smsRow2.setVisibility(View.GONE);
      mailRow1.setVisibility(View.GONE);
      mailRow2.setVisibility(View.GONE);
      archiveRow.setVisibility(View.GONE);
      starButton.setVisibility(View.GONE);
      starEnabledButton.setVisibility(View.GONE);
      moreButton.setVisibility(View.GONE);
      closeButton.setVisibility(View.GONE);
    }
    // Redraws the screen once every row visibility has been set.
    view.invalidate();
  }

  /**
   * Shows a white-tinted icon on a coloured circle. The background drawable must be a
   * GradientDrawable, since it is cast below; the vvm_check icon gets a fixed red fill and any
   * other icon gets the caller colour.
   */
  public void showAvatarIcon(MessageData aData, int aIconId, int aIconBgId,
      List<android.support.v7.graphics.Palette.Swatch> aSC) {
    if (avatarText == null || avatarImage == null) {
      return;
    }

    avatarText.setVisibility(View.GONE);
    avatarImage.setVisibility(View.VISIBLE);

    avatarImage.setBackground(android.support.v4.content.ContextCompat.getDrawable(bsContext, aIconBgId));
    avatarImage.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(bsContext, aIconId));
    avatarImage.setColorFilter(android.support.v4.content.ContextCompat
        .getColor(bsContext, R.color.theme_color_sfr_white));

    //Set background - set colour of background too  - to match the avatar colour generated
    GradientDrawable gradientBackground = (GradientDrawable) avatarImage.getBackground();
    if (aIconId == R.drawable.vvm_check) {
      gradientBackground
          .setColor(android.support.v4.content.ContextCompat.getColor(bsContext, R.color.theme_color_sfr_red));
    } else {
      // Colour order here is caller name, then caller number, then default; other avatar paths use
      // the contact display name instead of the caller name.
      int color = android.support.v4.content.ContextCompat.getColor(bsContext, R.color.default_message_item_avatar_background_color);
      if (aData != null) {
        if (!TextUtils.isEmpty(aData.getCallerName())) {
          color = AvatarUtils.getAvatarColor(bsContext, aData.getCallerName(), false, aSC);
        } else if (!TextUtils.isEmpty(aData.getCaller())) {
          color = AvatarUtils.getAvatarColor(bsContext, aData.getCaller(), false, aSC);
        }
      }
      gradientBackground.setColor(color);
    }
  }

  /**
   * Shows initials on a coloured circle and, when the theme colour mode is zero or more, tints
   * both players, the play button and the action bar with the same colour.
   */
  public void showAvatarInitials(MessageData data, CallerInfo aInfo,
      List<android.support.v7.graphics.Palette.Swatch> aSC) {
    if (avatarText == null || avatarImage == null) {
      return;
    }
    String avatarString = String.valueOf(AvatarUtils.getAvatarInitial(data, aInfo));
    avatarText.setText(avatarString);
    avatarText.setVisibility(View.VISIBLE);
    avatarImage.setVisibility(View.GONE);

    //Set background - set colour of background too  - to match the avatar colour generated
    GradientDrawable gradientBackground = (GradientDrawable) avatarText.getBackground();
    // Colour order: contact display name, then caller number, then the default avatar colour.
    int color = android.support.v4.content.ContextCompat.getColor(bsContext, R.color.default_message_item_avatar_background_color);
    if (data != null && data.getCaller() != null) {
      if (aInfo != null && !TextUtils.isEmpty(aInfo.displayName)) {
        color = AvatarUtils.getAvatarColor(bsContext, aInfo.displayName, false, aSC);
      } else if (!TextUtils.isEmpty(data.getCaller())) {
        color = AvatarUtils.getAvatarColor(bsContext, data.getCaller(), false, aSC);
      }
    }
    gradientBackground.setColor(color);
    if (((SFRVVMMain) activity).getThemeColorMode() >= 0) {
      newPlayerView.setBackgroundColor(color);
      topPlayerView.setBackgroundColor(color);
      newPlayButton.setColorFilter(color);

      ColorDrawable colorDr = new ColorDrawable(color);
      setActionBarBackground(colorDr);
    }
  }

  /**
   * Colours the activity's action bar, when it has one.
   */
  public void setActionBarBackground(Drawable aDrawable) {
    // The activity must be an AppCompatActivity for this cast; when it has no support action bar
    // nothing happens.
    android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setBackgroundDrawable(aDrawable);
    }
  }

  /**
   * Maps the spring value onto the player transition: 0 keeps the list in place with actions fully
   * opaque, and 1 shifts the list and half-fades the actions.
   */
  public class PlayerSpringListener extends com.facebook.rebound.SimpleSpringListener {

    @Override
    public void onSpringUpdate(com.facebook.rebound.Spring spring) {
      // Linear map from 0..1 to 1..0.5. Example: spring 1 gives 0.5, so translation is (1 - 0.5) *
      // 50 = 25 px and alpha is 0.5; spring 0.5 gives 0.75, translation int(12.5) = 12 and alpha
      // 0.75.
      float mappedValue = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1f, 0.5f);
      messageList.setTranslationY((int) ((1 - mappedValue) * 50));
      funplayerActions.setAlpha(mappedValue);
    }
  }
}
