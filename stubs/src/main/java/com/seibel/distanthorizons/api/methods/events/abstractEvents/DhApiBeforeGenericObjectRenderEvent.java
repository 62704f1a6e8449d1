// Stand-in for the Distant Horizons API's DhApiBeforeGenericObjectRenderEvent (not the real class): only what the mod calls.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;

public abstract class DhApiBeforeGenericObjectRenderEvent {
    /** Cancelling the parameter skips drawing the generic objects. */
    public abstract void beforeRender(DhApiCancelableEventParam<EventParam> event);

    /** What is about to be drawn; the mod reads none of it. */
    public static class EventParam {
    }
}
