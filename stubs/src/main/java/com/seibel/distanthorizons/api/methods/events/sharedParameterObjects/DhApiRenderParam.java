// Stand-in for the Distant Horizons API's DhApiRenderParam (not the real class): only what the mod calls.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

/** What a DH render pass is about to draw; the mod reads none of it. */
public class DhApiRenderParam {
}
