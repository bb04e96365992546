/*
 * Fills the help home menu with five help topics, each tied to a route path, and then adds the
 * entries supplied by the base HelpFragment.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ActivityHolder;
import app.help.home.HelpFragment;
import app.theme.screen.HelpHomeScreen;
import org.slf4j.LoggerFactory;

public class HelpMenuFragment extends HelpFragment<VVMApplication> {
    public HelpMenuFragment(ActivityHolder activity, Bundle arguments) {
      super(activity, arguments);
   }

    @Override
    public HelpHomeScreen createScreen(LayoutInflater inflater, ViewGroup container, String path, Bundle arguments) {
      // Stores the base class's screen in this host's screen field as well as returning it.
      this.screen = super.createScreen(inflater, container, path, arguments);
      return this.screen;
   }

    @Override
    public void addHelpEntries(HelpHomeScreen screen) {
      // These five entries are added before the base class's entries. Each path is the route a
      // click opens.
      screen.addItem(R.string.help_messages_header, "/help/message");
      screen.addItem(R.string.help_annonces_header, "/help/annonce");
      screen.addItem(R.string.help_renvoi_header, "/help/renvoi");
      screen.addItem(R.string.help_options_header, "/help/options");
      screen.addItem(R.string.help_acces_header, "/help/acces");
      super.addHelpEntries(screen);
   }

   static {
      LoggerFactory.getLogger(HelpMenuFragment.class);
   }
}
