package net.caldetra.mea.controll;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.settings.GlobalPreferences;

public class ConventionController {

    private static final List<ConventionListener.ConventionState> conventionStateListeners = new CopyOnWriteArrayList<>();

    public static void addConventionStateListener(ConventionListener.ConventionState listener) {
        conventionStateListeners.add(listener);
    }

    public static boolean hasConventionStateListener(ConventionListener.ConventionState listener) {
        return conventionStateListeners.contains(listener);
    }

    //tell every listener of a convention switch or a finished config sync
    public static void notifyConventionStateChanged(Long previousConvention, Long convention) {
        for (ConventionListener.ConventionState listener : conventionStateListeners) {
            listener.onConventionStateChanged(previousConvention, convention);
        }
    }

    //the config of this convention counts as not synced, so it is fetched again
    public static void resetConventionState(String conventionId) {
        GlobalPreferences.getInstance().setConventionConfigSync(conventionId, false);
    }
}
