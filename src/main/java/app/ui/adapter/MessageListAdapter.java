/*
 * Feeds voicemail messages into a RecyclerView and draws each row in one of two layouts, chosen
 * once by the businessTheme flag, plus an optional expiration header row and an empty-state row.
 * setData sorts the incoming list. In the business theme it also moves messages that expire within
 * three days below a header, and the header's position, dividerIndex, shifts every conversion
 * between adapter position and list index. Selection is held in selectedMessages, keyed by message
 * id, together with currentMessage; the click handlers, updateSelection, dispatchSelection and
 * retainSelection keep these two in step and report each change to the MessageActionListener.
 * Avatars come from a bitmap cache or from a photo load answered through onSuccess, and fall back
 * to a letter or a fixed icon.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.widget.TextViewCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.graphics.Palette;

import app.time.TimeFormatter;
import app.greeting.sound.ActionCallback;
import app.line.model.CallerInfo;
import app.line.model.UserAccount;
import app.greeting.recording.MessageListFragment;
import app.contacts.choice.MessageMainView;
import app.util2.TextNormalizer;
import app.ui.AnimationType;
import app.ui.AvatarUtils;
import app.ui.SlideAnimator;
import app.error.ApiException;
import app.theme.navigation.ViewAnimations;

import com.welvelia.android.theme.widget.CheckableLinearLayout;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.data.model.MessageData.CallState;
import com.welvelia.android.vvm.widget.ClipFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the ActionCallback for the photo loads it schedules itself, which pass call id 0,
 * the caller number and the requesting holder.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ActionCallback {

    static {
        LoggerFactory.getLogger(MessageListAdapter.class);
    }

    /**
     * Three days in milliseconds, 259,200,000. A delete date at most this far ahead counts as
     * expiring soon, both in setData and in the per-row expiration badges. The intermediate
     * 3*24*60*60 still fits in an int before the long multiply.
     */
    public static Long soonExpiryMillis = 3 * 24 * 60 * 60 * 1000L;
    /**
     * Sixty days, 5,184,000,000 ms, which is beyond int range, so the trailing long literal
     * matters: 60*24*60*60 = 5,184,000 as an int, then it is multiplied as a long. In the fun
     * theme, a delete date further away than this is shown as elapsed-time text.
     */
    public static Long expiryMillis = 60 * 24 * 60 * 60 * 1000L;
    /**
     * The view types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; only the item type gets a MessageViewHolder.
     */
    public static int viewTypeItem = 0;
    public static int viewTypeHeader = 1;
    public static int viewTypeEmpty = 2;

    public Context context;
    /**
     * Cached from the context at construction; used to decode the welcome logo bitmap.
     */
    public Resources resources;
    /**
     * Picks the row layout, whether expiring messages are split below a header, and which avatar
     * views are used. Each MessageViewHolder reads it once, when it is created.
     */
    public boolean businessTheme;
    /**
     * Created only in the fun theme; onCreateViewHolder uses it only under the same condition.
     */
    public SlideAnimator animator;
    /**
     * Passed through to AvatarUtils.getAvatarColor whenever an avatar background color is chosen.
     */
    public List<Palette.Swatch> sectionItems;
    /**
     * Adapter position of the expiration header, or -1 when there is none. When set, it also
     * equals the number of messages placed before the header, so list index i maps to position i
     * below it and to position i+1 at or after it.
     */
    public int dividerIndex;
    /**
     * Null means no data yet and gives zero rows; an empty list gives the single empty-state row.
     */
    public List<MessageData> messages;
    /**
     * Keyed by message id so that a selection survives setData replacing the message instances;
     * see retainSelection.
     */
    public Map<String, MessageData> selectedMessages;
    /**
     * Keyed by the caller number, as returned by MessageData.getCaller.
     */
    public Map<String, CallerInfo> contacts;
    /**
     * Ids of messages already bound at least once; only a message not yet in this list may trigger
     * a photo load.
     */
    public List<String> hiddenIds;
    public MessageMainView.MessageActionListener listener;
    /**
     * The one message the UI treats as active: the lone selected message, or the one tapped or
     * played in the fun theme. It is null when nothing is active or when several messages are
     * selected.
     */
    public MessageData currentMessage;
    public boolean inTrash;
    public boolean lineTypeVisible;
    public View.OnClickListener itemClickListener;
    public View.OnClickListener checkClickListener;

    /**
     * Fields are reset first, then the two shared click listeners are built, and only then are the
     * context, listener and theme stored. The playback callback and the slide animator are set up
     * only for the fun theme; recyclerView is used only by the animator.
     */
    public MessageListAdapter(Context context, boolean businessTheme, MessageMainView.MessageActionListener listener, RecyclerView recyclerView) {
        this.dividerIndex = -1;
        this.messages = null;
        this.selectedMessages = new HashMap<>();
        this.contacts = new HashMap<>();
        this.hiddenIds = new ArrayList<>();
        this.listener = null;
        this.currentMessage = null;
        this.inTrash = false;
        // Action buttons carry their MessageData as the view tag, set in onBindViewHolder, and a
        // click on an untagged view is ignored. onMessageChanged is always sent before
        // onItemClick. The listener used here is the constructor argument, not the field.
        this.itemClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null && v != null) {
                    MessageData message = (MessageData) v.getTag();
                    if (message != null) {
                        listener.onMessageChanged();
                        listener.onItemClick(v, message);
                    }
                }
            }
        };
        // Expects a CheckableLinearLayout whose tag is a MessageData. The check is flipped before
        // updateSelection runs, so updateSelection reads the new state.
        this.checkClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onMessageChanged();

                CheckableLinearLayout cl = (CheckableLinearLayout) v;
                cl.setChecked(!cl.isChecked());
                updateSelection(v);
            }
        };
        this.context = context;
        // Kept so that onBindViewHolder can decode the welcome logo without looking the resources
        // up again.
        this.resources = this.context.getResources();
        this.listener = listener;
        this.businessTheme = businessTheme;
        this.sectionItems = new ArrayList<>();
        this.hiddenIds = new ArrayList<>();
        // Fun theme only: registers a playback callback through the listener. When playback state
        // changes, the message equal to currentMessage gets its important flag set to whether it
        // is playing. The list is then rebuilt as a new ArrayList of the same objects and fully
        // redrawn. If messages or currentMessage is null, only the redraw happens.
        if (!businessTheme && this.listener != null)
            this.listener.onSortChanged(new MessageListFragment.PlaybackListener() {
                public void onPlaybackCompleted() {
                    MessageListAdapter.this.notifyDataSetChanged();
                }

                public void onPlaybackStateChanged(boolean isPlaying) {
                    if (MessageListAdapter.this.messages != null && MessageListAdapter.this.currentMessage != null) {
                        List<MessageData> newMessages = new ArrayList<>();
                        for (MessageData message : MessageListAdapter.this.messages) {
                            if (message.equals(MessageListAdapter.this.currentMessage))
                                message.setImportant(isPlaying);
                            newMessages.add(message);
                        }

                        MessageListAdapter.this.messages = newMessages;
                    }
                    MessageListAdapter.this.notifyDataSetChanged();
                }
            });
        if (!this.businessTheme) {
            // The slide-from-bottom animation applied to each newly inflated fun theme item view,
            // using the values 85 and 15 for duration and offset.
            this.animator = new SlideAnimator(recyclerView);
            this.animator.setAnimationType(AnimationType.SLIDE_FROM_BOTTOM);
            this.animator.setDurationAndOffset(85, 15);
        }


    }

    /**
     * Replaces the list rather than clearing it, so every message again becomes eligible for one
     * photo load on its next bind.
     */
    public  void clearHiddenIds() {
        this.hiddenIds = new ArrayList<>();
    }

    /**
     * Returns the map's live values view, so it reflects any later selection change.
     */
    public Collection<MessageData> getSelectedItems() {
        return selectedMessages.values();
    }

    /**
     * Only stores the flag. Rows read it on their next bind, and the empty view reads it when its
     * holder is created.
     */
    public void setTrashMode(boolean trash) {
        inTrash = trash;
    }

    /**
     * Converts a message to its adapter position by stepping over the header. Example: with
     * dividerIndex 3, list index 2 stays 2 and list index 3 becomes 4. A message not in the list
     * gives -1 in both modes, because indexOf returns -1 and that is below any divider.
     */
    public int getAdapterPosition(MessageData dsm) {
        if (dsm != null && messages != null) {
            int divider = dividerIndex;
            int pos = messages.indexOf(dsm);
            if (divider >= 0)
                if (pos < dividerIndex)
                    return pos;
                else if (pos >= 0)
                    pos++;
                else
                    return -1;
            return pos;
        }
        return -1;
    }

    /**
     * Only stores the flag; both themes read it when binding, to show or hide the line-type icons.
     */
    public void setLineTypeVisible(boolean vis) {
        lineTypeVisible = vis;
    }

    /**
     * Inverse of getAdapterPosition. With a header, valid positions run from 0 to size inclusive,
     * the header position itself gives null, and positions after it read index position-1.
     * Example: with 5 messages and dividerIndex 3, position 3 is null and position 5 returns
     * messages.get(4). A null or empty list also gives null.
     */
    public final MessageData getItem(int position) {
        if (messages != null && !messages.isEmpty()) {
            if (dividerIndex >= 0) {
                if (position < 0 || position >= messages.size() + 1)
                    return null;
                if (position < dividerIndex)
                    return (MessageData) messages.get(position);
                if (position > dividerIndex)
                    return (MessageData) messages.get(position - 1);
            } else {
                if (position < 0 || position >= messages.size())
                    return null;
                return (MessageData) messages.get(position);
            }

            return null;
        }
        return null;
    }

    /**
     * Linear search by message id; a null id or no data gives null. Every stored message needs a
     * non-null id, since equals is called on it.
     */
    public MessageData findById(String messageId) {
        if (messageId == null || messages == null)
            return null;
        for (MessageData message : messages) {
            if (message.getMessageId().equals(messageId))
                return message;
        }
        return null;
    }

    /**
     * Does nothing when the two counts already match, so the test is by count alone. Otherwise it
     * adds each missing message and reports the result once through dispatchSelection.
     */
    public void selectAll() {
        if (messages != null && messages.size() > 0)
            if (messages.size() != selectedMessages.size()) {
                for (MessageData item : messages)
                    select(item);

                dispatchSelection();
            }
    }

    /**
     * Reports only when something was actually selected, so clearing an empty selection sends no
     * callback.
     */
    public void clearSelection() {
        if (messages != null && messages.size() > 0)
            if (selectedMessages.size() > 0) {
                selectedMessages.clear();
                dispatchSelection();
            }

    }

    /**
     * Keeps the first instance stored for an id; a later instance with the same id does not
     * replace it. No one is notified.
     */
    public void select(MessageData item) {
        if (selectedMessages.get(item.getMessageId()) == null)
            selectedMessages.put(item.getMessageId(), item);
    }

    /**
     * Null-safe, and removes by id, so any instance carrying the same id works.
     */
    public final void removeSelection(MessageData id) {
        if (id == null)
            return;
        if (selectedMessages.get(id.getMessageId()) != null)
            selectedMessages.remove(id.getMessageId());
    }

    /**
     * Returns the live map itself; the holder's updateActionButtons reads contact ids from it.
     */
    public Map<String, CallerInfo> getContactMap() {
        return contacts;
    }

    /**
     * Swaps the reference only; rows already drawn pick up the new names on their next bind.
     */
    public void setContacts(Map<String, CallerInfo> contacts) {
        this.contacts = contacts;
    }

    /**
     * The header type can appear only when dividerIndex is 0 or more, because positions are never
     * -1. Null data gives -1, which matches no view type; getItemCount returns 0 in that case.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages != null && !messages.isEmpty()) {
            return position != dividerIndex ? viewTypeItem : viewTypeHeader;
        }
        if (messages != null) {
            return viewTypeEmpty;
        }
        return -1;
    }

    /**
     * Fun theme item views get the slide-in animation as they are inflated. The empty layout
     * depends on inTrash at the moment the holder is created. An unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        MessageViewHolder holder = null;
        if (viewType == viewTypeItem) {
            v = LayoutInflater.from(this.context).inflate(R.layout.vvm_message_list_item, parent, false);
            if (!businessTheme)
                animator.slideIn(v);
            holder = new MessageViewHolder(v);
            return holder;
        } else {
            if (viewType == viewTypeHeader) {
                v = LayoutInflater.from(this.context).inflate(R.layout.vvm_message_expiration_date_header, parent, false);
                return new PlaceholderViewHolder(v);
            }
            if (viewType == viewTypeEmpty) {
                if (inTrash)
                    v = LayoutInflater.from(this.context).inflate(R.layout.vvm_message_empty_trash, parent, false);
                else
                    v = LayoutInflater.from(this.context).inflate(R.layout.vvm_message_empty_view, parent, false);
                return new PlaceholderViewHolder(v);
            }
            return null;
        }
    }

    /**
     * Elapsed-time text for the call date with its first character uppercased; a formatted
     * "yesterday" would become "Yesterday". Used for the fun theme date labels.
     */
    public final String formatLabel(MessageData message) {
        StringBuilder trs = new StringBuilder();
        trs.append(
                TimeFormatter.getInstance(context)
                        .formatElapsedTime(message.getCallDate())
        );
        trs.setCharAt(0, Character.toUpperCase(trs.charAt(0)));
        return trs.toString();
    }

    /**
     * Derived from the hash of the message id, so the id follows the message rather than its
     * position. Header and empty rows share 2147483647, which is Integer.MAX_VALUE, and two
     * different message ids can hash alike.
     */
    @Override
    public long getItemId(int position) {
        MessageData data = getItem(position);
        if (data != null) {
            return data.getMessageId().hashCode();
        } else {
            return 2147483647L;
        }
    }

    /**
     * Only item rows are bound; header and empty rows are static layouts. Holders are reused
     * across messages, so every view state touched here is set in both directions. Tags are set on
     * the views of both layouts, but only the visible theme's block below fills in content.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder.getItemViewType() != viewTypeItem)
                return;

            MessageData message = null;
            final MessageViewHolder mHolder = (MessageViewHolder) holder;
            if ((message = getItem(position)) == null) {
                return;
            }

            if (messages == null) {
                return;
            }

            // Must come before updateActionButtons and the avatar helpers, which all read
            // holder.message.
            mHolder.setMessage(message);

            String caller = message.getCaller();
            CallState state = message.getCallState();
            // Recorded so that onSuccess can drop a photo that arrives after this holder has been
            // rebound to another caller.
            mHolder.boundNumber = caller;

            mHolder.businessLayout.setTag(message);
            // Highlights the current message's row. The holder itself handles row clicks; see
            // MessageViewHolder.onClick.
            mHolder.businessLayout.setSelected(message.equals(currentMessage));
            mHolder.businessLayout.setOnClickListener(mHolder);
            mHolder.callBackButton.setTag(message);
            mHolder.sendSmsButton.setTag(message);
            mHolder.deleteButton.setTag(message);
            mHolder.archiveButton.setTag(message);
            mHolder.addContactButton.setTag(message);
            mHolder.editContactButton.setTag(message);
            mHolder.greetingButton.setTag(message);
            mHolder.avatarCheckbox.setTag(message);
            mHolder.callBackButton.setOnClickListener(itemClickListener);
            mHolder.sendSmsButton.setOnClickListener(itemClickListener);
            mHolder.deleteButton.setOnClickListener(itemClickListener);
            mHolder.archiveButton.setOnClickListener(itemClickListener);
            mHolder.addContactButton.setOnClickListener(itemClickListener);
            mHolder.editContactButton.setOnClickListener(itemClickListener);
            mHolder.greetingButton.setOnClickListener(itemClickListener);

            mHolder.funLayout.setTag(message);
            mHolder.funLayout.setSelected(message.equals(currentMessage));
            mHolder.funLayout.setOnClickListener(mHolder);
            mHolder.callBackFun.setTag(message);
            mHolder.sendSmsFun.setTag(message);
            mHolder.star.setTag(message);
            mHolder.starEnabled.setTag(message);
            mHolder.avatarCheckboxFun.setTag(message);
            mHolder.callBackFun.setOnClickListener(itemClickListener);
            mHolder.sendSmsFun.setOnClickListener(itemClickListener);
            // The play button also goes to the holder, which tells it apart from a row tap by view
            // id.
            mHolder.playButton.setOnClickListener(mHolder);

            Long delta;
            String days;
            if (businessTheme) {
                // Business theme badge: a delete date more than zero and at most three days away
                // shows the hour text, or only the warning icon when that text is empty; past or
                // more distant dates hide both. Example: 30 hours left, 108,000,000 ms, falls
                // inside the band.
                delta = Long.valueOf(message.getDeleteDate() - System.currentTimeMillis());
                if (delta > 0L && delta <= soonExpiryMillis) {
                    days = TimeFormatter.getInstance(context).formatExpirationHours(delta.longValue());
                    if (days.isEmpty()) {
                        mHolder.expirationTime.setVisibility(View.GONE);
                        mHolder.soonExpired.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.expirationTime.setText(days);
                        mHolder.expirationTime.setVisibility(View.VISIBLE);
                        mHolder.soonExpired.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.expirationTime.setVisibility(View.GONE);
                    mHolder.soonExpired.setVisibility(View.GONE);
                }

                // New messages get the unread text appearance, all others the normal one.
                TextViewCompat.setTextAppearance(mHolder.callerName, state == CallState.NEW_MSG ? R.style.TextAppearance_VVM_Inbox_Unread : R.style.TextAppearance_VVM_Inbox);


                if (lineTypeVisible) {
                    mHolder.lineType.setVisibility(View.VISIBLE);
                    // The mobile icon when the callee type is M, otherwise the fixed-line icon.
                    mHolder.lineType.setImageResource(message.getCalleeType() == UserAccount.Civility.M ? R.drawable.vvm_line_mobile : R.drawable.vvm_line_fixe);
                } else {
                    mHolder.lineType.setVisibility(View.GONE);
                }

                // The welcome message uses a fixed caller string, and anonymous or empty callers
                // show the unknown string. Any other caller shows the contact's display name when
                // one is known, else the raw number.
                String callerName = null;
                if (message.isWelcome()) {
                    callerName = context.getString(R.string.vvm_message_main_welcome_message_caller);
                    mHolder.callerName.setText(callerName);
                } else if (message.isAnonymous() || caller.length() <= 0) {
                    mHolder.callerName.setText(R.string.voicemail_caller_unknown);
                } else {
                    callerName = caller;
                    CallerInfo info = contacts.get(caller);
                    if (info != null && !TextUtils.isEmpty(info.displayName)) {
                        callerName = info.displayName;
                    }
                    mHolder.callerName.setText(callerName);
                }

                String format = buildSubtitle(message);

                mHolder.messageInfo.setText(format);
                mHolder.itemView.setContentDescription(message.getSoundId());
                // The checkbox reflects selection by id, so it stays correct after setData swaps
                // in new instances.
                mHolder.avatarCheckbox.setChecked(selectedMessages.get(message.getMessageId()) != null);
                mHolder.avatarCheckbox.setOnClickListener(checkClickListener);
            } else {

                // Fun theme: the animated equalizer replaces the play button only when this
                // message is current and the listener reports selection mode. Every other case
                // restores the play button, the duration and full avatar opacity.
                if (currentMessage == null || !message.equals(currentMessage) || listener == null || !listener.isSelectionMode()) {
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.equalizer.setVisibility(View.INVISIBLE);
                    mHolder.duration.setVisibility(View.VISIBLE);
                    mHolder.avatarTextFun.setAlpha(1.0f);
                    mHolder.avatarImageFun.setAlpha(1.0f);
                } else {
                    mHolder.playButton.setVisibility(View.INVISIBLE);
                    // This drawable is tinted and started on its own; the one actually shown is
                    // the background set on the next lines, which is started separately.
                    AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.equalizer);
                    DrawableCompat.setTintList(animationDrawable, ContextCompat.getColorStateList(context, R.color.vvm_color_play_pause));
                    animationDrawable.start();
                    mHolder.equalizer.setBackgroundResource(R.drawable.equalizer);
                    AnimationDrawable frameAnimation = (AnimationDrawable) mHolder.equalizer.getBackground();
                    mHolder.avatarTextFun.setAlpha(0.5f);
                    mHolder.avatarImageFun.setAlpha(0.5f);
                    frameAnimation.start();
                    mHolder.equalizer.setVisibility(View.VISIBLE);

                }

                // Both stars are hidden in the trash. Elsewhere exactly one of the two is visible,
                // following isImportant.
                if (inTrash) {
                    mHolder.star.setVisibility(View.INVISIBLE);
                    mHolder.starEnabled.setVisibility(View.INVISIBLE);
                } else {
                    if (message.isImportant()) {
                        mHolder.star.setVisibility(View.INVISIBLE);
                        mHolder.starEnabled.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.star.setVisibility(View.VISIBLE);
                        mHolder.starEnabled.setVisibility(View.INVISIBLE);
                    }

                    // When the listener can move next, a star tap clears the current message and
                    // calls onMessageMoved instead of toggling. Otherwise it flips the two stars
                    // locally and forwards the click, with the message as tag, to
                    // itemClickListener. The listeners are recreated on each bind so they capture
                    // this holder.
                    mHolder.star.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (listener != null && listener.canMoveNext()) {
                                setCurrentMessage(null);
                                listener.onMessageMoved();
                            } else {
                                mHolder.star.setVisibility(View.INVISIBLE);
                                mHolder.starEnabled.setVisibility(View.VISIBLE);
                                itemClickListener.onClick(mHolder.star);
                            }
                        }
                    });
                    mHolder.starEnabled.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (listener != null && listener.canMoveNext()) {
                                setCurrentMessage(null);
                                listener.onMessageMoved();
                            } else {
                                mHolder.starEnabled.setVisibility(View.INVISIBLE);
                                mHolder.star.setVisibility(View.VISIBLE);
                                itemClickListener.onClick(mHolder.starEnabled);
                            }
                        }
                    });
                }
                // API 23 and up darken the current message's avatar with a foreground color, since
                // View.setForeground on a non-frame view needs that level. Older versions lower
                // the alpha to 0.8 instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (message.equals(currentMessage)) {
                        mHolder.avatarCheckboxFun.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.theme_color_sfr_black_30_transp)));
                    } else {
                        mHolder.avatarCheckboxFun.setForeground(null);
                    }
                } else {
                    if (message.equals(currentMessage)) {
                        mHolder.avatarCheckboxFun.setAlpha(0.8f);
                    } else {
                        mHolder.avatarCheckboxFun.setAlpha(1.0f);
                    }
                }

                mHolder.avatarCheckboxFun.setChecked(selectedMessages.get(message.getMessageId()) != null);

                // Fun theme expiration bands: from just above 0 to 3 days shows a capitalized
                // expiration text with the warning icon. More than 60 days shows the delete date as
                // elapsed-time text without the icon. Anything else, including past dates and the
                // trash, hides both.
                delta = Long.valueOf(message.getDeleteDate() - System.currentTimeMillis());
                // Example: a delete date 2 days ahead gives a delta of 172,800,000 ms, inside the
                // first band. A date 10 days ahead gives 864,000,000 ms, which is neither at most
                // 259,200,000 nor above 5,184,000,000, so both views are gone.
                if (delta > 0L && delta <= soonExpiryMillis && !inTrash) {
                    days = TimeFormatter.getInstance(context).formatExpiration(delta.longValue());
                    StringBuilder tls = new StringBuilder();
                    tls.append(days);
                    if (tls.length() > 0)
                        tls.setCharAt(0, Character.toUpperCase(tls.charAt(0)));
                    if (!tls.toString().isEmpty()) {
                        mHolder.expirationFun.setText(tls.toString());
                        mHolder.expirationFun.setVisibility(View.VISIBLE);
                        mHolder.soonExpiredFun.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.expirationFun.setVisibility(View.INVISIBLE);
                        mHolder.soonExpiredFun.setVisibility(View.INVISIBLE);
                    }
                } else if (delta > 0L && delta > expiryMillis && !inTrash) {
                    // Formats the delete date itself, not the remaining time in delta.
                    days = TimeFormatter.getInstance(context).formatElapsedTime(message.getDeleteDate()).toString();
                    if (!days.isEmpty()) {
                        mHolder.expirationFun.setText(days);
                        mHolder.expirationFun.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.expirationFun.setVisibility(View.INVISIBLE);
                    }

                    mHolder.soonExpiredFun.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.expirationFun.setVisibility(View.GONE);
                    mHolder.soonExpiredFun.setVisibility(View.GONE);
                }

                // Anonymous and welcome messages get no call or SMS action. SMS is offered only
                // when getCallerType is M; the line icon uses the callee type instead.
                if (message.isAnonymous() || message.isWelcome()) {
                    mHolder.callBackFun.setVisibility(View.INVISIBLE);
                    mHolder.sendSmsFun.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.callBackFun.setVisibility(View.VISIBLE);
                    if (message.getCallerType().equals(UserAccount.Civility.M)) {
                        mHolder.sendSmsFun.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.sendSmsFun.setVisibility(View.GONE);
                    }
                }


                // When lineTypeVisible is false the icons keep their old images, but both branches
                // below set their visibility to GONE.
                if (lineTypeVisible) {
                    mHolder.lineTypeFun.setImageResource(message.getCalleeType() == UserAccount.Civility.M ? R.drawable.vvm_line_mobile : R.drawable.vvm_line_fixe);
                    mHolder.lineTypeFunSmall.setImageResource(message.getCalleeType() == UserAccount.Civility.M ? R.drawable.vvm_line_mobile : R.drawable.vvm_line_fixe);
                }

                // Same name rules as the business theme, except that a caller with no contact name
                // is shown through TextNormalizer.formatPhoneNumber. All four name views get the
                // same text, and visibility decides which one shows.
                String callerName = null;
                if (message.isWelcome()) {
                    callerName = context.getString(R.string.vvm_message_main_welcome_message_caller);
                    mHolder.callerNameFun.setText(callerName);
                    mHolder.callerNameFunNew.setText(callerName);
                    mHolder.callerNameFunSmall.setText(callerName);
                    mHolder.callerNameFunNewSmall.setText(callerName);
                } else if (message.isAnonymous() || caller.length() <= 0) {
                    mHolder.callerNameFun.setText(R.string.voicemail_caller_unknown);
                    mHolder.callerNameFunSmall.setText(R.string.voicemail_caller_unknown);
                    mHolder.callerNameFunNew.setText(R.string.voicemail_caller_unknown);
                    mHolder.callerNameFunNewSmall.setText(R.string.voicemail_caller_unknown);
                } else {
                    CallerInfo info = contacts.get(caller);
                    if (info != null && !TextUtils.isEmpty(info.displayName)) {
                        callerName = info.displayName;
                    } else {
                        callerName = TextNormalizer.formatPhoneNumber(caller);
                    }
                    mHolder.callerNameFun.setText(callerName);
                    mHolder.callerNameFunSmall.setText(callerName);
                    mHolder.callerNameFunNew.setText(callerName);
                    mHolder.callerNameFunNewSmall.setText(callerName);
                }


                // The row has two arrangements. When the listener can move next, the compact small
                // views show, and the large views, actions, play button, expiration and duration
                // are hidden. Otherwise the large views show and the small ones are hidden. In
                // both, NEW_MSG selects the "new" name view. This runs after the expiration and
                // action logic above, so compact mode overrides the visibility set there.
                if (listener != null && listener.canMoveNext()) {
                    mHolder.callerNameFunSmall.setVisibility(state == CallState.NEW_MSG ? View.GONE : View.VISIBLE);
                    mHolder.callerNameFunNewSmall.setVisibility(state == CallState.NEW_MSG ? View.VISIBLE : View.GONE);
                    mHolder.dateFunSmall.setVisibility(View.VISIBLE);
                    mHolder.lineTypeFunSmall.setVisibility(lineTypeVisible ? View.VISIBLE : View.GONE);
                    mHolder.callBackFun.setVisibility(View.GONE);
                    mHolder.sendSmsFun.setVisibility(View.GONE);
                    mHolder.playButton.setVisibility(View.GONE);
                    mHolder.expirationFun.setVisibility(View.GONE);
                    mHolder.duration.setVisibility(View.GONE);
                    mHolder.callerNameFun.setVisibility(View.GONE);
                    mHolder.callerNameFunNew.setVisibility(View.GONE);
                    mHolder.lineTypeFun.setVisibility(View.GONE);
                    mHolder.dateFun.setVisibility(View.GONE);
                    mHolder.separator.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.callerNameFun.setVisibility(state == CallState.NEW_MSG ? View.GONE : View.VISIBLE);
                    mHolder.callerNameFunNew.setVisibility(state == CallState.NEW_MSG ? View.VISIBLE : View.GONE);
                    mHolder.lineTypeFun.setVisibility(lineTypeVisible ? View.VISIBLE : View.GONE);
                    mHolder.dateFun.setVisibility(View.VISIBLE);
                    mHolder.separator.setVisibility(View.VISIBLE);
                    mHolder.callerNameFunSmall.setVisibility(View.GONE);
                    mHolder.callerNameFunNewSmall.setVisibility(View.GONE);
                    mHolder.lineTypeFunSmall.setVisibility(View.GONE);
                    mHolder.dateFunSmall.setVisibility(View.GONE);
                }

                // Compact mode appends a bullet and the formatted duration to the capitalized date
                // label.
                String label = formatLabel(message);
                if (!businessTheme && listener != null && listener.canMoveNext())
                    label += context.getString(R.string.filled_bullet) + TimeFormatter.formatDuration(message.getLength());

                mHolder.dateFun.setText(label);
                mHolder.dateFunSmall.setText(label);
                mHolder.itemView.setContentDescription(message.getSoundId());
                mHolder.duration.setText(TimeFormatter.formatDuration(message.getLength()));
                // In the trash, the avatar gets no click listener from this bind.
                if (!inTrash) {
                    mHolder.avatarCheckboxFun.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (listener != null && listener.canMoveNext()) {
                                setCurrentMessage(null);
                                listener.onMessageMoved();
                            } else {
                                // The flip rotates to 90 degrees in 200 ms and runs the check
                                // toggle while the view is edge-on, so the change is not seen. It
                                // then jumps to -90 and rotates back to 0, 400 ms in all.
                                mHolder.avatarCheckboxFun.animate().withLayer().rotationY(90.0f).setDuration(200L).withEndAction(new Runnable() {
                                    public void run() {
                                        if (MessageListAdapter.this.checkClickListener != null)
                                            MessageListAdapter.this.checkClickListener.onClick(mHolder.avatarCheckboxFun);

                                        mHolder.avatarCheckboxFun.setRotationY(-90.0f);
                                        mHolder.avatarCheckboxFun.animate().withLayer().rotationY(0.0f).setDuration(200L).start();
                                    }
                                }).start();
                            }
                        }
                    });
                }

            }

            // Checked before the id is recorded in hiddenIds, so only the first bind of a message
            // may start an avatar load.
            final boolean firstShow = shouldLoadAvatar(message.getMessageId());
            markShown(message.getMessageId());
            // Per-bind reset: the action buttons follow the message, and the delete and archive
            // overlays return to their resting state, so a reused row shows no half-run animation.
            mHolder.updateActionButtons();
            mHolder.resetDeleteViews();
            mHolder.hideArchiveCancel();

            int backgroundDrawable;
            // A checked checkbox in either theme shows the check icon. Otherwise the welcome
            // message uses the app logo, a known caller uses a cached photo, a pending load or a
            // letter, and anonymous or empty callers get the unknown icon. Each photo or letter
            // path returns early, so only the two icon cases reach applyAvatarStyle.
            if (!mHolder.avatarCheckbox.isChecked() && !mHolder.avatarCheckboxFun.isChecked()) {
                Bitmap icon;
                if (message.isWelcome()) {
                    icon = BitmapFactory.decodeResource(resources, R.drawable.theme_splash_logo);
                    RoundedBitmapDrawable avatar = AvatarUtils.createRoundedAvatar(context, icon);
                    mHolder.applyAvatarImage(avatar);
                    return;
                } else {
                    if (!message.isAnonymous() && caller.length() > 0) {
                        // Cache lookup by caller number; null means no photo is cached.
                        icon = ((VVMApplication) context.getApplicationContext()).getMailboxManager().get(caller);
                        if (icon == null) {
                            // Schedules at most one load per message id, as shouldLoadAvatar
                            // decides. The params start with call id 0, which onSuccess checks,
                            // followed by the caller and this holder. Later binds of a message
                            // whose photo is still missing show the letter instead.
                            if (firstShow) {
                                ((VVMApplication) context.getApplicationContext()).getSyncManager().scheduleLoadPhoto(caller, 2, 2, this, new Object[]{Integer.valueOf(0), caller, mHolder});
                            } else {
                                mHolder.updateAvatarLetter();
                            }

                            return;
                        }

                        RoundedBitmapDrawable avatar = AvatarUtils.createRoundedAvatar(context, icon);
                        mHolder.applyAvatarImage(avatar);
                        return;
                    }

                    backgroundDrawable = R.drawable.vvm_contact_unknown;
                }
            } else {
                backgroundDrawable = R.drawable.vvm_check;
            }
            int backgroundId = R.drawable.vvm_message_item_avatar_background;
            mHolder.applyAvatarStyle(backgroundDrawable, backgroundId);
        }
    }

    /**
     * Determine if avatar should be loaded.
     */
    public final boolean shouldLoadAvatar(String number) {
        // True when nothing has been recorded yet or the given value is absent; onBindViewHolder
        // passes message ids here.
        return hiddenIds == null || hiddenIds.isEmpty() || !hiddenIds.contains(number);
    }

    public void onSelectionChanged(boolean mode) {
    }

    /**
     * Builds "timestamp - duration" and uses the no-message string when the length is 0. It is the
     * business theme subtitle.
     */
    public final String buildSubtitle(MessageData message) {
        StringBuilder format = new StringBuilder();
        format.append(TimeFormatter.getInstance(context).formatTimestamp(message).toString());
        format.append(" - ");
        if (message.getLength() != 0) {
            format.append(TimeFormatter.getInstance(context).formatCallDuration(message));
        } else {
            format.append(context.getString(R.string.callDuration_no_msg));
        }
        return format.toString();
    }


    /**
     * Called after the checkbox has already been flipped; the view must be a CheckableLinearLayout
     * tagged with its MessageData. The row is refreshed first. A new check adds the message and
     * then reports it as the single current message, or reports the whole set. An uncheck removes
     * it and then reports the empty set, the one remaining message, or the rest. A listener must
     * be set whenever messages is non-null.
     */
    public final void updateSelection(View view) {
        if (messages == null)
            return;
        boolean checked = ((CheckableLinearLayout) view).isChecked();
        MessageData data = (MessageData) view.getTag();
        notifyItemChanged(getAdapterPosition(data));
        if (data != null) {
            boolean exists = selectedMessages.get(data.getMessageId()) != null;
            if (checked && !exists) {
                select(data);
                if (selectedMessages.size() == 1) {
                    setCurrentMessage(data);
                    // The index passed is the list index, not the adapter position.
                    listener.onMessageUpdated(data, messages.indexOf(data), false);
                    return;
                }
                if (selectedMessages.size() > 1) {
                    setCurrentMessage(null);
                    listener.onMessagesSelected(selectedMessages.values());
                }
            } else {
                // A check on a message that is already selected lands here and needs nothing
                // beyond the refresh above.
                if (checked)
                    return;

                removeSelection(data);
                if (selectedMessages.size() == 0) {
                    setCurrentMessage(null);
                    listener.onMessagesSelected(selectedMessages.values());
                } else {
                    if (selectedMessages.size() == 1) {
                        // With exactly one message left, it becomes current again. Example: with A
                        // and B selected, unchecking B makes A current and reports it through
                        // onMessageUpdated.
                        data = new ArrayList<MessageData>(selectedMessages.values()).get(0);
                        setCurrentMessage(data);
                        if (data == null)
                            return;

                        listener.onMessageUpdated(data, messages.indexOf(data), false);
                    } else if (selectedMessages.size() > 1) {
                        setCurrentMessage(null);
                        listener.onMessagesSelected(selectedMessages.values());
                    }
                }
            }
        }
    }

    /**
     * Adds each id once. The list is kept across setData, so new data does not restart photo loads
     * for messages already seen.
     */
    public final void markShown(String id) {
        if (hiddenIds != null && !hiddenIds.contains(id))
            hiddenIds.add(id);
    }

    /**
     * Example: 6 messages with a header give 7 rows, an empty list gives 1 for the empty view, and
     * null gives 0.
     */
    @Override
    public int getItemCount() {
        if (messages != null && !messages.isEmpty()) {
            if (dividerIndex >= 0)
                return messages != null ? messages.size() + 1 : 0;
            else
                return messages != null ? messages.size() : 0;
        } else if (messages != null)
            return 1;
        else
            return 0;
    }

    /**
     * Replaces the data and recomputes dividerIndex. In the business theme, messages whose delete
     * date is at most three days away, past ones included, go after the header sorted by delete
     * date, earliest first, and the rest come first, newest call first. In the fun theme all
     * messages form one newest-first list with no header. It does not notify the RecyclerView, but
     * it ends with retainSelection, which always reports the selection. Example: 4 regular and 2
     * expiring messages give dividerIndex 4 and 7 rows.
     */
    public void setData(List<MessageData> newMessages, List<Palette.Swatch> sectionItems) {
        this.sectionItems = sectionItems;
        messages = new ArrayList<>();
        dividerIndex = -1;
        if (newMessages != null && !newMessages.isEmpty()) {
            List<MessageData> nonExpiring = new ArrayList<>();
            List<MessageData> soonExpiring = new ArrayList<>();
            Long now = Long.valueOf(System.currentTimeMillis());
            long closestExpire = 0L;
            for (MessageData data : newMessages) {
                // Compares the remaining time; a negative difference, meaning a past delete date,
                // also counts as expiring.
                if (data.getDeleteDate() - now.longValue() <= soonExpiryMillis) {
                    if (businessTheme) {
                        soonExpiring.add(data);
                    } else {
                        nonExpiring.add(data);
                        if (closestExpire == 0L || closestExpire > data.getDeleteDate() - now.longValue()) {
                            closestExpire = data.getDeleteDate() - now.longValue();
                        }
                    }
                } else {
                    nonExpiring.add(data);
                }
            }

            // Returns 1 when o2 is newer, so larger call dates sort first. Collections.sort is
            // stable, so equal dates keep their input order.
            if (!nonExpiring.isEmpty() && nonExpiring.size() > 1)
                Collections.sort(nonExpiring, new Comparator<MessageData>() {
                    public int compare(MessageData o1, MessageData o2) {
                        if (o2.getCallDate() > o1.getCallDate())
                            return 1;
                        return o2.getCallDate() < o1.getCallDate() ? -1 : 0;
                    }
                });

            if (!soonExpiring.isEmpty() && soonExpiring.size() > 1)
                Collections.sort(soonExpiring, new Comparator<MessageData>() {
                    public int compare(MessageData o1, MessageData o2) {
                        if (o1.getDeleteDate() > o2.getDeleteDate())
                            return 1;
                        return o1.getDeleteDate() < o2.getDeleteDate() ? -1 : 0;
                    }
                });

            // Set only when there are expiring messages, so with none there is no header and
            // dividerIndex stays -1. If every message expires soon, the header sits at position 0.
            if (!soonExpiring.isEmpty())
                dividerIndex = nonExpiring.size();
            messages.addAll(nonExpiring);
            messages.addAll(soonExpiring);
        }
        retainSelection();
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<MessageData> getMessages() {
        return messages;
    }

    /**
     * Counts messages only, leaving out the header and empty rows.
     */
    public int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    public MessageData getCurrentMessage() {
        return currentMessage;
    }

    /**
     * Only stores the value; callers refresh the rows themselves.
     */
    public void setCurrentMessage(MessageData data) {
        currentMessage = data;
    }

    /**
     * With one selected message, that message becomes current and is sent through onMessageUpdated
     * with its list index. With zero or several, the current message is cleared and the whole set,
     * possibly empty, goes to onMessagesSelected. Nothing is sent while messages is null.
     */
    public void dispatchSelection() {
        if (messages != null)
            if (selectedMessages.size() == 1) {
                List<MessageData> selected = new ArrayList<>(selectedMessages.values());
                MessageData message = selected.get(0);
                setCurrentMessage(message);
                if (message == null)
                    return;

                listener.onMessageUpdated(message, messages.indexOf(message), false);
            } else {
                setCurrentMessage(null);
                listener.onMessagesSelected(selectedMessages.values());
            }
    }

    /**
     * Rebuilds the selection against the current list: ids still present are kept but mapped to
     * the new instances, and ids no longer present are dropped. Example: with A and B selected and
     * new data containing only A, A alone remains and becomes current through dispatchSelection.
     */
    public final void retainSelection() {
        if (messages != null) {
            Map<String, MessageData> keep = new HashMap<>();
            keep.putAll(selectedMessages);
            selectedMessages.clear();

            for (MessageData data : messages) {
                if (keep.get(data.getMessageId()) != null)
                    selectedMessages.put(data.getMessageId(), data);

            }
            dispatchSelection();
        }
    }

    /**
     * Scans from the top for the first item row. It returns -1 when there is none, and 1 when the
     * list opens with the header.
     */
    public int findFirstItemPosition() {
        int position = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == viewTypeItem) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onSuccess(Object callResult, Object... params2) {
        int callId = ((Integer) params2[0]).intValue();

        if (callId == 0) {
            String number = (String) params2[1];
            MessageViewHolder holder = (MessageViewHolder) params2[2];

            RoundedBitmapDrawable avatar = null;

            Bitmap icon = null;
            int backgroundDrawable;
            int backgroundId;
            if (businessTheme) {
                if (number == null || !number.equals(holder.boundNumber)) {
                    return;
                }
                if (holder.avatarCheckbox.isChecked()) {
                    backgroundDrawable = R.drawable.vvm_check;
                    backgroundId = R.drawable.vvm_message_item_avatar_background;
                    holder.applyAvatarStyle(backgroundDrawable, backgroundId);
                    return;
                }

                if (callResult != null) {
                    icon = (Bitmap) callResult;
                    avatar = AvatarUtils.createRoundedAvatar(context, icon);
                    holder.applyAvatarImage(avatar);
                    return;
                }
            } else {
                if (number == null || !number.equals(holder.boundNumber)) {
                    return;
                }
                if (holder.avatarCheckboxFun.isChecked()) {
                    backgroundDrawable = R.drawable.vvm_check;
                    backgroundId = R.drawable.vvm_message_item_avatar_background;
                    holder.applyAvatarStyle(backgroundDrawable, backgroundId);
                    return;
                }
                if (callResult != null) {
                    icon = (Bitmap) callResult;
                    avatar = AvatarUtils.createRoundedAvatar(context, icon);
                    holder.applyAvatarImage(avatar);
                    return;
                }
            }
            holder.updateAvatarLetter();
        }

    }

    @Override
    public void onError2(ApiException e, Object... params) {
        ((Integer) params[0]).intValue();
    }

    /**
     * Detaches the click listeners set during binding, so a holder waiting for reuse no longer
     * responds for its old message; the next bind sets them again. The star listeners are instead
     * replaced on each bind.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if (viewHolder != null) {
            if (viewHolder.getItemViewType() != viewTypeItem)
                return;

            if (messages == null) {
                return;
            }

            final MessageViewHolder holder = (MessageViewHolder) viewHolder;

            holder.businessLayout.setOnClickListener(null);
            holder.avatarCheckbox.setOnClickListener(null);
            holder.callBackButton.setOnClickListener(null);
            holder.sendSmsButton.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(null);
            holder.archiveButton.setOnClickListener(null);
            holder.addContactButton.setOnClickListener(null);
            holder.editContactButton.setOnClickListener(null);
            holder.greetingButton.setOnClickListener(null);

            holder.funLayout.setOnClickListener(null);
            holder.avatarCheckboxFun.setOnClickListener(null);
            holder.callBackFun.setOnClickListener(null);
            holder.sendSmsFun.setOnClickListener(null);
            holder.playButton.setOnClickListener(null);
        }
    }

    /**
     * Holder for header and empty rows, which have nothing to bind.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds both theme layouts of one row and shows only one of them, chosen by the adapter's
     * businessTheme at construction. It also owns the delete and archive overlay animations, the
     * avatar rendering and the row click handling, and it reads and writes the adapter's selection
     * state directly.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final ViewGroup businessLayout;
        public final ViewGroup funLayout;
        public final ClipFrameLayout archiveLayout;
        public final ImageView archiveIcon;
        public final TextView archiveCancel;
        public final ClipFrameLayout deleteLayout;
        public final TextView deleteCancel;
        public final TextView deleteText1;
        public final TextView deleteText2;
        public final ImageView deleteBitmap1;
        public final ImageView deleteBitmap2;
        public final TextView callerName;
        public final TextView messageInfo;
        public final ImageView lineType;
        public final CheckableLinearLayout avatarCheckbox;
        public final ImageView avatarImage;
        public final TextView avatarText;
        public final TextView expirationTime;
        public final ImageView soonExpired;
        /**
         * The caller number last bound; onSuccess compares it to discard stale photos.
         */
        public String boundNumber;

        public final ImageView callBackButton;
        public final ImageView sendSmsButton;
        public final ImageView deleteButton;
        public final ImageView archiveButton;
        public final ImageView addContactButton;
        public final ImageView editContactButton;
        public final ImageView greetingButton;
        public final TextView callerNameFun, callerNameFunNew, callerNameFunSmall, callerNameFunNewSmall;

        public final View separator;

        public final ImageView playButton;
        public final ImageView equalizer;
        public final CheckableLinearLayout avatarCheckboxFun;
        public final ImageView avatarImageFun;
        public final TextView avatarTextFun;
        public final TextView dateFun, dateFunSmall;
        public final ImageView lineTypeFun, lineTypeFunSmall;
        public final TextView expirationFun;
        public final ImageView soonExpiredFun;
        public final ImageView star;
        public final ImageView starEnabled;
        public final TextView duration;
        public final ImageView callBackFun, sendSmsFun;
        /**
         * The message last bound, set by setMessage. While it is null, updateActionButtons changes
         * nothing and getAvatarLetter returns '?'.
         */
        public MessageData message = null;

        public Animation deleteCancelAnimation;
        public Animation deleteTextAnimation1;
        public Animation deleteTextAnimation2;
        public Animation deleteIconAnimation1;
        public Animation deleteIconAnimation2;
        public Animation archiveCancelAnimation;

        /**
         * The archive and delete child views are looked up inside their own layouts, so both of
         * those layouts must exist in the item layout. The animations are prepared once here and
         * reset on every bind.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            this.businessLayout = itemView.findViewById(R.id.vvm_message_list_item_layout_businesstheme);
            this.funLayout = itemView.findViewById(R.id.vvm_message_list_item_layout_funtheme);
            this.archiveLayout = itemView.findViewById(R.id.vvm_message_archive_layout);
            this.archiveIcon = itemView.findViewById(R.id.vvm_message_archive_icon);
            this.archiveCancel = archiveLayout.findViewById(R.id.vvm_message_archive_cancel);
            this.deleteLayout = itemView.findViewById(R.id.vvm_message_delete_layout);
            this.deleteCancel = deleteLayout.findViewById(R.id.vvm_message_delete_cancel);
            this.deleteText1 = deleteLayout.findViewById(R.id.vvm_message_delete_text1);
            this.deleteText2 = deleteLayout.findViewById(R.id.vvm_message_delete_text2);
            this.deleteBitmap1 = deleteLayout.findViewById(R.id.vvm_message_delete_bitmap1);
            this.deleteBitmap2 = deleteLayout.findViewById(R.id.vvm_message_delete_bitmap2);
            this.callerName = itemView.findViewById(R.id.vvm_message_list_item_caller_name);
            this.messageInfo = itemView.findViewById(R.id.vvm_message_list_item_message_information);
            this.lineType = itemView.findViewById(R.id.vvm_message_list_item_line_type);
            this.avatarCheckbox = itemView.findViewById(R.id.vvm_message_list_item_avatar_checkbox);
            this.avatarImage = itemView.findViewById(R.id.vvm_message_list_item_avatar_image);
            this.avatarText = itemView.findViewById(R.id.vvm_message_list_item_avatar_text);
            this.expirationTime = itemView.findViewById(R.id.vvm_message_list_item_expiration_date_time);
            this.soonExpired = itemView.findViewById(R.id.vvm_message_list_item_soon_expired);
            this.callBackButton = itemView.findViewById(R.id.vvm_message_bottom_action_call_back_caller);
            this.sendSmsButton = itemView.findViewById(R.id.vvm_message_bottom_action_send_sms_to_caller);
            this.deleteButton = itemView.findViewById(R.id.vvm_message_bottom_action_delete_message);
            this.archiveButton = itemView.findViewById(R.id.vvm_message_bottom_action_archive_message);
            this.addContactButton = itemView.findViewById(R.id.vvm_message_bottom_action_add_caller_to_contact);
            this.editContactButton = itemView.findViewById(R.id.vvm_message_bottom_action_edit_caller_to_contact);
            this.greetingButton = itemView.findViewById(R.id.vvm_message_bottom_action_show_or_create_greeting);
            this.callerNameFun = itemView.findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            this.callerNameFunNew = itemView.findViewById(R.id.vvm_message_list_item_caller_name_funtheme_new);
            this.callerNameFunSmall = itemView.findViewById(R.id.vvm_message_list_item_caller_name_funtheme_small);
            this.callerNameFunNewSmall = itemView.findViewById(R.id.vvm_message_list_item_caller_name_funtheme_new_small);
            this.separator = itemView.findViewById(R.id.vvm_message_list_separator_funtheme);
            this.playButton = itemView.findViewById(R.id.vvm_play_button_funtheme);
            this.equalizer = itemView.findViewById(R.id.vvm_equalizer_funtheme);
            this.avatarCheckboxFun = itemView.findViewById(R.id.vvm_message_list_item_avatar_checkbox_funtheme);
            this.avatarImageFun = itemView.findViewById(R.id.vvm_message_list_item_avatar_image_funtheme);
            this.avatarTextFun = itemView.findViewById(R.id.vvm_message_list_item_avatar_text_funtheme);
            this.dateFun = itemView.findViewById(R.id.vvm_message_list_item_message_date_funtheme);
            this.dateFunSmall = itemView.findViewById(R.id.vvm_message_list_item_message_date_funtheme_small);
            this.lineTypeFun = itemView.findViewById(R.id.vvm_message_list_item_line_type_funtheme);
            this.lineTypeFunSmall = itemView.findViewById(R.id.vvm_message_list_item_line_type_funtheme_small);
            this.expirationFun = itemView.findViewById(R.id.vvm_message_list_item_expiration_date_time_funtheme);
            this.soonExpiredFun = itemView.findViewById(R.id.vvm_message_list_item_soon_expired_funtheme);
            this.star = itemView.findViewById(R.id.vvm_message_star_funtheme);
            this.starEnabled = itemView.findViewById(R.id.vvm_message_star_enabled_funtheme);
            this.duration = itemView.findViewById(R.id.vvm_message_list_item_message_duration_funtheme);
            this.callBackFun = itemView.findViewById(R.id.vvm_message_bottom_action_call_back_caller_funtheme);
            this.sendSmsFun = itemView.findViewById(R.id.vvm_message_bottom_action_send_sms_to_caller_funtheme);

            // Reads the outer adapter's flag; a holder keeps the layout it was created with.
            boolean businessTheme = MessageListAdapter.this.businessTheme;
            if (businessTheme) {
                this.businessLayout.setVisibility(View.VISIBLE);
                this.funLayout.setVisibility(View.GONE);
                this.separator.setVisibility(View.GONE);
            } else {
                this.businessLayout.setVisibility(View.GONE);
                this.funLayout.setVisibility(View.VISIBLE);
                this.separator.setVisibility(View.VISIBLE);
            }

            // Animations
            prepareDeleteAnimations();
            prepareArchiveAnimation();

        }


        /**
         * Attaches a fade-in to the archive cancel text; only startArchiveAnimation starts it.
         */
        public final void prepareArchiveAnimation() {
            if (archiveCancel != null) {
                archiveCancelAnimation = ViewAnimations.createFadeInView(archiveCancel);
                archiveCancelAnimation.setAnimationListener(null);
                archiveCancel.setAnimation(archiveCancelAnimation);
            }
        }

        /**
         * Pairs up the delete overlay: the cancel text, the second text and the second icon fade
         * in, while the first text and the first icon fade out.
         */
        public final void prepareDeleteAnimations() {
            if (deleteCancel != null) {
                deleteCancelAnimation = ViewAnimations.createFadeInView(deleteCancel);
                deleteCancelAnimation.setAnimationListener(null);
                deleteCancel.setAnimation(deleteCancelAnimation);
            }

            if (deleteText1 != null) {
                deleteTextAnimation1 = ViewAnimations.createFadeOutView(deleteText1);
                deleteTextAnimation1.setAnimationListener(null);
                deleteText1.setAnimation(deleteTextAnimation1);
            }

            if (deleteText2 != null) {
                deleteTextAnimation2 = ViewAnimations.createFadeInView(deleteText2);
                deleteTextAnimation2.setAnimationListener(null);
                deleteText2.setAnimation(deleteTextAnimation2);
            }

            if (deleteBitmap1 != null) {
                deleteIconAnimation1 = ViewAnimations.createFadeOutView(deleteBitmap1);
                deleteIconAnimation1.setAnimationListener(null);
                deleteBitmap1.setAnimation(deleteIconAnimation1);
            }

            if (deleteBitmap2 != null) {
                deleteIconAnimation2 = ViewAnimations.createFadeInView(deleteBitmap2);
                deleteIconAnimation2.setAnimationListener(null);
                deleteBitmap2.setAnimation(deleteIconAnimation2);
            }
        }

        /**
         * Clears any running animation before hiding, so a fade-in already started cannot make the
         * view visible again.
         */
        public final void hideArchiveCancel() {
            if (archiveCancel != null) {
                archiveCancel.clearAnimation();
                archiveCancel.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The resting state matches the fade directions in prepareDeleteAnimations: views that
         * fade in start invisible, and views that fade out start visible.
         */
        public final void resetDeleteViews() {
            if (deleteCancel != null) {
                deleteCancel.clearAnimation();
                deleteCancel.setVisibility(View.INVISIBLE);
            }

            if (deleteText1 != null) {
                deleteText1.clearAnimation();
                deleteText1.setVisibility(View.VISIBLE);
            }

            if (deleteText2 != null) {
                deleteText2.clearAnimation();
                deleteText2.setVisibility(View.INVISIBLE);
            }

            if (deleteBitmap1 != null) {
                deleteBitmap1.clearAnimation();
                deleteBitmap1.setVisibility(View.VISIBLE);
            }

            if (deleteBitmap2 != null) {
                deleteBitmap2.clearAnimation();
                deleteBitmap2.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Runs the animation prepared in the constructor, and does nothing if it was never
         * prepared.
         */
        public void startArchiveAnimation() {
            if (archiveCancel != null && archiveCancelAnimation != null) {
                archiveCancel.startAnimation(archiveCancelAnimation);
            }
        }

        /**
         * Starts all five delete animations together; any whose view or animation is missing is
         * skipped.
         */
        public void startDeleteAnimations() {
            if (deleteCancel != null && deleteCancelAnimation != null) {
                deleteCancel.startAnimation(deleteCancelAnimation);
            }

            if (deleteText1 != null && deleteTextAnimation1 != null) {
                deleteText1.startAnimation(deleteTextAnimation1);
            }

            if (deleteText2 != null && deleteTextAnimation2 != null) {
                deleteText2.startAnimation(deleteTextAnimation2);
            }

            if (deleteBitmap1 != null && deleteIconAnimation1 != null) {
                deleteBitmap1.startAnimation(deleteIconAnimation1);
            }

            if (deleteBitmap2 != null && deleteIconAnimation2 != null) {
                deleteBitmap2.startAnimation(deleteIconAnimation2);
            }

        }


        /**
         * Business row actions: anonymous and welcome messages get no call, SMS or contact
         * buttons. A caller whose contacts entry has a non-zero contactId counts as saved and gets
         * edit instead of add. Greeting shows for an M callee type or an anonymous caller, never
         * for welcome; archive needs an M callee, not welcome, and a recorded length.
         */
        public final void updateActionButtons() {
            if (message != null) {
                if (message.isAnonymous() || message.isWelcome()) {
                    callBackButton.setVisibility(View.GONE);
                    sendSmsButton.setVisibility(View.GONE);
                    addContactButton.setVisibility(View.GONE);
                    editContactButton.setVisibility(View.GONE);
                } else {
                    callBackButton.setVisibility(View.VISIBLE);
                    sendSmsButton.setVisibility(View.VISIBLE);

                    boolean inContact = false;
                    CallerInfo callerInfo = getContactMap().get(message.getCaller());
                    if ((callerInfo != null) && (callerInfo.contactId != 0)) {
                        inContact = true;
                    }
                    addContactButton.setVisibility(inContact ? View.GONE : View.VISIBLE);
                    editContactButton.setVisibility(inContact ? View.VISIBLE : View.GONE);
                }

                greetingButton.setVisibility((message.getCalleeType() == UserAccount.Civility.M || message.isAnonymous()) && !message.isWelcome() ? View.VISIBLE : View.GONE);

                archiveButton.setVisibility(message.getCalleeType() == UserAccount.Civility.M && !message.isWelcome() && message.hasLength() ? View.VISIBLE : View.GONE);
            }


        }

        /**
         * Shows the letter from getAvatarLetter on the active theme's text view and colors its
         * background, which must be a GradientDrawable. The color comes from AvatarUtils using the
         * contact's display name when known, else the caller number, else the default color
         * resource.
         */
        public final void updateAvatarLetter() {
            GradientDrawable solidDrawable;
            char firstLetter;
            String letter;
            int avatarBackGround;
            if (MessageListAdapter.this.businessTheme && avatarText != null && avatarImage != null) {
                firstLetter = getAvatarLetter();
                letter = String.valueOf(firstLetter);
                avatarText.setText(letter);
                avatarText.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
                solidDrawable = (GradientDrawable) avatarText.getBackground();
                avatarBackGround = ContextCompat.getColor(context, R.color.default_message_item_avatar_background_color);
                if (message != null && message.getCaller() != null) {
                    CallerInfo info = contacts.get(message.getCaller());
                    if (info != null && !TextUtils.isEmpty(info.displayName)) {
                        avatarBackGround = AvatarUtils.getAvatarColor(context, info.displayName, businessTheme, sectionItems);
                    } else if (!TextUtils.isEmpty(message.getCaller())) {
                        avatarBackGround = AvatarUtils.getAvatarColor(context, message.getCaller(), businessTheme, sectionItems);
                    }
                }
                solidDrawable.setColor(avatarBackGround);
            } else if (!MessageListAdapter.this.businessTheme && avatarTextFun != null && avatarImageFun != null) {
                firstLetter = getAvatarLetter();
                letter = String.valueOf(firstLetter);
                avatarTextFun.setText(letter);
                avatarTextFun.setVisibility(View.VISIBLE);
                avatarImageFun.setVisibility(View.GONE);
                solidDrawable = (GradientDrawable) avatarTextFun.getBackground();
                avatarBackGround = ContextCompat.getColor(context, R.color.default_message_item_avatar_background_color);
                if (message != null && message.getCaller() != null) {
                    CallerInfo info = contacts.get(message.getCaller());
                    if (info != null && !TextUtils.isEmpty(info.displayName)) {
                        avatarBackGround = AvatarUtils.getAvatarColor(context, info.displayName, businessTheme, sectionItems);
                    } else if (!TextUtils.isEmpty(message.getCaller())) {
                        avatarBackGround = AvatarUtils.getAvatarColor(context, message.getCaller(), businessTheme, sectionItems);
                    }
                }
                solidDrawable.setColor(avatarBackGround);
            }

        }

        // First letter of the contact name, else last digit of the number
        public final char getAvatarLetter() {
            // Example: caller "12345" with no contact name gives '5'; a contact displayed as
            // "Office" gives 'O'.
            if (message != null && message.getCaller() != null) {
                CallerInfo callerInfo = contacts.get(message.getCaller());
                if (callerInfo != null && !TextUtils.isEmpty(callerInfo.displayName)) {
                    return callerInfo.displayName.charAt(0);
                } else if (message.getCaller() != null && !message.getCaller().isEmpty()) {
                    int letterIndex = message.getCaller().length() - 1;
                    return message.getCaller().charAt(letterIndex);
                }
                // A caller that is an empty string with no contact name gives '?'.
                return '?';
            }

            return '?';
        }

        /**
         * Replaces the letter with a photo. The background is removed and the color filter is set
         * to transparent, replacing the white tint that applyAvatarStyle may have left on the
         * view.
         */
        public final void applyAvatarImage(RoundedBitmapDrawable drawable) {
            if (MessageListAdapter.this.businessTheme && avatarText != null && avatarImage != null) {
                avatarText.setVisibility(View.GONE);
                avatarImage.setVisibility(View.VISIBLE);
                avatarImage.setBackground(null); // remove any avatar background
                avatarImage.setImageDrawable(drawable);
                avatarImage.setColorFilter(Color.TRANSPARENT);
            } else if (!MessageListAdapter.this.businessTheme && avatarTextFun != null && avatarImageFun != null) {
                avatarTextFun.setVisibility(View.GONE);
                avatarImageFun.setVisibility(View.VISIBLE);
                avatarImageFun.setBackground(null); // remove any avatar background
                avatarImageFun.setImageDrawable(drawable);
                avatarImageFun.setColorFilter(Color.TRANSPARENT);
            }

        }

        /**
         * Stores the message and puts the renewal archive icon on both archive views for the
         * AUN_MSG state, the normal icon otherwise.
         */
        public final void setMessage(MessageData message) {
            this.message = message;
            archiveIcon.setImageResource(message.getCallState() == MessageData.CallState.AUN_MSG ? R.drawable.vvm_archive_renewal : R.drawable.vvm_archive);
            archiveButton.setImageResource(message.getCallState() == MessageData.CallState.AUN_MSG ? R.drawable.vvm_archive_renewal : R.drawable.vvm_archive);
        }

        /**
         * Shows a fixed icon tinted white over the given background, then colors that background,
         * which must be a GradientDrawable. The check icon gets the theme's red color resource;
         * any other icon gets a color derived from message.getCallerName, else from the caller
         * number, else the default. Unlike updateAvatarLetter, this reads the name stored on the
         * message rather than the contacts map.
         */
        public final void applyAvatarStyle(int resource, int backgroundResource) {
            int avatarBackGround;
            if (MessageListAdapter.this.businessTheme && avatarText != null && avatarImage != null) {
                avatarText.setVisibility(View.GONE);
                avatarImage.setVisibility(View.VISIBLE);
                avatarImage.setBackground(ContextCompat.getDrawable(context, backgroundResource));
                avatarImage.setImageDrawable(ContextCompat.getDrawable(context, resource));
                avatarImage.setColorFilter(ContextCompat.getColor(context, R.color.theme_color_sfr_white));
                GradientDrawable solidDrawable = (GradientDrawable) avatarImage.getBackground();
                if (resource == R.drawable.vvm_check) {
                    avatarBackGround = ContextCompat.getColor(context, R.color.theme_color_sfr_red);
                } else {
                    avatarBackGround = ContextCompat.getColor(context, R.color.default_message_item_avatar_background_color);
                    if (message != null) {
                        if (!TextUtils.isEmpty(message.getCallerName())) {
                            avatarBackGround = AvatarUtils.getAvatarColor(context, message.getCallerName(), businessTheme, sectionItems);
                        } else if (!TextUtils.isEmpty(message.getCaller())) {
                            avatarBackGround = AvatarUtils.getAvatarColor(context, message.getCaller(), businessTheme, sectionItems);
                        }
                    }
                }
                solidDrawable.setColor(avatarBackGround);
            } else if (!MessageListAdapter.this.businessTheme && avatarTextFun != null && avatarImageFun != null) {
                avatarTextFun.setVisibility(View.GONE);
                avatarImageFun.setVisibility(View.VISIBLE);
                avatarImageFun.setBackground(ContextCompat.getDrawable(context, backgroundResource));
                avatarImageFun.setImageDrawable(ContextCompat.getDrawable(context, resource));
                avatarImageFun.setColorFilter(ContextCompat.getColor(context, R.color.theme_color_sfr_white));
                GradientDrawable solidDrawable = (GradientDrawable) avatarImageFun.getBackground();
                if (resource == R.drawable.vvm_check) {
                    avatarBackGround = ContextCompat.getColor(context, R.color.theme_color_sfr_red);
                } else {
                    avatarBackGround = ContextCompat.getColor(context, R.color.default_message_item_avatar_background_color);
                    if (message != null) {
                        if (!TextUtils.isEmpty(message.getCallerName())) {
                            avatarBackGround = AvatarUtils.getAvatarColor(context, message.getCallerName(), businessTheme, sectionItems);
                        } else if (!TextUtils.isEmpty(message.getCaller())) {
                            avatarBackGround = AvatarUtils.getAvatarColor(context, message.getCaller(), businessTheme, sectionItems);
                        }
                    }
                }
                solidDrawable.setColor(avatarBackGround);
            }
        }

        public MessageData getMessage() {
            return message;
        }

        /**
         * Ignored without a listener, a message or data, and onMessageChanged is sent before
         * anything else. nb is the selection size before this click.
         */
        @Override
        public void onClick(View view) {
            if ((listener == null || message == null) || (MessageListAdapter.this.messages == null)) {
                return;
            }

            listener.onMessageChanged();

            int nb = getSelectedItems().size();

            if (MessageListAdapter.this.businessTheme) {
                // Business theme: tapping the sole current message again only re-reports it.
                // Tapping another row while exactly one message is selected and current replaces
                // that selection, leaving a single message. With two or more selected, the tap
                // adds to them.
                if (nb == 1 && currentMessage != null && currentMessage.equals(message)) {
                    listener.onMessageUpdated(message, messages.indexOf(message), true);
                    return;
                } else if (nb == 1 && currentMessage != null && !currentMessage.equals(message)) {
                    removeSelection(currentMessage);
                    setCurrentMessage(null);
                }
                select(message);
                if (selectedMessages.size() == 1) {
                    setCurrentMessage(message);
                    listener.onMessageUpdated(message, messages.indexOf(message), true);
                } else if (selectedMessages.size() > 1) {
                    setCurrentMessage(null);
                    listener.onMessagesSelected(selectedMessages.values());
                }

                // Already checked means the row was selected before. Otherwise the checkbox is
                // checked and updateSelection runs; it finds the message already in the map from
                // select above, so it only refreshes the row.
                if (avatarCheckbox.isChecked()) {
                    return;
                }

                avatarCheckbox.setChecked(true);
                updateSelection(avatarCheckbox);

            } else {
                // Fun theme with nothing selected: the play button makes the message current and
                // reports it with the flag true; the avatar clears the current message and calls
                // onMessageMoved; the star does nothing here. A row tap closes the current message
                // when that message is tapped again, otherwise opens this one with canMoveNext as
                // the flag. getAdapterPosition here is the ViewHolder's own no-argument method,
                // not the adapter's.
                if (nb == 0) {
                    if (view.getId() == R.id.vvm_play_button_funtheme) {
                        setCurrentMessage(message);
                        listener.onMessageStateChanged(message, getAdapterPosition(), true);
                        return;

                    } else if (view.getId() == R.id.vvm_message_list_item_avatar_checkbox_funtheme) {
                        setCurrentMessage(null);
                        listener.onMessageMoved();
                    } else if (view.getId() == R.id.vvm_message_star_funtheme) {
                        return;
                    } else {
                        if (currentMessage != null && currentMessage.equals(message)) {
                            setCurrentMessage(null);
                            listener.onMessageMoved();
                            return;
                        }
                        setCurrentMessage(message);
                        listener.onMessageStateChanged(message, getAdapterPosition(), listener != null && listener.canMoveNext());

                        return;
                    }
                }

                // While a selection is active, any tap toggles this row's checkbox and then
                // updates the selection from its new state.
                avatarCheckboxFun.setChecked(!avatarCheckboxFun.isChecked());
                updateSelection(avatarCheckboxFun);

            }

        }

    }
}
