/*
 * Help screen whose detail block is a container of alternating title and description text views.
 * setDetails takes spans in the same title, description order and reuses existing children, hiding
 * leftovers or appending new pairs through addHelpViews. setSpannedOrHide hides any view it is
 * given a null span for.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.screen.HelpDetailedScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class HelpDetailView extends HelpDetailedScreen {

    static {
        LoggerFactory.getLogger(HelpDetailView.class);
    }
    
    public HelpDetailView( 
            Activity activity, 
            LayoutInflater theLayoutInflater,
            ViewGroup aContainer,
            BaseToolbarManager aToolbar) {
            super(activity, theLayoutInflater, aContainer, aToolbar);
        }
    
    /**
     * Inflates a head view and a description view without attaching them, then appends both, so
     * each call adds two children in title, description order.
     */
    public static void addHelpViews(Context ctxt, ViewGroup aContainer) {
        LayoutInflater inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView headView = (TextView) inflater.inflate(R.layout.theme_help_head, aContainer, false);
        TextView descriptionView = (TextView) inflater.inflate(R.layout.theme_help_description, aContainer, false);
        aContainer.addView(headView);
        aContainer.addView(descriptionView);
    }
    
    /**
     * A null span hides the view; any non-null span, even an empty one, shows it.
     */
    public static void setSpannedOrHide(TextView view, Spanned spanned) {
        int visibility = View.GONE;
        if (spanned != null) {
            view.setText(spanned);
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }
    
    
    /**
     * A null array does nothing. With at least as many children as spans, children are filled in
     * pairs, because index advances twice per pass and stops below nbDetails - 1, and the children
     * past nbDetails are hidden. For example, 4 spans and 6 children fill children 0 to 3 and hide
     * 4 and 5. An odd last span is not written by either branch.
     */
    public void setDetails(Spanned... detailsSpanned) {
        if (detailsSpanned != null) {
            
             ViewGroup detailsContainer = (ViewGroup ) super.getView()
                    .findViewById(R.id.theme_help_detailed_block);
            Context ctxt = super.getView().getContext();
            
            //On cherche à utiliser les éléments déjà créés en recherhant le minimum de manipulation
            
            int nbDetails = detailsSpanned.length;
            int nbViews = detailsContainer.getChildCount();
            
            int index = 0;
            if (nbViews - nbDetails >= 0) {
                //Remplissage des views existantes
                for (; index < nbDetails - 1 ; ++index) { 
                    TextView titleView = (TextView) detailsContainer.getChildAt(index);
                    setSpannedOrHide(titleView, detailsSpanned[index++]);
                    TextView descView = (TextView) detailsContainer.getChildAt(index);
                    setSpannedOrHide(descView, detailsSpanned[index]);
                }
                //mise à hide des views superflues
                for (; nbDetails < nbViews ; ++nbDetails ) {
                    detailsContainer.getChildAt(nbDetails).setVisibility(View.GONE);
                }
            } else {
                //On remplit les views existantes
                for (; index < nbViews -1 ; ++index) { 
                    TextView titleView = (TextView) detailsContainer.getChildAt(index);
                    setSpannedOrHide(titleView, detailsSpanned[index++]);
                    TextView descView = (TextView) detailsContainer.getChildAt(index);
                    setSpannedOrHide(descView, detailsSpanned[index]);
                }
                //on ajoute et rempli les views manquantes
                for (; nbViews < nbDetails - 1 ; ++nbViews ) {
                    addHelpViews(ctxt, detailsContainer);
                    int viewId = detailsContainer.getChildCount() - 2;
                    TextView titleView = (TextView) detailsContainer.getChildAt(viewId);
                    setSpannedOrHide(titleView, detailsSpanned[nbViews++]);
                    TextView descView = (TextView) detailsContainer.getChildAt(viewId + 1);
                    setSpannedOrHide(descView, detailsSpanned[nbViews]);
                }
            }
        }
    }
    
}
