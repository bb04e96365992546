/*
 * A ThemeNavigator for the account screens. create builds the delegate and shows its theme layout
 * at once, and the constructor gives the inherited navigation manager a new BackStack. Back
 * presses on four account routes cancel that route's back-stack entry and report the press as
 * unhandled; all other routes go to the parent. getNavigationManager exposes the manager so the
 * host activity can keep it.
 */
package account.route;

import android.os.Bundle;

import app.accounts.register.BaseAccountActivity;
import app.nav.router.BackStack;
import app.nav.router.Navigator;
import app.theme.navigation.ThemeNavigator;

import org.slf4j.LoggerFactory;

public class RouteFragmentDelegate extends ThemeNavigator {

  public static ThemeNavigator create(
      BaseAccountActivity fragment, Bundle savedInstanceState, int idContainer, boolean withLogin, String appKey) {
    ThemeNavigator delegate = new RouteFragmentDelegate(fragment, appKey);
    delegate.showThemeLayout(savedInstanceState, idContainer, withLogin);
    return delegate;
  }

  public RouteFragmentDelegate(BaseAccountActivity fragment, String appKey) {
    super(fragment, fragment.getAppCompatDelegate(), appKey);
    // Each delegate gets its own new BackStack on the inherited navigation manager.
    navigationManager.setBackStack(new BackStack());
  }

  @Override
  public boolean onBackPressed() {
    String currentRoute = this.getCurrentScreenId();
    BackStack back = this.navigationManager.getBackStack();
    if (back != null) {
      // For example, on /theme/account/cp the cp entry is cancelled and false is returned without
      // calling super; other routes, or a null back stack, fall through to super.onBackPressed.
      if ("/theme/account/lc2".equals(currentRoute)) {
        back.cancelEntry("/theme/account/lc2");
        return false;
      } else if ("/theme/account/cp".equals(currentRoute)) {
        back.cancelEntry("/theme/account/cp");
        return false;
      } else if ("/theme/account/cc2".equals(currentRoute)) {
        back.cancelEntry("/theme/account/cc2");
        return false;
      } else if ("/theme/account/uc2".equals(currentRoute)) {
        back.cancelEntry("/theme/account/uc2");
        return false;
      }
    }
    return super.onBackPressed();
  }

  public Navigator getNavigationManager() {
    return navigationManager;
  }

  static {
    LoggerFactory.getLogger(RouteFragmentDelegate.class);
  }
}
