/*
 * Builds a voicemail settings screen with a mobile-line section, a fixed-line section and an error
 * area, each holding link TextViews. bindLineState chooses a section from the account's type. It
 * then calls updateLine and bindFixLine, which show or hide each link from the account's
 * permission bits and attach the shared click listener through bindLink. A click fills a Bundle
 * with the line number, and sometimes the line type, then asks the application's component
 * registry to navigate to a settings path. The fields line and lineNumber are written by the
 * binding methods and read by the listener, so a link only carries a line number after its section
 * has been bound.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import app.base.ViewProvider;
import app.line.model.UserAccount;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

public class VvmSettingsView extends BaseScreen implements ViewProvider
{
    /**
     * Last non-null account given to updateLine; updateLine(null) hides the mobile section but
     * leaves this value as it was. The listener reads it for the mobile line id and the filter
     * right.
     */
    public UserAccount line = null;
    /**
     * Fixed line id, set only by bindFixLine for an ACTIVE account and read by the fix-link cases
     * of the listener.
     */
    public String lineNumber = null;

    public final TextView mobileTransferLink;
    public final TextView mobileCodeLink;
    public final TextView mobileNotifLink;
    public final TextView mobileFilterLink;
    public final TextView mobileVoiceMailModeLink;

    public final TextView fixTransferLink;
    public final TextView fixCodeLink;
    public final TextView fixNotifLink;

    public final View fixSettingLayout;

    public final View unavailableErrorView;
    public final TextView unavailableErrorText;

    public final View mobileLayout;

    static
    {
        LoggerFactory.getLogger( VvmSettingsView.class );
    }

    /**
     * One listener is shared by all eight links and picks its arguments by the clicked view's id.
     */
    public final View.OnClickListener linkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            final Bundle bundle = new Bundle();
            // The two transfer cases never set path, so they keep this default; for example,
            // tapping the mobile transfer link navigates to "/settings/email" with lineType M and
            // the mobile line id.
            String path = "/settings/email";
            String mobileLineNumber = null;
            // With no account bound, mobileLineNumber stays null and the mobile cases put null
            // values into the bundle.
            if( line != null )
            {
                mobileLineNumber = line.getLineId();
            }
            // prepare parameters according to clicked view
            switch( v.getId() )
            {
                case R.id.settings_fix_code_link:
                    bundle.putString( "lineType", UserAccount.Civility.F.name());
                    bundle.putString( "lineNumber", lineNumber);
                    // The same number is stored under both keys in every case that sets a line
                    // number.
                    bundle.putString( "vvm_ccb_bks_ts", lineNumber);
                    path = "/settings/code";
                    break;
                case R.id.settings_mobile_code_link:
                    bundle.putString( "lineType", UserAccount.Civility.M.name());
                    bundle.putString( "lineNumber", mobileLineNumber);
                    bundle.putString( "vvm_ccb_bks_ts", mobileLineNumber);
                    path = "/settings/code";
                    break;
                case R.id.settings_fix_notif_link:
                    bundle.putString( "lineNumber", lineNumber);
                    bundle.putString( "vvm_ccb_bks_ts", lineNumber);
                    path = "/settings/notif";
                    break;
                case R.id.settings_mobile_notif_link:
                    bundle.putString( "lineNumber", mobileLineNumber);
                    bundle.putString( "vvm_ccb_bks_ts", mobileLineNumber);
                    path = "/settings/notif";
                    break;
                case R.id.settings_fix_transfer_link:
                    bundle.putString( "lineType", UserAccount.Civility.F.name());
                    bundle.putString( "lineNumber", lineNumber);
                    bundle.putString( "vvm_ccb_bks_ts", lineNumber);
                    break;
                case R.id.settings_mobile_transfer_link:
                    bundle.putString( "lineType", UserAccount.Civility.M.name());
                    bundle.putString( "lineNumber", mobileLineNumber);
                    bundle.putString( "vvm_ccb_bks_ts", mobileLineNumber);
                    break;
                case R.id.settings_mobile_voice_mail_mode_link:
                    bundle.putString( "lineNumber", mobileLineNumber);
                    bundle.putString( "vvm_ccb_bks_ts", mobileLineNumber);
                    path = "/settings/moderep";
                    break;
                case R.id.settings_mobile_filter_link:

                    // Right bit 2 leads to the filter settings. Without it, the subscribe page
                    // opens with back_when_finished set to true. With no account at all, the path
                    // is empty and the bundle stays empty.
                    if( null != line)
                    {
                        if( line.hasRight( 2 ))
                        {
                           bundle.putString( "lineNumber", mobileLineNumber);
                           bundle.putString( "vvm_ccb_bks_ts", mobileLineNumber);
                           path = "/settings/filter";
                        }
                        else
                        {
                           bundle.putBoolean( "back_when_finished", true);
                           bundle.putString( "lineNumber", mobileLineNumber);
                           bundle.putString( "vvm_ccb_bks_ts", mobileLineNumber);
                           path = "/settings/callscreening/subscribe";
                        }
                    }
                    else
                    {
                        path = "";
                    }
                    break;
                default:
                    // Unknown ids still reach navigateWithArgs, with an empty path and an empty
                    // bundle.
                    path = "";
                    break;
            }
            // activity comes from BaseScreen, and the cast requires the application object to be a
            // VVMApplication.
            VVMApplication appli = (VVMApplication)activity.getApplication();
            appli.getComponentRegistry().navigateWithArgs(path,bundle);
        }
    };

    /**
     * BaseScreen inflates R.layout.vvm_settings into view, which every lookup below searches.
     */
    public VvmSettingsView( Activity activity, LayoutInflater layoutInflater, ViewGroup root, BaseToolbarManager toolbarManager )
    {
        super( activity, layoutInflater, root, R.layout.vvm_settings, toolbarManager );

        final ViewStub errorStub = (ViewStub) view.findViewById( R.id.settings_line_unavailable_error);
        // The error stub is inflated at once, so the error view and its text exist from
        // construction on.
        unavailableErrorView = errorStub.inflate();
        unavailableErrorText = (TextView)unavailableErrorView.findViewById( R.id.vvm_line_unavailable_error_textview);
        mobileLayout = view.findViewById( R.id.settings_mobile_layout);

        TextView tv = (TextView) view.findViewById( R.id.settings_mobile_title);
        // The mobile icon goes in the end (right) drawable slot of the section title.
        tv.setCompoundDrawables( null, null, android.support.v7.content.res.AppCompatResources.getDrawable( activity, R.drawable.vvm_line_mobile ), null);

        mobileTransferLink = (TextView) view.findViewById( R.id.settings_mobile_transfer_link);
        mobileCodeLink = (TextView) view.findViewById( R.id.settings_mobile_code_link);
        mobileNotifLink = (TextView) view.findViewById( R.id.settings_mobile_notif_link);
        mobileFilterLink = (TextView) view.findViewById( R.id.settings_mobile_filter_link);
        mobileVoiceMailModeLink = (TextView) view.findViewById( R.id.settings_mobile_voice_mail_mode_link);

        fixSettingLayout = view.findViewById( R.id.fix_setting_layout);

        tv = (TextView) view.findViewById( R.id.settings_fix_title);
        tv.setCompoundDrawables( null, null, android.support.v7.content.res.AppCompatResources.getDrawable( activity, R.drawable.vvm_line_fixe ), null);

        fixTransferLink = (TextView) view.findViewById( R.id.settings_fix_transfer_link);
        fixCodeLink = (TextView) view.findViewById( R.id.settings_fix_code_link);
        fixNotifLink = (TextView) view.findViewById( R.id.settings_fix_notif_link);
    }

    /**
     * Given null, only the mobile layout is hidden; the links keep their visibility and listeners.
     * Given an account, it is stored in line. The layout shows for ACTIVE or MOBILE_ELIGIBLE. The
     * links show only for ACTIVE with a nonzero access mask. For example, a MOBILE_ELIGIBLE
     * account shows an empty mobile section.
     */
    public final void updateLine( UserAccount newLine )
    {
        if( null == newLine )
        {
            mobileLayout.setVisibility( View.GONE);
        }
        else
        {
            line = newLine;

            final UserAccount.CustomerPath customerPath = line.getCustomerPath();
            final int accessRight = line.getProfileAccessMask();

            // check if layout is needed
            if( ( customerPath == UserAccount.CustomerPath.ACTIVE) ||
                ( customerPath == UserAccount.CustomerPath.MOBILE_ELIGIBLE) )
            {
                mobileLayout.setVisibility( View.VISIBLE);
            }
            else
            {
                mobileLayout.setVisibility( View.GONE);
            }

            // check if corresponding option should be presented
            if( ( customerPath != UserAccount.CustomerPath.ACTIVE) || ( accessRight == 0) )
            {
                // hide mobile options
                mobileTransferLink.setVisibility( View.GONE);
                mobileCodeLink.setVisibility( View.GONE);
                mobileNotifLink.setVisibility( View.GONE);
                mobileFilterLink.setVisibility( View.GONE);
                mobileVoiceMailModeLink.setVisibility( View.GONE);
            }
            else
            {
                // right can then be checked independently
                bindLink( mobileTransferLink, linkClickListener, false, line.hasRight( 4 ) && line.hasRight( 8 ));
                bindLink( mobileCodeLink, linkClickListener, false, line.hasRight( 128 ) && line.hasRight( 64 ));
                bindLink( mobileNotifLink, linkClickListener, false, line.hasRight( 256 ) && line.hasRight( 512 ));
                bindLink( mobileFilterLink, linkClickListener, false, true);
                bindLink( mobileVoiceMailModeLink, linkClickListener, false, line.hasRight( 32 ));
            }
        }
    }

    /**
     * A fixed (F) account shows only the fixed section and an M account only the mobile one; both
     * hide the error view. A null account, a null type or any other type hides both sections and
     * shows the error text. The line parameter shadows the field of the same name and is not
     * stored by this method itself.
     */
    public void bindLineState( final UserAccount line, final String lineNumber )
    {
        if( ( null != line) && null != line.getType())
        {
            if( line.getType() == UserAccount.Civility.F )
            {
                bindFixLine( line);
                updateLine( null);
                if( null == unavailableErrorView )
                {
                    return;
                }
                unavailableErrorView.setVisibility( View.GONE );
            }
            else if( line.getType() == UserAccount.Civility.M )
            {
                updateLine( line);
                bindFixLine( null);
                if( null == unavailableErrorView )
                {
                    return;
                }
                unavailableErrorView.setVisibility( View.GONE);
            }
            else
            {
                updateLine( null);
                bindFixLine( null);

                if( ( null == unavailableErrorView ) || ( null == unavailableErrorText ) )
                {
                    return;
                }
                unavailableErrorView.setVisibility( View.VISIBLE );
                // This is the parameter lineNumber, not the field; null is formatted as an empty
                // string.
                unavailableErrorText.setText( activity.getString( R.string.vvm_line_unavailable_error, (lineNumber == null) ? "" : lineNumber ));
            }
        }
        else
        {
            updateLine( null);
            bindFixLine( null);

            if( ( null == unavailableErrorView ) || ( null == unavailableErrorText ) )
            {
                return;
            }
            unavailableErrorView.setVisibility( View.VISIBLE );
            unavailableErrorText.setText( activity.getString( R.string.vvm_line_unavailable_error, (lineNumber == null) ? "" : lineNumber ));
        }
    }

    /**
     * Only an ACTIVE account shows the fixed section and updates the lineNumber field.
     */
    public final void bindFixLine( UserAccount lineNum )
    {
        if( ( null != lineNum ) && ( lineNum.getCustomerPath() == UserAccount.CustomerPath.ACTIVE ) )
        {
            fixSettingLayout.setVisibility(View.VISIBLE);

            lineNumber = lineNum.getLineId();

            // bindLink returns true when a link is hidden. With &=, hide stays true only if both
            // transfer and code are hidden. For example, transfer hidden (true) and code shown
            // (false) gives hide = false.
            boolean hide = bindLink( fixTransferLink, linkClickListener, true, lineNum.hasRight( 8 ) && lineNum.hasRight( 4 ));
            hide &= bindLink( fixCodeLink, linkClickListener, hide, lineNum.hasRight( 64 ) && lineNum.hasRight( 128 ));
            bindLink( fixNotifLink, linkClickListener, hide, lineNum.hasRight( 256 ) && lineNum.hasRight( 512 ));
        }
        else
        {
            // A null or non-ACTIVE account hides the section and its three links but leaves
            // lineNumber unchanged.
            fixSettingLayout.setVisibility( View.GONE);
            fixTransferLink.setVisibility( View.GONE);
            fixCodeLink.setVisibility( View.GONE);
            fixNotifLink.setVisibility( View.GONE);
        }
    }

    /**
     * A shown link gets the listener. A hidden link gets a null listener, so it cannot fire.
     * Returns true when the link ends up hidden; previouslyHidden is not read.
     */
    public final boolean bindLink( View link, View.OnClickListener clickListener, boolean previouslyHidden, boolean shouldBeShown )
    {
        if( shouldBeShown )
        {
            link.setVisibility( View.VISIBLE );
        }
        else
        {
            link.setVisibility( View.GONE );
            clickListener = null;
        }
        link.setOnClickListener( clickListener );
        return !shouldBeShown;
    }

    @Override
    public void release()
    {
        // After the base release, listeners are cleared from all eight links so none of them still
        // holds this screen's listener.
        super.release();
        mobileTransferLink.setOnClickListener(null);
        mobileCodeLink.setOnClickListener(null);
        mobileNotifLink.setOnClickListener(null);
        mobileFilterLink.setOnClickListener(null);
        mobileVoiceMailModeLink.setOnClickListener(null);
        fixTransferLink.setOnClickListener(null);
        fixCodeLink.setOnClickListener(null);
        fixNotifLink.setOnClickListener(null);
    }

}
