// Stand-in for Forge's CapabilityToken (not the real class): only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass, new CapabilityToken<>(){}, so its type argument can be read. */
public abstract class CapabilityToken<T> {
    String getType() {
        Type sup = getClass().getGenericSuperclass();
        if (!(sup instanceof ParameterizedType pt)) throw new IllegalStateException("CapabilityToken without a type argument");
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType p2) arg = p2.getRawType();
        return arg instanceof Class<?> c ? c.getName() : arg.getTypeName();
    }
}
