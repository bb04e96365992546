/*
 * Holds the widgets of the routing destination screen and fills them from a RoutingData record
 * according to the line's Civility. Callers reach the widgets through the getters. Routing types
 * are compared as plain ints. In updateCheckedState, types 1 and 2 both tick the answering-machine
 * box, 0 puts a custom number in the edit text, and 3 ticks the libertalk box. updateTitle picks
 * which answering-machine box is visible for the civility, and updateCheckedState ticks the box
 * that matches the record.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.RoutingData;

import org.slf4j.LoggerFactory;

import app.base.ViewProvider;
import app.line.model.UserAccount.Civility;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

public class RoutingDestinationView extends BaseScreen implements ViewProvider {

    public BottomActionBarContainer actionContainer;
    /**
     * The activity passed to the constructor, used for every string lookup.
     */
    public Context context;
    public CheckBox fixCheckBox;
    public EditText linePhoneEdit;
    public LinearLayout linePhoneLayout;
    public CheckBox libertalkCheckBox;
    public CheckBox mobileCheckBox;
    public CheckBox othersCheckBox;
    public ImageView pickContactIcon;
    public TextView titleText;

    static {
        LoggerFactory.getLogger(RoutingDestinationView.class);
    }

    /**
     * Every widget is looked up once here; the getters return these cached references.
     */
    public RoutingDestinationView(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, BaseToolbarManager toolbarManager) {
        super(activity, layoutInflater, viewGroup, R.layout.vvm_routing_destination, toolbarManager);
        this.context = activity;
        this.titleText = (TextView) this.view.findViewById(R.id.destination_title);
        this.mobileCheckBox = (CheckBox) this.view.findViewById(R.id.mobile_answering_machine_cb);
        this.fixCheckBox = (CheckBox) this.view.findViewById(R.id.fix_answering_machine_cb);
        this.othersCheckBox = (CheckBox) this.view.findViewById(R.id.others_contacts_cb);
        this.libertalkCheckBox = (CheckBox) this.view.findViewById(R.id.libertalk_cb);
        this.linePhoneLayout = (LinearLayout) this.view.findViewById(R.id.inner_layout_line_phone);
        this.pickContactIcon = (ImageView) this.view.findViewById(R.id.pick_contact);
        this.linePhoneEdit = (EditText) this.view.findViewById(R.id.line_phone_edit_text);
        this.actionContainer = (BottomActionBarContainer) this.view.findViewById(R.id.action_mode_destination);
    }

    /**
     * Type 2 gives the fixed answering-machine label, 1 the mobile one and 3 the libertalk label.
     * Type 0 with a number returns that number. Any other type returns the raw routing number,
     * which may be null.
     */
    public String getDestinationLabel(RoutingData routingData) {
        String customNumber = null;
        if (routingData.getRoutingType() == 2) {
            customNumber = this.context.getString(R.string.repondeur_fixe);
        } else if (routingData.getRoutingType() == 1) {
            customNumber = this.context.getString(R.string.repondeur_mobile);
        } else if (routingData.getRoutingType() == 3) {
            return this.context.getString(R.string.ligne_liberTalk);
        } else {
            // Type 0 with a null number gives the custom-number label; a non-null number of any
            // other type is returned as is.
            if (routingData.getRoutingType() == 0 && routingData.getRoutingNumber() == null) {
                return this.context.getString(R.string.custom_number);
            }
            return routingData.getRoutingNumber();
        }
        // Reached only from the type 1 and type 2 branches.
        return customNumber;
    }

    /**
     * Civility F shows the fixed box and hides the mobile one, and M does the reverse. Any other
     * civility changes nothing.
     */
    public void updateTitle(Civility civility) {
        if (civility.equals(Civility.F)) {
            this.titleText.setText(this.context.getString(R.string.vvm_routing_fix_title));
            this.mobileCheckBox.setVisibility(View.GONE);
            this.fixCheckBox.setVisibility(View.VISIBLE);
        } else if (civility.equals(Civility.M)) {
            this.titleText.setText(this.context.getString(R.string.vvm_routing_mobile_title));
            this.mobileCheckBox.setVisibility(View.VISIBLE);
            this.fixCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Checkboxes are only ever set to true here, never cleared, so a second call with different
     * data can leave two boxes checked.
     */
    public void updateCheckedState(RoutingData routingData, Civility civility) {
        // On a mobile line the libertalk box is always hidden, and type 3 checks nothing.
        if (civility.equals(Civility.M)) {
            this.libertalkCheckBox.setVisibility(View.GONE);
            if (routingData.getRoutingType() == 2 || routingData.getRoutingType() == 1) {
                this.mobileCheckBox.setChecked(true);
            } else if (routingData.getRoutingType() == 0) {
                this.linePhoneEdit.setText(routingData.getRoutingNumber());
                this.othersCheckBox.setChecked(true);
            }
        } else if (civility.equals(Civility.F)) {
            if (routingData.getRoutingType() == 2 || routingData.getRoutingType() == 1) {
                this.fixCheckBox.setChecked(true);
                this.libertalkCheckBox.setVisibility(View.GONE);
            } else if (routingData.getRoutingType() == 0) {
                this.linePhoneEdit.setText(routingData.getRoutingNumber());
                this.othersCheckBox.setChecked(true);
                this.libertalkCheckBox.setVisibility(View.GONE);
            } else if (routingData.getRoutingType() == 3) {
                this.libertalkCheckBox.setVisibility(View.VISIBLE);
                this.libertalkCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    public BottomActionBarContainer getActionContainer() {
        return this.actionContainer;
    }

    public EditText getLinePhoneEdit() {
        return this.linePhoneEdit;
    }

    public CheckBox getFixCheckBox() {
        return this.fixCheckBox;
    }

    public LinearLayout getLinePhoneLayout() {
        return this.linePhoneLayout;
    }

    public CheckBox getLibertalkCheckBox() {
        return this.libertalkCheckBox;
    }

    public CheckBox getMobileCheckBox() {
        return this.mobileCheckBox;
    }

    public CheckBox getOthersCheckBox() {
        return this.othersCheckBox;
    }

    public ImageView getPickContactIcon() {
        return this.pickContactIcon;
    }
}
