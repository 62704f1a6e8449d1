// Part of the stand-in's launcher (not Distant Horizons code): that mod's running part, when the launcher counts it loaded.
package standin;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeApplyShaderRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeGenericObjectRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

import net.minecraftforge.fml.ModList;

/**
 * Started with {@code --with distanthorizons}: once started, {@code DhApi.Delayed.configs} holds a
 * config whose rendering switch keeps what is set or cleared (on by default), and while rendering
 * is on, each frame fires the bound before-render events. A change of the switch is printed.
 */
final class DistantHorizons {
    private static Output out;
    private static Boolean override;
    private static boolean shownOn = true;

    /** Starts the mod's part if the launcher counts it loaded. */
    static void start(Output output) {
        if (!ModList.get().isLoaded("distanthorizons")) return;
        out = output;
        IDhApiConfigValue<Boolean> rendering = new IDhApiConfigValue<>() {
            public void setValue(Boolean value) { override = value; changed(); }
            public void clearValue() { override = null; changed(); }
        };
        DhApi.Delayed.configs = () -> () -> rendering;
    }

    private static boolean renderingOn() { return override == null || override; }

    private static void changed() {
        if (renderingOn() == shownOn) return;
        shownOn = renderingOn();
        out.print("[Distant Horizons] rendering " + (shownOn ? "on" : "off"));
    }

    /** One frame: the bound handlers of the three before-render events, each pass with its own parameter. */
    static void frame() {
        if (out == null || !renderingOn()) return;
        for (Object h : DhApi.handlers(DhApiBeforeRenderEvent.class))
            ((DhApiBeforeRenderEvent) h).beforeRender(new DhApiCancelableEventParam<>(new DhApiRenderParam()));
        for (Object h : DhApi.handlers(DhApiBeforeApplyShaderRenderEvent.class))
            ((DhApiBeforeApplyShaderRenderEvent) h).beforeRender(new DhApiCancelableEventParam<>(new DhApiRenderParam()));
        for (Object h : DhApi.handlers(DhApiBeforeGenericObjectRenderEvent.class))
            ((DhApiBeforeGenericObjectRenderEvent) h).beforeRender(new DhApiCancelableEventParam<>(new DhApiBeforeGenericObjectRenderEvent.EventParam()));
    }

    private DistantHorizons() {}
}
