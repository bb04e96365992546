/*
 * Inflates the bezel screen layout and sets up its recycler as a vertical linear list, padding its
 * bottom through the window helper. The caller then attaches a HubAdapter with setAdapter.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.theme.navigation.WindowUtils;
import app.theme.screen.BaseScreen;
import app.ui.swipe.HubAdapter;

import com.welvelia.android.vvm.R;

/**
 * Bezel screen view.
 *
 */
public class BezelScreenView extends BaseScreen {

    public RecyclerView recycler;

    static {
        LoggerFactory.getLogger(BezelScreenView.class);
    }

    public BezelScreenView(Activity activity, LayoutInflater inflater, ViewGroup parent, boolean withBackground) {
        super(activity, inflater, parent, R.layout.vvm_bezel_screen);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        if (!withBackground) {
            // With withBackground false, the recycler's background from the layout is removed, so
            // whatever lies behind it shows through.
            recycler.setBackground(null);
        }

        WindowUtils.applyBottomPadding(recycler);

        recycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void setAdapter(HubAdapter adapter) {
        recycler.setAdapter(adapter);
    }
}
