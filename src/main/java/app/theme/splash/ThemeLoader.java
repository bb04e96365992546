/*
 * Each loadTheme call creates a fresh ThemeContentRepository for the stored context and asks it to
 * refresh tutorials, passing the listener straight through.
 */
package app.theme.splash;

import android.content.Context;

import org.slf4j.LoggerFactory;

public class ThemeLoader {
    public final Context context;

    static {
        LoggerFactory.getLogger(ThemeLoader.class);
    }

    public ThemeLoader(Context context) {
        this.context = context;
    }

    public void loadTheme(ThemeContentRepository.TutorialListener listener) {
        ThemeContentRepository repository = new ThemeContentRepository(context);
        repository.refreshTutorials(listener);
    }
}
