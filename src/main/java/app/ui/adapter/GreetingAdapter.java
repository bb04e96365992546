/*
 * Shows greetings in a RecyclerView as a header row, greeting rows, at most one separator or
 * catalog row, an optional footer and a loading or error row, all backed by one flat greeting
 * list. updateGreetings rebuilds that list and the separator positions. getItemCount,
 * getItemViewType, getGreeting and getAdapterPosition all derive rows from the same fields, so
 * those fields must be changed together. Greeting rows pass clicks, long clicks, switch and play
 * toggles to a GreetingListener; ids marked selected disable the row and show a progress bar. The
 * catalog row runs a Timer slideshow of recommendation artwork until stopRotation is called.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.android.theme.widget.SFRSwitch;
import com.welvelia.android.theme.widget.SFRTextView;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.widget.CheckableImageButton;

import app.contacts.GreetingContacts;
import app.imageloader.ImageLoaderProvider;
import app.net.http.recommendation.Recommendation;
import imageloader.target.RequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter whose row layout depends on the mode chosen in updateGreetings (local or not) and on the
 * loading and error flags.
 */
public class GreetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	// Resources and constants
	private static final int GREETING_ITEM = 0;
	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder,
	 * onBindViewHolder and onViewRecycled, so each must stay distinct.
	 */
	private static final int HEADER_ITEM = 1;
	private static final int FOOTER_ITEM = 2;
	private static final int SPACER_ITEM = 3;
	private static final int ERROR_ITEM = 4;
	private static final int CATALOG_ITEM = 5;
	
	// Local data
	private final Context context;
	/**
	 * Greetings in display order, with no slots for header, separator or footer; a greeting's
	 * adapter position is its index plus 1, or plus 2 once it sits past a separator.
	 */
	private List<GreetingData> greetings = new ArrayList<GreetingData>();
	/**
	 * Ids with an operation in progress; a greeting whose id is here is drawn disabled with its
	 * progress bar shown, and its clicks are ignored.
	 */
	private List<Long> selectedIds = new ArrayList<Long>();
	/**
	 * Stays null until setCatalogItems runs; read by the slideshow on the Timer thread as well as
	 * on the UI thread.
	 */
	private List<Recommendation> catalogItems = null;
	/**
	 * The most recently created catalog holder, kept so setCatalogItems can restart its rotation
	 * without a rebind.
	 */
	private CatalogLinkHolder linkHolder;
	/**
	 * Timer and task are replaced together by startRotation and cleared together by stopRotation.
	 */
	private Timer timer = null;
	private CatalogSlideshowTask rotationTask = null;
	/**
	 * True from startRotation until stopRotation; while true, setCatalogItems ignores an unchanged
	 * list.
	 */
	private boolean rotating = false;
	private GreetingListener listener = null;
	/**
	 * Chooses both the list layout built by updateGreetings and which branch GreetingHolder.bind
	 * takes.
	 */
	private boolean localMode = true;
	/**
	 * -1 means no separator, as hasTopSeparator tests for >= 0; any other value is an adapter
	 * position, not a list index.
	 */
	private int topSeparatorPos = -1; // Position of the top separator. Don't set it to 0 because it's the position for the Header
	private int bottomSeparatorPos = -1; // Position of the bottom separator
	/**
	 * Each of hasFooter and (loading or error) adds one row at the end in getItemCount.
	 */
	private boolean hasFooter = false;
	private boolean loading = false;
	private boolean error = false;
	/**
	 * Both flags are set as opposites by setAllChecked and both are cleared by updateGreetings;
	 * while both are false, onBindViewHolder leaves enabled states as bind() set them.
	 */
	private boolean allChecked = false;
	private boolean allUnchecked = false;
	private boolean showIcons = true;

	static {
		LoggerFactory.getLogger(GreetingAdapter.class);
	}
	
	/**
	 * Callbacks raised from row interactions and from list rebuilds; every call site checks for a
	 * null listener first.
	 */
	public interface GreetingListener {
        void onGreetingClick(GreetingData greeting);
        void onGreetingLongClick(GreetingData greeting);
        void onActivationChanged(GreetingData greeting, boolean value);
        void onPlayToggled(Checkable playButton, GreetingData greeting);
        void onGreetingSelected(GreetingData greeting);
        void onCatalogLinkClick();
        void onPendingChanged(boolean state);
    }
	
	/**
	 * isTablet only decides whether the header shows icons; the other fields are reset to the same
	 * values as their initializers.
	 */
	public GreetingAdapter(Context context, boolean isTablet, GreetingListener listener) {
		this.showIcons = isTablet;
		this.context = context;
		this.listener = listener;

		topSeparatorPos = -1;
		bottomSeparatorPos = -1;
		hasFooter = false;
		loading = false;
		error = false;
		allUnchecked = false;
		allChecked = false;
		catalogItems = null;
		timer = null;
		rotationTask = null;

		greetings = new ArrayList<GreetingData>();
		selectedIds = new ArrayList<Long>();
	}

	@Override
	public int getItemCount() {
		// Starts at 1 for the header row. Example: 4 greetings, a top separator and a footer give
		// 4 + 1 + 1 + 1 = 7 rows. While loading, the list is empty, so the count is header plus
		// error row, 2.
		int res = 1;
		if (greetings != null)
		{
			res = greetings.size() + 1;
		}
		if (hasTopSeparator()) {
			res++;
		}
		if (hasBottomSeparator()) {
			res++;
		}
		if (hasFooter) {
			res++;
		}
		if (loading || error) {
			res++;
		}
		return res;
	}

    /**
     * Finds the location of a greeting and returns its index in the greeting list, -1 if not found
     */
    public int indexOf(GreetingData greeting) {
        // Matches on greeting id rather than identity, so a fresh copy of a greeting is found; a
        // null argument throws when its id is read.
        if ((greetings != null) && (!greetings.isEmpty())) {
            for (int i = 0; i < greetings.size(); i++) {
                if (greetings.get(i) != null) {
                	if (greetings.get(i).getGreetingId() == greeting.getGreetingId()) {
                		return i;
                	}
                }
            }
        }
        return -1;
    }

	@Override
	public long getItemId(int position) {
		// Every non-greeting row (header, separator, footer, error) reports the same id,
		// Integer.MAX_VALUE.
		final GreetingData greeting = getGreeting(position);
		if (greeting != null) {
			return greeting.getGreetingId();
		} else {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Linear scan by id; returns null for a null id or when no greeting matches.
	 */
	public GreetingData findGreeting(Long id) {
		if ((id != null) && (greetings != null)) {
			for (GreetingData gd: greetings) {
				if (gd.getGreetingId() == id) {
					return gd;
				}
			}
		}
		return null;
	}

	/**
	 * Adds or removes one entry; a null id is ignored.
	 */
	public void setSelected(Long id, boolean value) {
		if ((id != null) && (selectedIds != null)) {
			if (value) {
				selectedIds.add(id);
			} else {
				selectedIds.remove(id);
			}
		}
	}
	
    /**
     * Skips null entries and compares with equals, so boxed ids of equal value match.
     */
    public boolean isSelected(Long id) {
    	if (id != null && selectedIds != null) {
    		for (Long lg: selectedIds) {
    			if (lg != null) {
    				if (lg.equals(id)) {
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }
	
	/**
	 * Rebuilds the list and separator positions. initMode picks the local layout; summary is
	 * compared with the number of type-4 greetings to set the pending flag and the footer;
	 * localGreetings picks a catalog row (bottom separator) over a spacer (top separator), so only
	 * one of the two is ever set here. The argument must be non-null.
	 */
	public void updateGreetings(List<GreetingData> greetings, boolean initMode, int summary, boolean localGreetings) {
		GreetingData foundTopGreeting = null;
		GreetingData foundBottomGreeting = null;
		loading = false;
		allUnchecked = false;
		allChecked = false;
		localMode = initMode;
		
		topSeparatorPos = -1;
		bottomSeparatorPos = -1;
		// A new list is built instead of clearing the old one, so a list passed in earlier is
		// never mutated here.
		this.greetings = new ArrayList<GreetingData>();
		
		// Manage the local case
		if (localMode) {
			final List<GreetingData> trueGreetings = new ArrayList<GreetingData>();
			final List<GreetingData> contactTrueGreetings = new ArrayList<GreetingData>();
			final List<GreetingData> planningTrueGreetings = new ArrayList<GreetingData>();
			int greetingRead = 0;
			
			if (!greetings.isEmpty()) {
				for (GreetingData greeting: greetings) {

					// Types 3 and 2 are kept apart and put at the top of the list
					if (greeting.getType() == 3) {
						// If several greetings share type 3 or type 2, each later one replaces the
						// earlier, so only the last of each is kept.
						foundTopGreeting = greeting;
						continue;
					} else if (greeting.getType() == 2) {
						foundBottomGreeting = greeting;
						continue;
					}

					// Type-4 greetings are counted here and still sorted into the buckets below.
					if (greeting.getType() == 4) {
						greetingRead++;
					}
					
					// Non-empty contacts take precedence over planning; within each bucket the
					// input order is kept.
					if (greeting.getContacts() != null && !greeting.getContacts().isEmpty()) {
						contactTrueGreetings.add(greeting);
					} else {
						if (greeting.getPlanning() != null) {
							planningTrueGreetings.add(greeting);
						} else {
							trueGreetings.add(greeting);
						}
					}
				}
			}
			
			// Putting first the Contact greeting if exists
			if (null != foundTopGreeting) {
				this.greetings.add(foundTopGreeting);
			}

			// Putting first the Contact greeting if exists
			if (null != foundBottomGreeting) {
				this.greetings.add(foundBottomGreeting);
			}

			// The list is still empty here only when neither a type-3 nor a type-2 greeting came
			// in. In that case the whole update falls back to the loading row, even if other
			// greetings were received.
			if (this.greetings.isEmpty() || error) {
				// No greeting are received or an error occurred, show the loader
				setLoadingState(true, error);
				
				return;
			}
			
			// This is the middle space, located after Contact greeting
			// We add one item and add an offset of 1 for the top separator
			this.greetings.addAll(trueGreetings);
			if (!localGreetings) {
				if (!this.greetings.isEmpty() && !(contactTrueGreetings.isEmpty() && planningTrueGreetings.isEmpty())) {
					// The +1 accounts for the header. Example: top and bottom greetings plus two
					// plain ones give size 4, so the spacer sits at adapter position 5, greetings
					// fill 1 to 4, and contact and planning greetings start at 6.
					topSeparatorPos = this.greetings.size() + 1;
				}
			}
			
			if (localGreetings) {
				// Same formula as the spacer, so the catalog row follows the header, the type-3
				// and type-2 greetings and the plain greetings.
				bottomSeparatorPos = this.greetings.size() + 1;
			}
			
			// Contact and planning greetings
			this.greetings.addAll(contactTrueGreetings);
			this.greetings.addAll(planningTrueGreetings);
			
			// Pending means fewer type-4 greetings than summary. Example: summary 3 with one
			// type-4 greeting gives true, and the footer row is added.
			if (listener != null) {
				listener.onPendingChanged(greetingRead < summary);
			}
			setFooterVisible(greetingRead < summary);
		}
		
		// Not in local mode
		else {
			// Putting first the Contact greeting if exists
			for (GreetingData greeting: greetings) {
				if (4 != greeting.getType() && greeting.isActive()) {
					foundTopGreeting = greeting;
				} else if (4 == greeting.getType()
						&& GreetingContacts.containsEmptyContact(greeting.getContacts())) {
					foundBottomGreeting = greeting;
				}
			}
			
			if (null != foundTopGreeting) {
				this.greetings.add(foundTopGreeting);
				
				if (null != foundBottomGreeting) {
					this.greetings.add(foundBottomGreeting);
				}
				
				// With no listener, this returns before the footer is updated, so hasFooter keeps
				// its earlier value.
				if (listener == null) {
					return;
				}
				// Pending and the footer are both tied to the type-4 greeting being absent.
				listener.onPendingChanged(null == foundBottomGreeting);
				setFooterVisible(null == foundBottomGreeting);
			} else {
				// Manage the initialization. No greeting are received, show the loader
				setLoadingState(true, error);
			}
		}
	}
	
	/**
	 * The list is cleared and the view notified only when loading or error is true. With both
	 * false, only the flags change, and the list is not restored.
	 */
	public void setLoadingState(boolean state, boolean error) {
		loading = state;
		this.error = error;
		if (loading || this.error) {
			greetings.clear();
			topSeparatorPos = -1;
			bottomSeparatorPos = -1;
			setFooterVisible(false);
			if (listener != null) {
				listener.onPendingChanged(false);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Compares with List.equals, element by element. Example: stored null and new empty gives
	 * false; stored non-empty and new empty gives true. A null argument throws.
	 */
	public boolean hasCatalogChanged(List<Recommendation> catalogItems) {
		if (this.catalogItems == null || this.catalogItems.isEmpty()) {
			if (!catalogItems.isEmpty()) {
				return true;
			}
		} else {
			if (catalogItems.isEmpty() || !catalogItems.equals(this.catalogItems)) {
				return true;
			}
		}
		
		return false;
	}

    /**
     * Order matters. While loading or on error, every row after the header is the error row. The
     * footer is tested before the separators, and the separator tests only apply when the matching
     * position is set.
     */
    @Override
    public int getItemViewType(int position) {
    	if ((loading || error) && position > 0) {
    		return ERROR_ITEM;
    	}
    	if (position == 0) {
    		return HEADER_ITEM;
    	}
    	else if (hasFooter && (position == getItemCount() - 1)) {
    		return FOOTER_ITEM;
    	}
    	else if ((hasTopSeparator() && position == topSeparatorPos)) {
    		return SPACER_ITEM;
    	}
    	else if ((hasBottomSeparator() && position == bottomSeparatorPos)) {
    		return CATALOG_ITEM;
    	}
    	else {
    		return GREETING_ITEM;
    	}
    }

	/**
	 * Return position of greeting if it exists
	 */
	public int getAdapterPosition(GreetingData greeting) {
		// Adds 1 for the header, then 1 more for an index at or past the separator. Example:
		// topSeparatorPos 5 and list index 4 give 5, which is not below 5, so 6; getGreeting(6)
		// maps back to index 6 - 2 = 4.
		if (greeting == null || greetings == null)
			return -1;

		int pos = indexOf(greeting);
		if (pos < 0)
			return -1;

		pos++; // First position is the header
		if (hasTopSeparator()) {
			// pos + 1 to take into account the separator position
			return pos < topSeparatorPos ? pos : pos + 1; // If pos is located after the top separator we handle it
		}
		else if (hasBottomSeparator()) {
			// pos + 1 to take into account the separator position
			return pos < bottomSeparatorPos ? pos : pos + 1;
		}
		else {
			return pos;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
		// Inflates one layout per view type and returns null for an unknown type.
		if (viewType == GREETING_ITEM) {
			return new GreetingHolder(LayoutInflater.from(context).inflate(R.layout.vvm_greeting_recycler_greeting_item, parentView, false));
		} else if (viewType == HEADER_ITEM) {
			return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_recycler_header_item, parentView, false));
		} else if (viewType == FOOTER_ITEM) {
			return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.vvm_greeting_recycler_footer_item, parentView, false));
		} else if (viewType == SPACER_ITEM) {
			return new SpacerHolder(LayoutInflater.from(context).inflate(R.layout.vvm_greeting_recycler_middlespace_item, parentView, false));
		} else if (viewType == CATALOG_ITEM) {
			// The holder is kept in linkHolder so later catalog updates can restart rotation on
			// it; rotation starts here only if items already exist.
			linkHolder = new CatalogLinkHolder(LayoutInflater.from(context).inflate(R.layout.catalog_webview_link, parentView, false));
			if (catalogItems != null && !catalogItems.isEmpty()) {
				linkHolder.startRotation();
			}
			return linkHolder;
		} else if (viewType == ERROR_ITEM) {
			return new ErrorHolder(LayoutInflater.from(context).inflate(R.layout.vvm_greeting_recycler_error_item, parentView, false));
		} else {
			return null;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Branches on the holder's own view type, which RecyclerView set when it created the
		// holder.
		if (holder.getItemViewType() == GREETING_ITEM) {
			GreetingHolder viewHolder = (GreetingHolder) holder;
			GreetingData greeting = getGreeting(position);
			
			if (greeting != null) {
				viewHolder.bind(greeting);
				// The all-checked and all-unchecked overrides apply only in local mode, to
				// greetings without contacts or planning. These are the type-3 and type-2
				// greetings and the plain bucket.
				if (localMode && greeting.getContacts() == null && greeting.getPlanning() == null) {
					if (allUnchecked) {
						viewHolder.setLayoutEnabled(false);
						viewHolder.setSwitchEnabled(false);
						viewHolder.setPlayEnabled(false);
						viewHolder.setTitleEnabled(false);
					} else if (allChecked) {
						viewHolder.setLayoutEnabled(true);
						viewHolder.setSwitchEnabled(true);
						viewHolder.setPlayEnabled(true);
						viewHolder.setTitleEnabled(true);
					}
				}
			}
		} else if (holder.getItemViewType() == HEADER_ITEM) {
    		HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

			viewHolder.bindHeader(localMode, showIcons);
 
		} else if (holder.getItemViewType() == ERROR_ITEM) {
			ErrorHolder viewHolder = (ErrorHolder) holder;

			// The local text is shown only for a local-mode error; plain loading, or any non-local
			// state, shows the other message.
			viewHolder.setErrorMessage(localMode && error);

		} else if (holder.getItemViewType() == CATALOG_ITEM) {
    		CatalogLinkHolder viewHolder = (CatalogLinkHolder) holder;
    		// A click listener is attached on each bind and removed again in onViewRecycled.
    		viewHolder.linkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCatalogLinkClick();
					}
					
				}
    		});
    	}
	}

    /**
     * The list is taken when it differs from the stored one or when no rotation is running.
     * Rotation restarts only with a catalog row present and a holder already created. A null
     * argument throws in hasCatalogChanged.
     */
    public void setCatalogItems(List<Recommendation> catalogItems) {
    	if (hasCatalogChanged(catalogItems) || !rotating) {
    		this.catalogItems = catalogItems;
    		
    		if (hasBottomSeparator() && !this.catalogItems.isEmpty()) {
    			if (linkHolder != null) {
    				linkHolder.startRotation();
    			}
    		}
    	}
	}

    /**
     * Only sets the flag; the caller must notify the view for the row count to change on screen.
     */
    public void setFooterVisible(boolean value) {
        hasFooter = value;
    }
    
    /**
     * pos > 0 skips both the not-found result (-1) and the header row.
     */
    public void notifyGreetingChanged(GreetingData greeting) {
    	int pos = getAdapterPosition(greeting);
    	if (pos > 0) {
    		notifyItemChanged(pos);
    	}
    }

    /**
     * Sets opposite flags and rebinds every row, so onBindViewHolder applies the override to each
     * eligible greeting.
     */
    public void setAllChecked(boolean checked) {
    	allChecked = checked;
    	allUnchecked = !checked;
    	notifyDataSetChanged();
    }
    
    /**
     * Finds the greeting at a position in the recycler view list
     */
    public GreetingData getGreeting(int pos) {
        // Header, separator, footer and error positions all return null. Example: with a top
        // separator and a footer, the last position is size + 2, and size + 2 - 2 = size is out of
        // range.
        if (greetings == null || greetings.isEmpty() || pos <= 0 || pos >= getItemCount()) {
            return null;
        }
        if (hasTopSeparator()) {
        	if (pos < topSeparatorPos) {
        		// pos - 1 to take into account the header
        		int index = pos - 1;
        		if (index >= 0 && index < greetings.size()) { 
                    return greetings.get(index);
        		}
        	} else if (pos > topSeparatorPos) {
        		int extraSpace = 2;
        		// pos - 2 to take into account the header + separator
        		int index = pos - extraSpace;
        		if (index >= 0 && index < greetings.size()) { 
                    return greetings.get(index);
        		}
        	}
        	return null;
        } else if (hasBottomSeparator()) {
        	if (pos < bottomSeparatorPos) {
        		// pos - 1 to take into account the header
        		int index = pos - 1;
        		if (index >= 0 && index < greetings.size()) { 
                    return greetings.get(index);
        		}
        	} else if (pos > bottomSeparatorPos) {
        		int extraSpace = 2;
        		// pos - 2 to take into account the header + separator
        		int index = pos - extraSpace;
        		if (index >= 0 && index < greetings.size()) { 
                    return greetings.get(index);
        		}
        	}
        	return null;
        }

        // pos - 1 to take into account the header
        int index = pos - 1;
        if (index >= 0 && index < greetings.size()) {
            return greetings.get(index);
        }
        return null;
	}
	
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
        if (holder.getItemViewType() == GREETING_ITEM) {
            ((GreetingHolder) holder).clearListeners();
        } else if (holder.getItemViewType() == CATALOG_ITEM) {
        	CatalogLinkHolder viewHolder = (CatalogLinkHolder) holder;
    		viewHolder.linkButton.setOnClickListener(null);
        }
	}

	/**
	 * Row view for one greeting. The GreetingData last passed to bind is read by the click,
	 * long-click, switch and play callbacks.
	 */
	public class GreetingHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {
		private final TextView titleView;
		private final ImageView iconView;
		private final CheckableImageButton playButton;
		private final LinearLayout greetingLayout;
		private final SFRSwitch activateSwitch;
		private final ProgressBar progressBar;
		private GreetingData greeting = null;

		public GreetingHolder(View itemView) {
			super(itemView);
			greeting = null;
			greetingLayout = (LinearLayout) itemView.findViewById(R.id.greeting_layout);
			titleView = (TextView) itemView.findViewById(R.id.ri_main_greeting_title_tv);
			playButton = (CheckableImageButton) itemView.findViewById(R.id.vvm_greeting_recycler_play);
			// Color the image button for pre-Lollipop API
			if (Build.VERSION.SDK_INT < 21) {
				Drawable mCompatDrawable = playButton.getDrawable();
				mCompatDrawable = DrawableCompat.wrap(mCompatDrawable);
				DrawableCompat.setTintList(mCompatDrawable, ContextCompat.getColorStateList(itemView.getContext(), R.color.vvm_color_play_pause));
				playButton.setImageDrawable(mCompatDrawable);
			}
			activateSwitch = (SFRSwitch) itemView.findViewById(R.id.ri_main_greeting_activate_btn);
			iconView = (ImageView) itemView.findViewById(R.id.greeting_icon);
			progressBar = (ProgressBar) itemView.findViewById(R.id.vvm_greeting_recycler_pending_state);
			playButton.setEnabled(true);
		}

        /**
         * Null-guarded, since findViewById may have found nothing.
         */
        private void clearListeners() {
            if (playButton != null) {
                playButton.setOnClickListener(null);
            }
            if (greetingLayout != null) {
                greetingLayout.setOnClickListener(null);
                greetingLayout.setOnLongClickListener(null);
            }
            if (activateSwitch != null) {
                activateSwitch.setOnCheckedChangeListener(null);
            }
        }
		
		/**
		 * Three cases. Local type-3 or type-2 greetings are not clickable and get fixed titles.
		 * Non-local active greetings other than type 4 are click-only with the switch disabled.
		 * All other greetings get click, long click and their own label.
		 */
		public void bind(GreetingData newGreeting) {
			if (localMode && (newGreeting.getType() == 3
					|| newGreeting.getType() == 2)) {
				greeting = newGreeting;

				greetingLayout.setTag(greeting.getGreetingId());
				greetingLayout.setEnabled(true);
                greetingLayout.setFocusable(false);
                greetingLayout.setClickable(false);
				greetingLayout.setOnClickListener(null);
                greetingLayout.setOnLongClickListener(null);

                // Set the title
				if(greeting.getType() == 3){
					titleView.setText(R.string.vvm_greeting_mobile_label_number);
				}else if(greeting.getType() == 2){
					titleView.setText(R.string.vvm_greeting_mobile_label_name);
				}
                titleView.setEnabled(true);
                iconView.setImageResource(R.drawable.vvm_greeting_global);

                // Play/pause button
                if (greeting.getSound() != null && greeting.getSound().getFile() != null) {
                    playButton.setEnabled(true);
                    playButton.setOnClickListener(playClickListener);
                } else {
                    playButton.setEnabled(false);
                    playButton.setOnClickListener(null);
                }

				// Activate switch
				activateSwitch.setChecked(greeting.isActive());
				activateSwitch.setTag(greeting.getGreetingId());
				activateSwitch.setFocusable(true);
				activateSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (listener != null && greeting != null) {
							listener.onActivationChanged(greeting, isChecked);
						}
					}
				});

				// A selected greeting disables the whole row. Otherwise the switch and play button
				// are enabled only when the greeting has a sound file.
				if (!isSelected(greeting.getGreetingId())) {
					greetingLayout.setEnabled(true);
					titleView.setEnabled(true);
					setSwitchEnabled(greeting.getSound() != null && greeting.getSound().getFile() != null);
					setPlayEnabled(greeting.getSound() != null && greeting.getSound().getFile() != null);
				} else {
					greetingLayout.setEnabled(false);
					titleView.setEnabled(false);
					setSwitchEnabled(false);
					setPlayEnabled(false);
				}

				setProgressVisible(isSelected(greeting.getGreetingId()));

			} else if (!localMode && 4 != newGreeting.getType()
					&& newGreeting.isActive()) {
				greeting = newGreeting;

				greetingLayout.setTag(greeting.getGreetingId());
				greetingLayout.setOnClickListener(this);
                greetingLayout.setOnLongClickListener(null);
				
				// Title
				titleView.setText(R.string.vvm_greeting_fix_label_default);

				// Icon
				iconView.setImageResource(R.drawable.vvm_greeting_global);
				
				// Play/pause button
				if (greeting.getSound() != null && greeting.getSound().getFile() != null) {
	                playButton.setEnabled(true);
					playButton.setOnClickListener(playClickListener);
				} else {
		            playButton.setEnabled(false);
					playButton.setOnClickListener(null);
				}

				// Activate switch
				activateSwitch.setChecked(greeting.isActive());
				// In non-local mode the switch only shows the state and cannot be toggled.
				activateSwitch.setEnabled(false);

				setProgressVisible(false);
			} else {
				greeting = newGreeting;

				greetingLayout.setTag(greeting.getGreetingId());
                greetingLayout.setFocusable(true);
				greetingLayout.setOnClickListener(this);
                greetingLayout.setOnLongClickListener(this);
				
				// Title
				titleView.setText(greeting.getLabel());
				// Keeps the title from copying its parent's drawable state, so its own enabled
				// state stays visible.
				titleView.setDuplicateParentStateEnabled(false);
				titleView.setContentDescription(context.getString(R.string.greeting_title_desc, greeting.getLabel()));
				
				// Activate switch
				activateSwitch.setChecked(greeting.isActive());
				activateSwitch.setContentDescription(context.getString(R.string.greeting_activate_cb_desc, greeting.getLabel()));
				activateSwitch.setTag(greeting.getGreetingId());
				activateSwitch.setFocusable(true);
				activateSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (listener != null && greeting != null) {
							listener.onActivationChanged(greeting, isChecked);
						}
					}
				});
				
				// Icon (custom for CONTACT,PLANNING and set to DEFAULT by default)
				if (greeting.getContacts() != null) {
					iconView.setImageResource(R.drawable.vvm_greeting_contact);
				} else if (greeting.getPlanning() != null) {
					iconView.setImageResource(R.drawable.vvm_greeting_planning);
				} else {
					iconView.setImageResource(R.drawable.vvm_greeting_global);
				}
				
				// Play/pause button
				playButton.setTag(greeting.getGreetingId());
				playButton.setContentDescription(context.getString(R.string.greeting_play_cb_desc, greeting.getLabel()));
				playButton.setFocusable(true);
				// The play listener is always attached in this case; the enabled state set below
				// decides whether it can fire.
				playButton.setOnClickListener(playClickListener);

				if (!isSelected(greeting.getGreetingId())) {
					greetingLayout.setEnabled(true);
					titleView.setEnabled(true);
					setSwitchEnabled(greeting.getSound() != null && greeting.getSound().getFile() != null);
					setPlayEnabled(greeting.getSound() != null && greeting.getSound().getFile() != null);
				} else {
					greetingLayout.setEnabled(false);
					titleView.setEnabled(false);
					setSwitchEnabled(false);
					setPlayEnabled(false);
				}

				setProgressVisible(isSelected(greeting.getGreetingId()));

				// Types 0 and 1 always use the global icon
                switch (greeting.getType()) {
                	case 0:
                    case 1:
                        iconView.setImageResource(R.drawable.vvm_greeting_global);
                        break;
                }
			}
		}
		
		public void setSwitchEnabled(boolean enabled) {
			if (activateSwitch != null) {
				activateSwitch.setEnabled(enabled);
			}
		}
		
		public void setPlayEnabled(boolean enabled) {
			if (playButton != null) {
				playButton.setEnabled(enabled);
			}
		}
		
		public void setTitleEnabled(boolean enabled) {
			if (titleView != null) {
				titleView.setEnabled(enabled);
			}
		}
		
		public void setLayoutEnabled(boolean enabled) {
			if (greetingLayout != null) {
				greetingLayout.setEnabled(enabled);
			}
		}
		
		/**
		 * Shows either the progress bar or the switch. INVISIBLE keeps the hidden view's space, so
		 * the row layout does not shift.
		 */
		public void setProgressVisible(boolean visible) {
			if (progressBar != null && activateSwitch != null) {
				if (visible) {
					progressBar.setVisibility(View.VISIBLE);
					activateSwitch.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
					activateSwitch.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// Acts only on an enabled row; selected greetings are ignored. Non-local active
			// greetings report onGreetingClick; all others outside the local type-3 and type-2
			// case report onGreetingSelected.
			if (greetingLayout != null && greetingLayout.isEnabled() && greeting != null) {
				if (localMode && (greeting.getType() == 3
						|| greeting.getType() == 2)) {
					// Nothing to do
				} else if (!localMode && 4 != greeting.getType()
						&& greeting.isActive()) {
					if (listener != null && !isSelected(greeting.getGreetingId())) {
						listener.onGreetingClick(greeting);
					}
				} else {
					if (listener != null && !isSelected(greeting.getGreetingId())) {
						listener.onGreetingSelected(greeting);
					}
				}
			}
		}
		
		/**
		 * Toggles the button before the callback, so the listener sees the new checked state.
		 */
		private final OnClickListener playClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				playButton.toggle();
				if (listener != null && greeting != null) {
					listener.onPlayToggled(playButton, greeting);
				}
			}
		};
		
		@Override
		public boolean onLongClick(View v) {
			if (greetingLayout != null && greetingLayout.isEnabled() && greeting != null) {
				if (localMode && (greeting.getType() == 3
						|| greeting.getType() == 2
						|| greeting.getType() == 0
						|| greeting.getType() == 1)) {
					// Nothing to do
				} else if (!localMode && 4 != greeting.getType()
						&& greeting.isActive()) {
					// Nothing to do
				} else {
					if (listener != null && !isSelected(greeting.getGreetingId())) {
						listener.onGreetingLongClick(greeting);
					}
				}
			}
			
			return true;
		}
	}

	public class FooterHolder extends RecyclerView.ViewHolder {

		public FooterHolder(View itemView) {
            super(itemView);
        }
    }
    
	/**
	 * Catalog row with an image for the slideshow and a button that opens the catalog link.
	 */
	public class CatalogLinkHolder extends RecyclerView.ViewHolder {
		private ImageView linkImage;
		private Button linkButton;

		public CatalogLinkHolder(View itemView) {
			super(itemView);
			linkImage = (ImageView) itemView.findViewById(R.id.vvm_catalog_webview_link_image);
			linkButton = (Button) itemView.findViewById(R.id.vvm_catalog_webview_link_button);
		}

		/**
		 * Cancels any earlier timer and task and creates new ones, since a cancelled Timer or
		 * TimerTask cannot be scheduled again. The first tick runs at once, then one every 5000
		 * ms. With no items, the image is hidden instead.
		 */
		public void startRotation() {
			if (catalogItems != null && !catalogItems.isEmpty()) {
				linkImage.setVisibility(View.VISIBLE);
				if (timer != null) {
					timer.cancel();
				}

				if (rotationTask != null) {
					rotationTask.cancel();
				}

				timer = new Timer();
				rotationTask = new CatalogSlideshowTask(linkImage);
				rotating = true;
				timer.schedule(rotationTask, 0, 5000L);
			} else {
				linkImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Timer task cycling through the catalog images.
	 */
	public class CatalogSlideshowTask extends TimerTask {
		private Iterator<Recommendation> catalogIterator;
		private final ImageView imageView;

		public CatalogSlideshowTask(ImageView imageView) {
			this.imageView = imageView;

			if (catalogItems != null) {
				catalogIterator = catalogItems.iterator();
			}
		}

		@Override
		public void run() {
			if (context != null && catalogItems != null && catalogIterator != null && imageView != null) {
				if (!catalogIterator.hasNext()) {
					catalogIterator = catalogItems.iterator();
				}

				if (catalogIterator.hasNext()) {
					final String url = catalogIterator.next().getFullArtworkUrl();

					if (url != null) {
						imageView.post(new Runnable() {
							@Override
							public void run() {
								RequestBuilder requestBuilder = ImageLoaderProvider.getInstance(context).load(url);
								requestBuilder.fit();
								requestBuilder.intoView(imageView);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Clearing rotating lets the next setCatalogItems store even an unchanged list.
	 */
	public void stopRotation() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (rotationTask != null) {
			rotationTask.cancel();
			rotationTask = null;
		}
		rotating = false;
	}

	public class SpacerHolder extends RecyclerView.ViewHolder {
		public SpacerHolder(View itemView){
			super(itemView);
		}
	}

	/**
	 * Message row shown for every position after the header while loading or on error.
	 */
	public class ErrorHolder extends RecyclerView.ViewHolder {
		private SFRTextView errorText = null;
		public ErrorHolder(View itemView) {
			super(itemView);
			errorText = ((SFRTextView) itemView.findViewById(R.id.greeting_error_textview));
		}

		public void setErrorMessage(boolean isLocal) {

			if (isLocal) {
				errorText.setText(R.string.init_session_error);
			} else {
				errorText.setText(R.string.synchronysation_problem_message);
			}
		}
	}

    /**
     * Keeps the current loading flag and uses the argument as the error flag; true clears the list
     * and shows the error row.
     */
    public void refreshLoadingState(boolean isLocalSession) {
        setLoadingState(loading, isLocalSession);
    }

    public boolean hasBottomSeparator() {
        return bottomSeparatorPos >= 0;
    }

    /**
     * Only checked in non-local mode; looks for a type-4 greeting whose contacts contain an empty
     * contact.
     */
    public boolean hasErrorGreeting() {
        if (!localMode && greetings != null && !greetings.isEmpty()) {
            for (GreetingData gd : greetings) {
                if (gd != null) {
                    if (4 == gd.getType()) {
                        if (GreetingContacts.containsEmptyContact(gd.getContacts())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasTopSeparator() {
        return topSeparatorPos >= 0;
    }

	/**
	 * Replaces the greeting with the same id in place without notifying the view;
	 * notifyGreetingChanged can rebind its row.
	 */
	public void replaceGreeting(GreetingData gd) {
		int pos = indexOf(gd);
		if (pos >= 0) {
			if (greetings != null) {
				greetings.set(pos, gd);
			}
		}
	}
}
