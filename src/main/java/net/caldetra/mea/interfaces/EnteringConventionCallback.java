package net.caldetra.mea.interfaces;

public interface EnteringConventionCallback {

    //called once the convention has been entered
    void enteringComplete();
}
