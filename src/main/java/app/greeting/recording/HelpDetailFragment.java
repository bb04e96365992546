/*
 * Builds the help detail page for one of eight help routes. createScreen reuses or builds the
 * view, sets the toolbar title, then picks the header and content blocks by the route path. Three
 * routes pass ready-made Spanned arrays of titles and descriptions, some parsed as HTML with
 * images resolved through an image getter. The other routes pass string resource ids for the view
 * to resolve. The theme-user preference is read into cacheImages before any HTML is parsed,
 * because the image getter is created with that flag on first use.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.greeting.sound.VvmPreferences;
import app.contacts.choice.HelpDetailView;
import app.util2.DrawableImageGetter;
import org.slf4j.LoggerFactory;

public class HelpDetailFragment extends BaseScreenHost<BaseApplication, HelpDetailView> {
    /**
     * Created lazily by getHtmlText and kept afterwards, so later changes to cacheImages do not
     * reach an existing getter.
     */
    public Html.ImageGetter imageGetter = null;
    public boolean cacheImages = false;

    public HelpDetailFragment(ActivityHolder activity, Bundle arguments) {
      super(activity, arguments);
   }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String path, Bundle arguments) {
      // Unlike the settings screens, which return INNER, this page opens in the OUTER zone.
      return ScreenLifecycle.ScreenZone.OUTER;
   }

    @Override
    public void onHidden(String route) {
      super.onHidden(route);
      if(this.screen != null) {
         this.screen.release();
         this.screen = null;
      }

   }

    @Override
    public String[] getPermissions() {
      // Each route listed here has its own case in createScreen's switch.
      return new String[]{"/help/message", "/help/annonce", "/help/renvoi", "/help/acces", "/help/reachmessage", "/help/alerts", "/help/enregistreur", "/help/call_screening"};
   }

    @Override
    public HelpDetailView createScreen(LayoutInflater inflater, ViewGroup container, String path, Bundle arguments) {
      super.createScreen(inflater, container, path, arguments);
      BaseToolbarManager toolbar = this.getOrCreateView(path, arguments);
      // Must be set before the switch below, because the first getHtmlText call passes it to the
      // image getter.
      this.cacheImages = VvmPreferences.isThemeUserActive(this.app);
      if(this.screen == null) {
         this.screen = new HelpDetailView(this.activity, inflater, container, toolbar);
      }

      toolbar.setTitle(this.app.getText(R.string.theme_help_home_help));
      // A string switch compares with equals and throws NullPointerException for a null path.
      switch(path) {
      case "/help/message":
         this.screen.setHeaderTextRes(R.string.help_messages_header);
         // Entries alternate title and description, so six entries make three pairs. Here the
         // titles are plain text and the descriptions are parsed as HTML.
         this.screen.setDetails(new Spanned[]{this.getPlainText(R.string.help_messages_title_1_mixte), this.getHtmlText(R.string.help_messages_description_1_mixte), this.getPlainText(R.string.help_messages_title_2_mixte), this.getHtmlText(R.string.help_messages_description_2_mixte), this.getPlainText(R.string.help_messages_title_3_mixte), this.getHtmlText(R.string.help_messages_description_3_mixte)});
         break;
      case "/help/annonce":
         this.screen.setHeaderTextRes(R.string.help_annonces_header);
         // On this route only the first two titles are parsed as HTML; every other entry is plain
         // text.
         this.screen.setDetails(new Spanned[]{this.getHtmlText(R.string.help_annonces_title_1), this.getPlainText(R.string.help_annonces_description_1), this.getHtmlText(R.string.help_annonces_title_2), this.getPlainText(R.string.help_annonces_description_2), this.getPlainText(R.string.help_annonces_title_3), this.getPlainText(R.string.help_annonces_description_3), this.getPlainText(R.string.help_annonces_title_4), this.getPlainText(R.string.help_annonces_description_4)});
         break;
      case "/help/renvoi":
         this.screen.setHeaderTextRes(R.string.help_renvoi_header);
         this.screen.setDetails(new Spanned[]{this.getHtmlText(R.string.help_renvoi_title_1), this.getPlainText(R.string.help_renvoi_description_1), this.getHtmlText(R.string.help_renvoi_title_2), this.getPlainText(R.string.help_renvoi_description_2), this.getPlainText(R.string.help_renvoi_title_3), this.getPlainText(R.string.help_renvoi_description_3), this.getPlainText(R.string.help_renvoi_title_4), this.getPlainText(R.string.help_renvoi_description_4), this.getPlainText(R.string.help_renvoi_title_5), this.getPlainText(R.string.help_renvoi_description_5), this.getPlainText(R.string.help_renvoi_title_6), this.getPlainText(R.string.help_renvoi_description_6)});
         break;
      case "/help/acces":
         this.screen.setHeaderTextRes(R.string.help_acces_header);
         // These routes hand the view resource ids in the same title and description order instead
         // of prepared text.
         this.screen.setBlockTextResources(new int[]{R.string.help_acces_title_1, R.string.help_acces_description_1, R.string.help_acces_title_2, R.string.help_acces_description_2, R.string.help_acces_title_3, R.string.help_acces_description_3});
         break;
      case "/help/reachmessage":
         this.screen.setHeaderTextRes(R.string.help_reachmessage_header);
         this.screen.setBlockTextResources(new int[]{R.string.help_reachmessage_title_1, R.string.help_reachmessage_description_1, R.string.help_reachmessage_title_2, R.string.help_reachmessage_description_2});
         break;
      case "/help/alerts":
         this.screen.setHeaderTextRes(R.string.help_alertes_header);
         this.screen.setBlockTextResources(new int[]{R.string.help_alertes_title_1, R.string.help_alertes_description_1});
         break;
      case "/help/enregistreur":
         this.screen.setHeaderTextRes(R.string.help_mode_repondeur_header);
         this.screen.setBlockTextResources(new int[]{R.string.help_mode_repondeur_title_1, R.string.help_mode_repondeur_description_1});
         break;
      case "/help/call_screening":
         this.screen.setHeaderTextRes(R.string.help_call_screening_header);
         // Passes 0 in the title slot, where the other routes pass a title resource.
         this.screen.setBlockTextResources(new int[]{0, R.string.help_call_screening_description});
         break;
      default:
         // An unknown path leaves the header and blocks untouched, but the view is still returned
         // with only the toolbar title set.
         break;
      }

      return this.screen;
   }

    public final Spanned getHtmlText(int titleId) {
      if(this.imageGetter == null) {
         this.imageGetter = new DrawableImageGetter(this.activity, this.cacheImages);
      }

      // img tags are resolved through imageGetter. No tag handler is passed, so tags that Html
      // does not know are skipped.
      return Html.fromHtml(this.activity.getString(titleId), this.imageGetter, (Html.TagHandler)null);
   }

    public final Spanned getPlainText(int titleId) {
      // No markup is parsed here, so any tags in the resource appear as literal text.
      return new SpannedString(this.activity.getString(titleId));
   }

   static {
      LoggerFactory.getLogger(HelpDetailFragment.class);
   }
}
