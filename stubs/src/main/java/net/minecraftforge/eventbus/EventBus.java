// Stand-in for Forge's event bus implementation (not the real class): a plain bus that calls its
// listeners by event class (superclasses included), highest priority first.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;          // null: found out by trying (lambda listeners)
        final Type generic;           // type argument a GenericEvent must carry, or null
        final Consumer<Event> consumer;
        final Map<Class<?>, Boolean> matches = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Type generic, Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.generic = generic;
            this.consumer = consumer;
        }
    }

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) { this.name = name; }

    @Override
    public String toString() { return "EventBus[" + name + "]"; }

    private synchronized void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // A method whose static-ness does not match how register was called is skipped
                // silently here. Forge instead throws IllegalArgumentException for it, telling the
                // caller to make it static or register an instance.
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) found.add(m);
            }
            if (statics) break;
        }
        for (Method m : found) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(params[0])
                    && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                Type arg = pt.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType p2) arg = p2.getRawType();
                if (arg instanceof Class<?>) generic = arg;
            }
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(new Listener(ann.priority(), ann.receiveCanceled(), params[0], generic, event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException r) throw r;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves a lambda listener's event type when the listener is added. This stub may
        // leave the type null, in which case post works the type out by trying the call, through
        // callUntyped, and remembers the answer for each event class.
        add(new Listener(EventPriority.NORMAL, false, typeOf(consumer), null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, null, (Consumer<Event>) consumer));
    }

    /** The event class of a listener written as a class; null for lambdas and method references. */
    private static Class<?> typeOf(Consumer<?> consumer) {
        for (Type t : consumer.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class
                    && pt.getActualTypeArguments()[0] instanceof Class<?> c) {
                return c;
            }
        }
        return null;
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (!l.type.isInstance(event)) continue;
                if (l.generic != null && !(event instanceof GenericEvent<?> ge && l.generic.equals(ge.getGenericType()))) {
                    continue;
                }
                l.consumer.accept(event);
            } else {
                callUntyped(l, event);
            }
        }
        return event.isCanceled();
    }

    /**
     * A lambda listener casts the event to its parameter type before its body runs. That cast sits
     * in the lambda's hidden class, so a failing cast shows this method as the top stack frame: the
     * listener does not take this event class. Once that cast site is compiled hot, the JVM may
     * throw a ClassCastException without any stack trace: that is the same failed cast.
     */
    private void callUntyped(Listener l, Event event) {
        Boolean known = l.matches.get(event.getClass());
        if (known == Boolean.FALSE) return;
        if (known == Boolean.TRUE) {
            l.consumer.accept(event);
            return;
        }
        try {
            l.consumer.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            if (st.length == 0 || st[0].getClassName().equals(EventBus.class.getName())) {
                l.matches.put(event.getClass(), false);
                return;
            }
            l.matches.put(event.getClass(), true);
            throw e;
        }
        l.matches.put(event.getClass(), true);
    }
}
