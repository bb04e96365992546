/*
 * Shows tutorial pages as fragments in a FragmentStatePagerAdapter. When the tutorial data arrives
 * after the screen exists, an adapter is built over the stored list and given to the screen. The
 * host activity must be an AppCompatActivity for the supplied fragment manager.
 */
package app.theme.presenter;

import org.slf4j.LoggerFactory;

import android.support.v4.view.PagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.theme.tutorial.TutorialPageFragment;

import com.welvelia.android.theme.common.view.data.TutorialData;

import java.util.ArrayList;
import java.util.List;

public class TutorialController<T extends BaseApplication> extends TutorialScreen<T>
{
    // -----------------------------------------------
    // Fields

    public PagerAdapter pagerAdapter = null;

    static {
        LoggerFactory.getLogger(TutorialController.class);
    }

    // -----------------------------------------------
    // Constructors

    public TutorialController(ActivityHolder holder, Bundle savedState)
    {
        super(holder, savedState);
    }

    /**
     * Does nothing extra if the data arrives before createScreen has made the screen. In that case
     * this method sets no adapter.
     */
    @Override
    public void onTutorials( List<TutorialData> tutorials ) {
        super.onTutorials( tutorials );

        if( screen != null ) {
            // The adapter is built from the stored list, not from the argument
            pagerAdapter = new TutorialPagerAdapter(((android.support.v7.app.AppCompatActivity) activity).getSupportFragmentManager(), this.tutorials);

            ((app.theme.screen.TutorialScreen)screen).setPagerAdapter( pagerAdapter );
        }
    }

    @Override
    public app.theme.screen.TutorialScreen createScreen(LayoutInflater inflater, ViewGroup top, String arg, Bundle savedInstance) {

        // The screen is created once and then reused on later calls.
        if( screen == null ) {
            screen = super.createScreen(inflater, top, arg, savedInstance);
        }

        return (app.theme.screen.TutorialScreen) screen;
    }

    // -----------------------------------------------
    // Inner Classes

    public static class TutorialPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        // --------------------------------------------------------------------------------------
        // Fields

        public final List<TutorialData> tutorialItems;

        // --------------------------------------------------------------------------------------
        // Constructors

        public TutorialPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, List<TutorialData> items ) {

            super(fragmentManager);
            // A null list becomes an empty one, so getCount returns 0 and no pages are shown.
            if( items != null ) {
                tutorialItems = items;
            } else {
                tutorialItems = new ArrayList<>();
            }
        }



        // Number of pages
        @Override
        public int getCount() {
            // The adapter uses the list it was given, so it reports its current size.
            return this.tutorialItems.size();
        }

        // Fragment shown for the page at the given position
        @Override
        public Fragment getItem(int i) {

            // The position runs from 0 to getCount() - 1. Each page gets a new fragment built from
            // that item's title and description.
            TutorialData item = tutorialItems.get(i);

            return TutorialPageFragment.newInstance( item.getTitle(), item.getDescription());
        }
    }
}
