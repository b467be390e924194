package net.caldetra.mea.interfaces;

public interface ConventionListener {

    //called when the current convention changes or its config has been synced
    interface ConventionState {
        void onConventionStateChanged(Long previousConvention, Long convention);
    }
}
