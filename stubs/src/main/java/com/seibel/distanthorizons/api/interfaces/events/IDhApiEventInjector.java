// Stand-in for the Distant Horizons API's IDhApiEventInjector (not the real type): only what the mod calls.
package com.seibel.distanthorizons.api.interfaces.events;

public interface IDhApiEventInjector {
    /** Binds a handler (an implementation of the abstract event class) to that event. */
    <E> void bind(Class<E> eventClass, E handler);
}
