/*
 * RecyclerView adapter that shows AppItem rows. Each row has an HTML title built from the app name
 * and an optional description, an icon loaded by URL, and an action button whose text and icon
 * depend on whether the app is installed and launchable. A click on that button maps the holder's
 * current position back to its item and passes it to the listener. The list is held by reference
 * and may be null, which counts as empty; setItems only swaps the reference.
 */
package app.theme.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.alert.DrawableIds;
import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.imageloader.ImageLoaderProvider;
import app.theme.model.AppItem;
import app.theme.navigation.WindowUtils;

import org.slf4j.LoggerFactory;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

	public interface OnAppClickListener {
		void onAppClick(AppItem app);
	}

	public List<AppItem> items;
	public Context context;

	public OnAppClickListener listener = null;

	static {
		LoggerFactory.getLogger(AppListAdapter.class);
	}

	public AppListAdapter(Context context, OnAppClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View rootView = inflater.inflate(R.layout.theme_application_item, parent, false);
		return new AppViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, int position) {
		// items is non-null here, since getItemCount reports 0 for a null list and no row is bound
		// then.
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return (items == null)?0:items.size();
	}

	public void setItems(List<AppItem> items) {
		this.items = items;
	}

	public void setListener(OnAppClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onViewRecycled(AppViewHolder holder) {
		// Cancels any pending icon load, so a recycled holder does not later receive an image
		// meant for the row it used to show.
		ImageLoaderProvider.getInstance(holder.iconView.getContext()).cancelRequest(holder.iconView);
	}

	/**
	 * Handles three cases. Installed and launchable shows the open label and icon. Installed but
	 * not launchable hides the button. Not installed shows the download label and icon. Either
	 * icon is tinted with theme_color_link_icon and placed on the right side.
	 */
	public static void bindActionButton(TextView view, AppItem item) {
		Drawable drawable;
		if (item.installed) {
			if (item.openable) {
				view.setText(StringIds.theme_application_action_open);
				drawable = AppCompatResources.getDrawable(view.getContext(), DrawableIds.theme_application_open_vector);
				if (drawable != null) {
					DrawableCompat.setTint(drawable, ContextCompat.getColor(view.getContext(), R.color.theme_color_link_icon));
				}
			} else {
				// Returns before the visibility reset below, so the button stays GONE.
				view.setVisibility(View.GONE);
				return;
			}
		} else {
			view.setText(StringIds.theme_application_action_download);
			drawable = AppCompatResources.getDrawable(view.getContext(), DrawableIds.theme_download);
			if (drawable != null) {
				DrawableCompat.setTint(drawable, ContextCompat.getColor(view.getContext(), R.color.theme_color_link_icon));
			}
		}
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// Visibility is restored here because a recycled holder may still be GONE from an earlier
		// row.
		view.setVisibility(View.VISIBLE);
	}

	public class AppViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

		public final TextView titleView;
		public final ImageView iconView;
		public final TextView actionView;

		public AppViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(ViewIds.theme_help_app_text);
			iconView = (ImageView) itemView.findViewById(ViewIds.theme_help_app_icon);
			actionView = (TextView) itemView.findViewById(ViewIds.theme_application_action);
			actionView.setOnClickListener(this);
		}

		public void bind(AppItem item) {
			// The highlight colour is passed as a hex string into the formatted text that
			// Html.fromHtml parses. The long form is used only when the description has non-blank
			// text.
			String highlight = WindowUtils.toHexColor(ContextCompat.getColor(context, R.color.theme_color_apps_highlight));
			String desc = item.getDescription();
			if ((desc != null) && (desc.trim().length() > 0)) {
				titleView.setText(Html.fromHtml(context.getString(StringIds.theme_application_text_long, highlight, item.getAppName(), desc)));
			}
			else {
				titleView.setText(Html.fromHtml(context.getString(StringIds.theme_application_text_short, highlight, item.getAppName())));
			}
			ImageLoaderProvider.getInstance(context)
					.load(item.getAppIconUrl())
					.intoView(iconView);

			bindActionButton(actionView, item);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The position is read at click time rather than captured in bind, so moves and
				// removals are respected; NO_POSITION is skipped.
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					AppItem item = items.get(position);
					if (item != null) {
						listener.onAppClick(item);
					}
				}
			}
		}
	}
}
