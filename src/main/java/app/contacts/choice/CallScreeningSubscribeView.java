/*
 * Builds the call-screening subscription screen from its layout and switches it between two
 * panels: an offer panel with the price and validate and cancel buttons, and a thanks panel with a
 * quit button. The constructor finds the views, fills the descriptions chosen by the theme flag,
 * wires the caller's two click listeners and starts in DISCOVER. updatePrices writes both price
 * texts from the account and only then reveals validate and cancel. showResult and setState move
 * between panels through the state field, and updateVisibility maps that field onto the two
 * layouts.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ViewProvider;
import app.line.model.UserAccount;
import app.line.model.VoiceMailSettings;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.DrawableImageGetter;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class CallScreeningSubscribeView extends BaseScreen implements ViewProvider {

    /**
     * The two panels the screen can show: DISCOVER for the offer, RESULT for the outcome of the
     * subscription attempt.
     */
    public static enum SubscribeState {DISCOVER, RESULT}
    
    public Button validateButton;
    public Button cancelButton;
    public Button quitButton;
    public Context context;
    public TextView priceView;
    public TextView thanksPriceView;
    public LinearLayout presentLayout;
    public LinearLayout thanksLayout;

    /**
     * updateVisibility reads this field, so it must be set before that method runs, as the
     * constructor does just before its last call.
     */
    public SubscribeState    state;

    static {
        LoggerFactory.getLogger(CallScreeningSubscribeView.class);
    }


    @SuppressWarnings("deprecation")
    public CallScreeningSubscribeView( 
        Activity activity, 
        LayoutInflater theLayoutInflater,
        ViewGroup aContainer,
        BaseToolbarManager aToolbar,
        View.OnClickListener onValidateListener,
        View.OnClickListener onCancelListener,
        boolean isDefaultTheme) {
        super(activity, theLayoutInflater, aContainer, R.layout.vvm_call_screening_subscribe, aToolbar);
        context = activity;
        
        presentLayout = (LinearLayout) super.view.findViewById(R.id.vmm_call_screening_present_layout);
        thanksLayout = (LinearLayout) super.view.findViewById(R.id.vvm_call_screening_thanks_layout);

        this.validateButton = (Button) super.view.findViewById(R.id.vvm_call_screening_subscribe_validate);
        // Validate and cancel stay hidden until updatePrices finds a price, so the offer cannot be
        // accepted before a price is on screen.
        validateButton.setVisibility(View.GONE);
        cancelButton = (Button) super.view.findViewById(R.id.vvm_call_screening_subscribe_cancel);
        cancelButton.setVisibility(View.GONE);
        quitButton = (Button) super.view.findViewById(R.id.vvm_call_screening_thanks_quit);
        
        TextView descriptionView = (TextView) super.view.findViewById(R.id.vvm_call_screening_present_desc);
        // A zero resource id would hide the description; here one of two theme strings is always
        // passed, so it stays visible.
        this.setResourceText(descriptionView, isDefaultTheme ? R.string.vvm_call_screening : R.string.vvm_call_screening_funtheme);
        
        priceView = (TextView) super.view.findViewById(R.id.vvm_call_screening_price);
        thanksPriceView = (TextView) super.view.findViewById(R.id.vvm_call_screening_thanks_price);
        
        TextView discoverView = (TextView) super.view.findViewById(R.id.vvm_call_screening_discover_desc);
        String discoverText = isDefaultTheme ?  
            activity.getString(R.string.vvm_call_screening_desc) :
            activity.getString(R.string.vvm_call_screening_desc_funtheme);
        // img tags in the discover text are resolved through this getter when the HTML is parsed.
        DrawableImageGetter remoteImageGetter = new DrawableImageGetter(activity, false);
        Spanned spannedDesc = isDefaultTheme ? Html.fromHtml(discoverText, remoteImageGetter, null) : Html.fromHtml(discoverText, remoteImageGetter, null);
        discoverView.setText(spannedDesc);
        
        state = SubscribeState.DISCOVER;

        validateButton.setOnClickListener(onValidateListener);
        cancelButton.setOnClickListener(onCancelListener);
        // Quit on the thanks panel shares the cancel listener, so the caller handles both exits
        // with the same code.
        quitButton.setOnClickListener(onCancelListener);
        
        // Applies DISCOVER: the offer panel is shown and the thanks panel hidden.
        this.updateVisibility();
    }
    
    
    /**
     * Shows the resource string parsed as HTML, or hides the view when the id is 0. The text goes
     * through toString first, so only HTML markup written in the string counts, not styling spans
     * the resource may carry.
     */
    public final void setResourceText( TextView view, int stringResourceId ) {
        int visibility = View.GONE;
        if ( stringResourceId != 0 ) {
            CharSequence text =  this.context.getText(stringResourceId);
            Spanned spanned = Html.fromHtml(text.toString());
            view.setText(spanned);
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }
    
    /**
     * Does nothing for a null account or when the account has no call-screening price. Otherwise
     * the price becomes the format argument of both price strings, and validate and cancel are
     * made visible only when both buttons exist.
     */
    public void updatePrices(UserAccount account) {
        if (account != null) {
            Integer price = account.getProductPrice(VoiceMailSettings.Feature.CALL_SCREENING);
            if (price != null) {
                if (priceView != null) {
                    priceView.setText(activity.getString(R.string.vvm_subscribe_price, price));
                }
                if (thanksPriceView != null) {
                    thanksPriceView.setText(activity.getString(R.string.vvm_subscribe_thanks_price, price));
                }
                
                if (validateButton != null && cancelButton != null) {
                    validateButton.setVisibility(View.VISIBLE);                    
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    public void setState(SubscribeState state) {
        this.state = state;
        updateVisibility();
    }
    
    /**
     * On failure the price line is hidden and the caller's message replaces the description; on
     * success the fixed thanks string is shown and the price line keeps whatever updatePrices
     * wrote. Both paths end on the RESULT panel.
     */
    public void showResult(boolean result, String message) {
        TextView thanksDescView = (TextView) super.view.findViewById(R.id.vvm_call_screening_thanks_desc);
        if (!result) {
            thanksPriceView.setVisibility(View.GONE);
            thanksDescView.setText(message);
        } else {
            thanksDescView.setText(R.string.vvm_subscribe_thanks);
        }
        state = SubscribeState.RESULT;
        updateVisibility();
    }
    
    @Override
    public void release() {
        super.release();
        // The click listeners are cleared after the base release so the buttons stop holding the
        // caller's handlers.
        this.validateButton.setOnClickListener(null);
        this.cancelButton.setOnClickListener(null);
        this.quitButton.setOnClickListener(null);
    }
    
    public final void updateVisibility() {
        // A null state throws here, because switching on an enum dereferences it.
        switch(state) {
        case DISCOVER:
            presentLayout.setVisibility(View.VISIBLE);
            thanksLayout.setVisibility(View.GONE);            
            break;
        case RESULT:
            presentLayout.setVisibility(View.GONE);
            thanksLayout.setVisibility(View.VISIBLE);
            break;        
        }
    }
    
    
    /**
     * The quit button is made visible only by this call, so the caller decides when the thanks
     * panel can be left.
     */
    public void showQuitButton() {
        quitButton.setVisibility(View.VISIBLE);        
    }
    
}
