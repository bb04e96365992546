/*
 * Defines an application module that, when performed, starts loading the theme's tutorial content
 * and then waits. Every outcome the loader reports (tutorials, completion or error) calls wakeUp,
 * which pairs with the waitFor call that follows. The precondition is the session's suspended
 * state.
 */
package app.alert.tutorial;

import app.module.Module;
import app.module.ModuleException;
import app.theme.splash.ThemeContentRepository.TutorialListener;
import app.theme.splash.ThemeLoader;

import com.welvelia.android.theme.common.view.data.TutorialData;

import org.slf4j.LoggerFactory;

import java.util.List;

public class TutorialModule extends Module {


    static {
        LoggerFactory.getLogger(TutorialModule.class);
    }

    public TutorialModule(String str) {
        super(ModuleType.APPLICATION_MODULE, 1, str, null);
    }

    @Override
    public void init() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return getSession().isSuspended();
    }

    @Override
    public void perform() {
        TutorialListener listener = new TutorialListener() {
            @Override
            public void onTutorials(List<TutorialData> list) {
                // The delivered tutorial list is ignored; only the signal to resume matters.
                wakeUp();
            }

            @Override
            public void onComplete() {
                wakeUp();
            }

            @Override
            public void onError() {
                wakeUp();
            }
        };
        new ThemeLoader(getSession().getContext()).loadTheme(listener);
        waitFor(20000L);
    }
}
