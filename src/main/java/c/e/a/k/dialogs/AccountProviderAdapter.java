/*
 * Displays a list of login account providers in a RecyclerView, one rounded tile per provider. It
 * inflates a tile layout per row, binds a provider's text, logo and tinted background, and
 * forwards taps to a listener given at construction. Binding attaches the holder as the tile's
 * click listener, and recycling detaches it, so only bound rows react to taps.
 */
package c.e.a.k.dialogs;

import org.slf4j.LoggerFactory;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;

import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.theme.widget.SFRImageView;
import com.welvelia.android.theme.widget.SFRTextView;

import java.util.ArrayList;
import java.util.List;

public class AccountProviderAdapter extends RecyclerView.Adapter<AccountProviderAdapter.ProviderViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; it starts empty, so the list shows
     * no rows until setProviders is called.
     */
    public List<LoginAccountProvider> providers = new ArrayList<>();
    public final ProviderClickListener listener;

    static {
        LoggerFactory.getLogger(AccountProviderAdapter.class);
    }

    public AccountProviderAdapter(ProviderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_account_login_account_provider_item, parent, false);
        return new ProviderViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        holder.bind(providers.get(position));
    }

    @Override
    public void onViewRecycled(ProviderViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    /**
     * Swaps the list reference itself rather than copying it; no change notification is sent here,
     * so later edits to the caller's list show through.
     */
    public void setProviders(List<LoginAccountProvider> providers) {
        this.providers = providers;
    }

    public class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final SFRImageView logoView;
        public final SFRTextView nameView;
        public LoginAccountProvider provider;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.theme_account_login_account_provider_item_logo);
            nameView = itemView.findViewById(R.id.theme_account_login_account_provider_item_name);
        }

        public void unbind() {
            itemView.setOnClickListener(null);
        }

        public void bind(LoginAccountProvider provider) {
            this.provider = provider;
            // A null resource clears the text or image rather than leaving what a recycled holder
            // showed before.
            Integer nameRes = provider.getDescriptionRes();
            if (nameRes != null) {
                nameView.setText(nameRes.intValue());
            } else {
                nameView.setText(null);
            }
            Integer logoRes = provider.getLabelRes();
            if (logoRes != null) {
                logoView.setImageResource(logoRes);
            } else {
                logoView.setImageDrawable(null);
            }
            itemView.setBackgroundResource(R.drawable.theme_account_login_shape_round_corners);
            // The drawable set just above is replaced by a freshly loaded copy whose fill colour
            // comes from the provider's getSortOrder value, used here as a colour resource id.
            GradientDrawable bgShape = (GradientDrawable) ContextCompat.getDrawable(itemView.getContext(), R.drawable.theme_account_login_shape_round_corners);
            bgShape.setColor(ContextCompat.getColor(itemView.getContext(), provider.getSortOrder()));
            ViewCompat.setBackground(itemView, bgShape);
            // Paired with unbind, which clears this listener when the row is recycled.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps arriving before any bind, or with no listener, are ignored.
            if (listener != null && provider != null) {
                listener.onProviderClick(provider);
            }
        }
    }

    public interface ProviderClickListener {
        void onProviderClick(LoginAccountProvider provider);
    }
}
