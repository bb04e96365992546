/*
 * Holds a RecyclerView section header and shows either the mobile or the fixed-line title, with
 * the matching line icon drawn at the right edge of the text. bindHeader sets both text and icon,
 * so every bind fully overwrites a recycled header.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelia.android.theme.widget.SFRTextView;
import com.welvelia.android.vvm.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final SFRTextView headerView;

    static {
        LoggerFactory.getLogger(HeaderViewHolder.class);
    }

    public HeaderViewHolder(View itemView) {
        super(itemView);

        headerView = (SFRTextView) itemView.findViewById(R.id.vvm_header_item);
    }

    public void bindHeader(boolean mobile, boolean caninnet) {

        if (mobile) {
            // AppCompatResources loads the icon so vector drawables also resolve on older platform
            // versions.
            headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v7.content.res.AppCompatResources.getDrawable(itemView.getContext(), R.drawable.vvm_line_mobile), null);
            headerView.setText(R.string.vvm_settings_mobile_title);
        } else {
            headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v7.content.res.AppCompatResources.getDrawable(itemView.getContext(), R.drawable.vvm_line_fixe), null);
            headerView.setText(R.string.vvm_settings_fix_title);
        }

    }
}
