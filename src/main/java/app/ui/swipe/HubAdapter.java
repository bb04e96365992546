/*
 * Adapts a two-level hub list to a RecyclerView. Root items are shown, and the children of the
 * type-0 item whose id equals expandedId are shown right beneath it. setItems and toggleExpanded
 * rebuild the flat visibleItems list that item counts, view types, stable ids and binding all
 * read. A click goes from the view holder to the optional external listener and then to
 * handleClick, which updates the expanded, selected or checked id and triggers a full rebind.
 * Subclasses supply idOf and typeOf.
 */
package app.ui.swipe;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.ConfigIds;
import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.theme.navigation.ThemeFonts;

import com.welvelia.android.theme.widget.SFRTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-referencing bound lets getChildren return the same Data type, so children can be
 * spliced straight into visibleItems.
 */
public abstract class HubAdapter<Data extends HubAdapter.HubItem<Data>>
		extends RecyclerView.Adapter<HubAdapter<Data>.HubViewHolder> {
	static {
		LoggerFactory.getLogger(HubAdapter.class);
	}

	/**
	 * Drawable states for a type-0 row's icon: the expanded state, or the empty set when
	 * collapsed.
	 */
	public static final int[] STATE_EXPANDED_ARRAY = {android.R.attr.state_expanded};
	public static final int[] EMPTY_STATE_ARRAY = {};
	public List<Data> rootItems;
	public List<Data> visibleItems;
	/**
	 * Long.MIN_VALUE marks no expanded, selected or checked row, as long as no idOf result equals
	 * it.
	 */
	public long expandedId = Long.MIN_VALUE;
	public long selectedId = Long.MIN_VALUE;
	public long checkedId = Long.MIN_VALUE;
	public HubItemClickListener<Data> clickListener = null;

	public HubAdapter() {
		// Ids from idOf must be unique and stable per item, since bindItem and handleClick read
		// them back through holder.getItemId.
		setHasStableIds(true);
	}

	public void setItems(List<Data> items) {

		// A null list keeps the previous roots but still rebuilds visibleItems; the RecyclerView
		// is not notified here.
		if (items != null) {
			rootItems = items;
		}
		// Toujours les reconstruire, remplie la visibleItems.
		rebuildVisibleItems();

	}

	/**
	 * Reconstruit les items visibles en incluant les enfants de l'item développé.
	 */
	public void rebuildVisibleItems() {
		List<Data> result = new ArrayList<Data>();
		// Requires rootItems to be set. Children are added only for a type-0 root whose id equals
		// expandedId, right after it, and are not searched for further children: roots A (id 1,
		// children c1, c2) and B with expandedId 1 give A, c1, c2, B.
		for (Data item : rootItems) {
			result.add(item);
			if (typeOf(item) == 0 && idOf(item) == expandedId) {
				List<Data> children = item.getChildren();
				if (children != null)
					result.addAll(children);
			}
		}
		visibleItems = result;
	}

	public interface HubItemClickListener<D> {
		void onItemClick(View v, D item, int position);
	}

	public void setClickListener(HubItemClickListener<Data> listener) {
		this.clickListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		if (visibleItems != null) {
			return typeOf(visibleItems.get(position));
		}
		return 0;
	}

	/**
	 * The type from typeOf picks one of six layouts; any other type maps to 0.
	 */
	public int layoutForType(int type) {
		switch (type) {
			case 0:
				return R.layout.theme_bezel_hub_account;

			case 1:
				return R.layout.theme_bezel_hub_account_sub;

			case 2:
				return R.layout.theme_bezel_hub_section;

			case 3:
				return R.layout.theme_bezel_hub_element;

			case 4:
				return R.layout.theme_bezel_hub_element_outer;
			case 5:
				return R.layout.theme_bezel_hub_element_separator;

			default:
				return 0;
		}
	}

	@Override
	public HubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = layoutForType(viewType);
		// A type without a layout is rejected before inflation.
		if (layout == 0) {
			throw new IllegalArgumentException("");
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		HubViewHolder holder = new HubViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(HubViewHolder holder, int position) {
		final int viewType = getItemViewType(position);
		final HubAdapter.HubItem<Data> item = visibleItems.get(position);
		// Shared state is bound first, then the item fills in its own text and icon.
		bindItem(holder, viewType, (Data) item);
		item.bind(holder, viewType);
	}

	/**
	 * Met a jour les parties variables (états checked/selected/expanded).
	 */
	public void bindItem(HubViewHolder holder, int viewType, Data data) {
		// The holder's stable id, i.e. idOf of the bound item, is compared with the stored ids.
		final long id = holder.getItemId();
		switch (viewType) {

			case 0: // BEZ_TYPE_ACCOUNT
				if (holder.itemView instanceof Checkable) {
					((Checkable) holder.itemView).setChecked(id == selectedId);
				}

				if (holder.iconView != null) {
					if (data.getChildren() != null) {
						// The expanded or collapsed state is set only on icons of rows that have
						// children; the refresh runs either way.
						holder.iconView.getDrawable().setState(id == expandedId ? STATE_EXPANDED_ARRAY : EMPTY_STATE_ARRAY);
					}
					holder.iconView.refreshDrawableState();
				}
				break;

			case 3: // BEZ_TYPE_ELEMENT
				// Rows whose view is not Checkable get no checked state and skip the font update.
				if (holder.itemView instanceof Checkable) {
					((Checkable) holder.itemView).setChecked(id == checkedId);
				} else {
					return;
				}
				// With the theme flag set, the checked row's label gets font index 1 and other
				// rows reapply their own font; the checked state is read back from the view just
				// set.
				if (holder.itemView.getResources().getBoolean(ConfigIds.theme_bezel_updateFontOnSelection)) {
					// Appliquer dynamiquement la bonne police, si c'est un élément sélectionnable local

					if (holder.labelView instanceof SFRTextView) {
						final boolean selected = ((Checkable) holder.itemView).isChecked();
						if (selected) {
							ThemeFonts.applyFontIndex(holder.labelView, 1, -1);
						} else {
							((SFRTextView) holder.labelView).reapplyFont();
						}
					}
				}
				break;

			default:
				// Neutre
				// Rien à faire.
		}
	}

	@Override
	public int getItemCount() {
		return visibleItems != null ? visibleItems.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return visibleItems != null ? idOf(visibleItems.get(position)) : position;
	}

	public abstract long idOf(Data item);

	public abstract int typeOf(Data item);

	public void toggleExpanded(long itemId) {
		// Toggling the expanded id collapses it; any other id expands that item and collapses the
		// previous one. The list is rebuilt before notifying so the count matches the new rows.
		expandedId = (expandedId == itemId ? Integer.MIN_VALUE : itemId);
		rebuildVisibleItems(); // Presque obligé si y avait des enfants sur cet élément.
		notifyDataSetChanged();
	}

	public void setCheckedId(long itemId) {
		this.checkedId = itemId;
		notifyDataSetChanged();
	}

	public void setSelectedId(long itemId) {
		this.selectedId = itemId;
		notifyDataSetChanged();
	}

	public void handleClick(final HubViewHolder holder, final int viewType) {
		// A type-0 click toggles expansion and also selects the row, each step triggering a full
		// rebind; a type-3 click checks the row; other types change nothing.
		final long id = holder.getItemId();

		switch (viewType) {

			case 0: // element "compte"
				toggleExpanded(id);
				setSelectedId(id);
				break;

			case 3: // element de hub
				setCheckedId(id);
				break;

			default:
				// Neutre
				break;
		}
	}

	public static class TextItem<D> extends HubItem<D> {
		public final int textRes, iconRes;

		public TextItem(int textRes, int iconRes) {
			this.textRes = textRes;
			this.iconRes = iconRes;
		}

		public void bind(HubAdapter.HubViewHolder holder, int viewType) {
			// Mettre le texte
			if (holder.labelView != null) {
				if (textRes != 0) {
					// This one string is formatted with the brand name as its argument; other
					// non-zero resources are set directly, and 0 leaves the label untouched.
					if (textRes == StringIds.theme_help_home_apps) {
						final Context ctx = holder.labelView.getContext();
						holder.labelView.setText(ctx.getString(StringIds.theme_help_home_apps,
								ctx.getString(StringIds.theme_brand_name)));
					} else {
						holder.labelView.setText(textRes);
					}
				}
			}

			switch (viewType) {
				case 4:
				case 1: // element de hub imbriqué ou contenu textuel left aligned
				case 3: // element de hub
					if (holder.iconView != null) {
						// On types 4, 1 and 3 a zero icon resource hides the icon view; other
						// types leave the icon to the caller.
						if (iconRes != 0) {
							holder.iconView.setImageResource(iconRes);
							holder.iconView.setVisibility(View.VISIBLE);
						} else {
							holder.iconView.setVisibility(View.GONE);
						}
					}
					break;

				default:
					// Généralement, on ne fait rien et on laisse l'appelant gérer la partie icone.
			}
		}
	}

	/**
	 * Base for hub rows: by default it binds nothing and has no children, so the row cannot
	 * expand.
	 */
	public static abstract class HubItem<D> {
		public void bind(HubAdapter.HubViewHolder hub, int viewType) {
			// On ne sait pas faire, on suppose que l'appelant connait les bons composants et le
			// type de vue.
		}

		// Par défaut, les éléments n'ont pas d'enfants.
		public List<D> getChildren() {
			return null;
		}
	}

	/**
	 * Inner class, so it reads the enclosing adapter's listener and visible list. Icon and label
	 * are null when the layout lacks their ids, and the binding code checks for that.
	 */
	public class HubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final ImageView iconView;
		public final TextView labelView;

		public HubViewHolder(View v) {
			super(v);
			iconView = (ImageView) v.findViewById(ViewIds.theme_bezel_hub_icon);
			labelView = (TextView) v.findViewById(ViewIds.theme_bezel_hub_label);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The listener gets the item at the current adapter position and is skipped while the
			// row has no position; it runs before handleClick, so it sees the state from before
			// the click.
			if (clickListener != null && visibleItems != null) {
				final int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					clickListener.onItemClick(itemView, visibleItems.get(position), position);
				}
			}

			// Manipuler la mise en état de l'adapter
			final int type = getItemViewType();
			// Uses the view type this holder was created for.
			HubAdapter.this.handleClick(this, type);
		}
	}
}
