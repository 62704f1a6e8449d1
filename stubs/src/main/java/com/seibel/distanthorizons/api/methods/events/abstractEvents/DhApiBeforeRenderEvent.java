// Stand-in for the Distant Horizons API's DhApiBeforeRenderEvent (not the real class): only what the mod calls.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

public abstract class DhApiBeforeRenderEvent {
    /** Cancelling the parameter skips this render pass. */
    public abstract void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> event);
}
