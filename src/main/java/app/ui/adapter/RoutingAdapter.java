/*
 * Shows routing rules in a RecyclerView with a header row always at position 0, plus optional
 * footer, empty, error, info or discover rows. updateRoutings resets every flag and then derives
 * them from the loaded flag, the service status code and a stored update date, and finally reports
 * the footer flag to the listener. getItemCount and getItemViewType read the same flags, so counts
 * and view types stay in step. Routing rows forward clicks, switch toggles and confirmed deletions
 * to the RoutingListener and show a progress bar until they are bound again. Listeners attached at
 * bind time are detached in onViewRecycled.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import c.e.a.k.dialogs.ThemedProgressDialog;
import app.net.http.routing.ServiceStatus;
import app.greeting.sound.VvmPreferences;

import com.welvelia.android.theme.widget.SFRSwitch;
import com.welvelia.android.theme.widget.SFRTextView;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter pour la liste principale des routages
 */
public class RoutingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types d'items de la liste des routages
     */
    public static final int ROUTING_TYPE = 0;
    /**
     * Types d'items de la liste des routages
     */
    public static final int HEADER_TYPE = 1;
    /**
     * Types d'items de la liste des routages
     */
    public static final int FOOTER_TYPE = 2;
    /**
     * Types d'items de la liste des routages
     */
    public static final int EMPTY_TYPE = 3;
    /**
     * Row used while hasError is set; its text comes from errorResId, or from the synchronisation
     * message when the data is not loaded.
     */
    public static final int ERROR_TYPE = 4;

    /**
     * Types d'items de la liste des routages
     */
    public static final int INFO_TYPE = 5;
    /**
     * Row used when the status code is 4; its link forwards to onDiscoverClick.
     */
    public static final int DISCOVER_TYPE = 6;

    /**
     * Context du projet
     */
    private final Context context;


    /**
     * Liste des routages
     */
    private List<RoutingData> routings = new ArrayList<>();

    /**
     * Receives user actions and the footer flag after each update; every call site checks it for
     * null first.
     */
    private RoutingListener listener = null;

    /**
     * Flag de pending state du header de la liste des routages
     */
    private boolean loaded = true;

    /**
     * String resource for the error row; -1 means none, and ErrorViewHolder ignores any value that
     * is not above zero.
     */
    private int errorResId = -1;
    private boolean hasError = false;
    /**
     * HTML text built in updateRoutings for the info row; it is reset to null on every update.
     */
    private Spanned infoText = null;
    private boolean hasInfo = false;
    private boolean hasDiscover = false;

    /**
     * Flag d'état de la liste vide
     */
    private boolean isEmpty = false;

    /**
     * Flag d'affichage du footer de la liste des routages
     */
    private boolean hasFooter = false;

    /**
     * Passed to the header row on each bind, together with loaded.
     */
    private boolean showTitle = true;

    static {
        LoggerFactory.getLogger(RoutingAdapter.class);
    }

    /**
     * Constructeur
     *
     * @param context le context du projet
     */
    public RoutingAdapter(Context context, boolean showTitle, RoutingListener listener) {
        this.context = context;
        this.showTitle = showTitle;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, and the last position is the footer when hasFooter is
        // set. Every other position takes the first set flag among error, empty, discover and
        // info. updateRoutings sets at most one of these, and only with an empty list, so that row
        // sits at position 1. Example: an empty loaded list below the rule limit gives count 3, so
        // 0 is the header, 1 is empty and 2 is the footer.
        int viewType = ROUTING_TYPE;

        if (position == 0) {
            viewType = HEADER_TYPE;
        } else if (hasFooter && position == (getItemCount() - 1)) {
            viewType = FOOTER_TYPE;
        } else if (hasError) {
            viewType = ERROR_TYPE;
        } else if (isEmpty) {
            viewType = EMPTY_TYPE;
        } else if (hasDiscover) {
            viewType = DISCOVER_TYPE;
        } else if (hasInfo) {
            viewType = INFO_TYPE;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each view type inflates its own layout without attaching it, because RecyclerView
        // attaches the view itself.
        if (viewType == ROUTING_TYPE) {
            holder = new RoutingViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_routing_recycler_routing_item, parent, false));
        } else if (viewType == HEADER_TYPE) {
            holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_recycler_header_item, parent, false));
        } else if (viewType == FOOTER_TYPE) {
            holder = new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_routing_recycler_footer_item, parent, false));
        } else if (viewType == EMPTY_TYPE) {
            holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_routing_recycler_emptylist_item, parent, false));
        } else if (viewType == INFO_TYPE) {
            holder = new InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_routing_recycler_info_item, parent, false));
        } else if (viewType == DISCOVER_TYPE) {
            holder = new DiscoverViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_routing_recycler_discover_item, parent, false));
        } else if (viewType == ERROR_TYPE) {
            holder = new ErrorViewHolder(LayoutInflater.from(context).inflate(R.layout.vvm_routing_recycler_error_item, parent, false));
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only routing and discover rows hold listeners that call the adapter's listener, so only
        // those are detached here; the next onBindViewHolder attaches them again.
        int viewType = holder.getItemViewType();

        if (viewType == ROUTING_TYPE) {
            ((RoutingViewHolder) holder).clearListeners();
        } else if (viewType == DISCOVER_TYPE) {
            ((DiscoverViewHolder) holder).clearLinkClickListener();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty and footer rows bind nothing because their layouts are static.
        int viewType = holder.getItemViewType();

        if (viewType == ROUTING_TYPE) {
            // getRouting turns the adapter position into a list index; a null result leaves the
            // row with its previous content.
            RoutingData routing = getRouting(position);
            if (routing != null) {
                RoutingViewHolder routingHolder = (RoutingViewHolder) holder;
                routingHolder.bind(routing);
            }
        } else if (viewType == HEADER_TYPE) {
            ((HeaderViewHolder) holder).bindHeader(loaded, showTitle);
        } else if (viewType == INFO_TYPE) {
            ((InfoViewHolder) holder).setInfo(infoText);
        } else if (viewType == DISCOVER_TYPE) {
            ((DiscoverViewHolder) holder).setLinkClickListener();
        } else if (viewType == ERROR_TYPE) {
            ((ErrorViewHolder) holder).setErrorMessage(loaded ? errorResId : R.string.synchronysation_problem_message);
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, then one per routing, then one per set flag. Example:
        // three routings with a footer gives 1 + 3 + 1 = 5, with routings at positions 1 to 3 and
        // the footer at 4.
        int nb = 1; // Libellé
        if (routings != null) {
            nb += routings.size();
        }
        if (hasFooter) {
            nb++;
        }
        if (isEmpty) {
            nb++;
        }
        if (hasInfo) {
            nb++;
        }
        if (hasDiscover) {
            nb++;
        }
        if (hasError) {
            nb++;
        }
        return nb;
    }

    /**
     * Récupérer le routage situé à une position donnée
     *
     * @param position la position de l'élément à récupérer
     * @return L'élément du catalogue des routages situé à la position donnée, null si non existant
     */
    public RoutingData getRouting(int position) {
        RoutingData routing = null;

        // Position 0 is the header, so the list index is position - 1. Example: position 3 maps to
        // routings.get(2). The footer position falls past the list and returns null.
        if (routings != null && !routings.isEmpty() && position > 0 && position < getItemCount()) {
            position--;
            if (position >= 0 && position < routings.size()) {
                routing = routings.get(position);
            }
        }

        return routing;
    }

    /**
     * Mise à jour de la liste des routages
     *
     * @param routings la liste des routages
     * @param loaded Si les données ont été chargées ou non
     */
    public void updateRoutings(List<RoutingData> routings, boolean loaded, String own, ServiceStatus status) {
        // Every flag is cleared first so no earlier state carries over. The list starts as a fresh
        // empty one, and only the branches that show rules adopt the caller's list, stored by
        // reference.
        this.loaded = loaded;
        this.routings = new ArrayList<>();
        errorResId = -1;
        hasError = false;
        infoText = null;
        hasInfo = false;
        hasDiscover = false;
        isEmpty = false;
        hasFooter = false;

        if (this.loaded) {
            // With loaded data but no status, the profile error is shown.
            if (status == null) {
                errorResId = R.string.profile_error;
                hasError = true;
            } else {
                // Each status code selects exactly one kind of content; only code 0 can display
                // the routing list.
                switch (status.getStateCode()) {
                    case 0:
                        int max = status.getMaxActiveRulesNumber();
                        // Zero for both the active-rule and total-rule maximums selects the
                        // session initialisation error.
                        if (max == 0 && status.getMaxRulesNumber() == 0) {
                            errorResId = R.string.init_session_error;
                            hasError = true;
                        } else {
                            // A stored update date of zero for own shows the
                            // synchronisation-problem message instead of the list.
                            if (VvmPreferences.getRoutingUpdateDate(context, own) == 0l) {
                                errorResId = R.string.synchronysation_problem_message;
                                hasError = true;
                            } else {
                                this.routings = routings;
                                int nb = this.routings.size();
                                // The footer stays while fewer rules exist than the status allows.
                                // Example: a maximum of 5 with 3 rules gives 2 > 0, so the footer
                                // shows; with 5 rules it does not.
                                if ((status.getMaxRulesNumber() - nb) > 0) {
                                    hasFooter = true;
                                }
                                if (this.routings.isEmpty()) {
                                    isEmpty = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        errorResId = R.string.incompatible_option;
                        hasError = true;
                        break;
                    case 2:
                        errorResId = R.string.missing_required_option;
                        hasError = true;
                        break;
                    case 5:
                        // Codes 5 and 3 both build the info row from an HTML string resource; code
                        // 3 uses the same text as the discover row's description.
                        infoText = Html.fromHtml(context.getString(R.string.on_going_subscription_toast));
                        hasInfo = true;
                        break;
                    case 4:
                        // an eligible line that has not subscribed is offered the option
                        hasDiscover = true;
                        break;
                    case 6:
                        errorResId = R.string.on_going_subscription_error;
                        hasError = true;
                        break;
                    case 3:
                        infoText = Html.fromHtml(context.getString(R.string.routing_info_empty_mobile));
                        hasInfo = true;
                        break;
                    case 7:
                        errorResId = R.string.profile_error;
                        hasError = true;
                        break;
                    // Any other code leaves every flag cleared, so only the header row remains.
                    default:
                        break;
                }
            }
        } else {
            // Without loaded data the list is adopted only if an update date is stored; an empty
            // list then shows both the empty row and the footer. With no stored date the error row
            // is shown, and since errorResId stays -1, onBindViewHolder falls back to the
            // synchronisation message.
            if(VvmPreferences.getRoutingUpdateDate(context, own) != 0l) {
                this.routings = routings;
                if (this.routings.isEmpty()) {
                    isEmpty = true;
                    hasFooter = true;
                }
            } else {
                hasError = true;
            }
        }

        if (listener != null) {
            // The listener is given hasFooter, not isEmpty, as the argument of onListEmptyChanged.
            listener.onListEmptyChanged(hasFooter);
        }
    }

    //--------------------------------------------------------------------------
    //  Classe privée
    //--------------------------------------------------------------------------

    /**
     * <p>
     *  ViewHolder représentant un routage unique dans la liste principale
     * </p>
     */
    private class RoutingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Routage affiché par le ViewHolder.
         */
        private RoutingData routing = null;

        /**
         * Libellé du routage
         */
        private final TextView titleText;

        /**
         * Switch de l'état d'activation du routage
         */
        private final SFRSwitch activateSwitch;

        /**
         * Icone de la destination du routage
         */
        private final ImageView icon;


        /**
         * layout de la cellule
         */
        private final LinearLayout container;

        /**
         * progress du milieu
         */
        private final ProgressBar progress;

        /**
         * Constructeur
         * @param v La vue de la cellule
         */
        public RoutingViewHolder(View v) {
            super(v);
            // setLoading and clearListeners check these views for null before using them.
            container = (LinearLayout) v.findViewById(R.id.routing_layout);
            titleText = (TextView) v.findViewById(R.id.main_routing_title_tv);
            activateSwitch = (SFRSwitch) v.findViewById(R.id.main_routing_activate_btn);
            icon = (ImageView) v.findViewById(R.id.routing_icon);
            progress = (ProgressBar) v.findViewById(R.id.ri_main_routing_pendingstate_iv);
        }

        /**
         * Libérer les ressources associées à cette instance
         */
        private void clearListeners() {
            // Drops every listener set in bind, so a recycled row no longer calls the adapter's
            // listener.
            if (container != null) {
                container.setOnClickListener(null);
                container.setOnLongClickListener(null);
            }
            if (activateSwitch != null) {
                activateSwitch.setOnCheckedChangeListener(null);
            }
        }

        /**
         * Mettre à jour l'affichage du Viewholder avec les données d'un routage
         */
        public void bind(RoutingData routing) {
            // Kept in a field so the click, long-click and switch callbacks read the routing bound
            // at the time of the event.
            this.routing = routing;

            String title = routing.getCustomerCode();

            // Alimentation des éléments de l'affichage
            titleText.setText(title);

            // The icon depends on the priority only when data is loaded. Example: 2 gives the
            // planning icon, 1 the contact icon, and any other value, or unloaded data, gives the
            // global icon.
            int type = routing.getPriority();
            if (loaded) {
                switch (type) {
                    case 2:
                        icon.setImageResource(R.drawable.vvm_routing_planning);
                        break;
                    case 1:
                        icon.setImageResource(R.drawable.vvm_routing_contact);
                        break;
                    default:
                        icon.setImageResource(R.drawable.vvm_routing_global);
                        break;
                }
            } else {
                icon.setImageResource(R.drawable.vvm_routing_global);
            }

            // Mise à jour du switch
            activateSwitch.setChecked(routing.isRedirectEnabled());
            // Attached after setChecked, so setting the stored state does not trigger this
            // callback. A user toggle reports the new state and keeps the row in loading state
            // until the next bind.
            activateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
                    if (RoutingViewHolder.this.routing != null && listener != null) {
                        listener.onRoutingChecked(RoutingViewHolder.this.routing, isChecked, switchView);
                        setLoading(true);
                    }
                }
            });

            container.setOnClickListener(this);
            container.setOnLongClickListener(this);

            // Clears any loading state left by a toggle or deletion on a reused holder and
            // restores the click listeners.
            setLoading(false);
        }

        /**
         * Activer/désactiver l'état de chargement du routage
         * @param pendingState true si on doit passer en mode chargement
         */
        public void setLoading(boolean pendingState) {
            // All three views must exist; if any is missing, the row's state is left unchanged.
            if (container != null && progress != null && activateSwitch != null) {
                if (pendingState) {
                    // While pending, clicks are disabled and the switch is made INVISIBLE rather
                    // than GONE, so the progress bar takes its place without changing the layout.
                    container.setOnClickListener(null);
                    container.setOnLongClickListener(null);
                    progress.setVisibility(View.VISIBLE);
                    activateSwitch.setVisibility(View.INVISIBLE);
                } else {
                    container.setOnClickListener(this);
                    container.setOnLongClickListener(this);
                    progress.setVisibility(View.INVISIBLE);
                    activateSwitch.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Ignored before the first bind or when no listener is set.
            if (routing != null && listener != null) {
                listener.onRoutingClick(routing);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Asks for confirmation before deleting; returning true consumes the long press, so no
            // click follows it.
            final ThemedProgressDialog dialog = new ThemedProgressDialog(context);
            dialog.setTitle(R.string.title_delete_routing_txt);
            dialog.setMessageResource(R.string.text_delete_routing);
            dialog.setNegativeButton(R.string.delete_confirm_no_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.delete_confirm_oui_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is delegated to the listener, and the row waits in loading state
                    // until it is bound again; the dialog is dismissed either way.
                    if (routing != null && listener != null) {
                        listener.onRoutingDelete(routing);
                        setLoading(true);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
    }

    /**
     * Shows infoText from updateRoutings; a null text becomes an empty string.
     */
    private class InfoViewHolder extends RecyclerView.ViewHolder {

        private SFRTextView infoText = null;

        public InfoViewHolder(View itemView) {
            super(itemView);
            infoText = (SFRTextView) itemView.findViewById(R.id.mobile_routing_info_textview);
        }

        public void setInfo(Spanned info) {
            infoText.setText(info != null ? info : "");
        }
    }

    private class DiscoverViewHolder extends RecyclerView.ViewHolder {

        private SFRTextView descriptionText = null;
        private SFRTextView linkText = null;

        public DiscoverViewHolder(View itemView) {
            super(itemView);
            descriptionText = (SFRTextView) itemView.findViewById(R.id.discover_routing_text);
            // The description is fixed, so it is set once at creation; only the link listener is
            // attached per bind and detached on recycle.
            descriptionText.setText(Html.fromHtml(context.getString(R.string.routing_info_empty_mobile)));
            linkText = (SFRTextView) itemView.findViewById(R.id.discover_routing_link);
        }

        void setLinkClickListener() {
            if (linkText != null) {
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDiscoverClick();
                        }
                    }
                });
            }
        }

        void clearLinkClickListener() {
            if (linkText != null) {
                linkText.setOnClickListener(null);
            }
        }
    }

    /**
     * setErrorMessage ignores resource ids that are not above zero, so -1 leaves the layout's own
     * text.
     */
    private class ErrorViewHolder extends RecyclerView.ViewHolder {

        private SFRTextView errorText = null;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            errorText = (SFRTextView) itemView.findViewById(R.id.routing_error_textview);
        }

        void setErrorMessage(int resId) {
            if (errorText != null && resId > 0) {
                errorText.setText(resId);
            }
        }
    }

    /**
     * Static layout shown for an empty list; nothing is bound to it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static layout shown after the rules while more can be added; nothing is bound to it.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks for the screen hosting the list; onListEmptyChanged receives the footer flag
     * computed in updateRoutings.
     */
    public interface RoutingListener {
        void onRoutingClick(RoutingData routing);
        void onListEmptyChanged(boolean isEmpty);
        void onRoutingChecked(RoutingData routing, boolean checked, CompoundButton button);
        void onRoutingDelete(RoutingData routing);
        void onDiscoverClick();
    }
}
