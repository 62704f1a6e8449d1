// Stand-in for the Distant Horizons API's DhApiCancelableEventParam (not the real class): only what the mod calls.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiCancelableEventParam<T> {
    public final T value;
    private boolean canceled;

    public DhApiCancelableEventParam(T value) { this.value = value; }

    public void cancelEvent() { canceled = true; }

    public boolean isEventCanceled() { return canceled; }
}
