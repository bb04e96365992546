/*
 * Maps route aliases to account screens. The constructor builds one ServiceLocator from the host
 * activity and account type. findScreen gives each matching presenter the launcher, service
 * launcher or result dispatcher it needs from that locator, and hands unknown aliases to the
 * parent router.
 */
package account.auth;

import app.account.auth2.ServiceLocator;
import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.theme.presenter.LoginHelpPresenter;
import app.ui.menu.router.PageRouter;

import auth.task.callback.TaskProvider;

import org.slf4j.LoggerFactory;

public class AccountFragmentFactory extends PageRouter {
  public final TaskProvider authFactory;

  public AccountFragmentFactory(ActivityHolder host, String accountType) {
    super( host );
    // The locator is built once per factory, so every screen created here shares it.
    this.authFactory = new ServiceLocator( host.getActivity(), accountType );
  }

  @Override
  public ScreenLifecycle findScreen(String alias) {
    // A null alias throws NullPointerException here, because a switch on a String calls hashCode.
    switch (alias) {
      case "/theme/account/cc2":
      case "/acctmgr/confirm":
      case "/theme/account/lc2":
      case "/theme/account/uc2":
      case "/acctmgr/update":
        return new ConfirmAccountFragment( this.host, null, this.authFactory.getTaskLauncher());
      case "/theme/account/cp":
      case "/acctmgr/change":
        return new ChangePasswordFragment( this.host, null, this.authFactory.getServiceLauncher());
      case "/theme/account/fp":
        return new LoginFragment( this.host, null, this.authFactory.getResultDispatcher());
      case "/theme/account/lc2/first":
      case "/theme/account/lc2/lost":
        return new LoginHelpPresenter<>( this.host, null );
      default:
        return super.findScreen(alias);
    }
  }
  static {
    LoggerFactory.getLogger(AccountFragmentFactory.class);
  }
}
