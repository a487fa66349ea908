// Plain stand-in for net.minecraftforge.eventbus.EventBus of Forge 47, made for this project.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

/** Listeners sorted by priority; a lambda's event type, when unknown, is learnt from the cast it fails on. */
public class EventBus implements IEventBus {
    private static final class Listener {
        final EventPriority priority; final boolean receiveCanceled; final Class<?> type; final Consumer<Event> call;
        final Set<Class<?>> rejected = new HashSet<>();
        Listener(EventPriority p, boolean r, Class<?> t, Consumer<Event> c) { priority = p; receiveCanceled = r; type = t; call = c; }
    }
    private final List<Listener> listeners = new ArrayList<>();

    private synchronized void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
    }

    @Override public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(s.priority(), s.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try { m.invoke(receiver, e); }
        catch (InvocationTargetException x) { throw EventBus.<RuntimeException>sneaky(x.getCause()); }
        catch (IllegalAccessException x) { throw new IllegalStateException(x); }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X { throw (X) t; }

    @Override public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, false, consumer); }
    @Override public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) { addListener(priority, false, consumer); }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        // The event type is left unknown and learnt at post time, while Forge's bus reads it from
        // the lambda's generic signature at registration and throws IllegalStateException when it
        // cannot.
        add(new Listener(priority, receiveCancelled, null, (Consumer<Event>) consumer));
    }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, (Consumer<Event>) consumer));
    }

    private static void deliver(Listener l, Event event) { l.call.accept(event); }

    @Override public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) { if (l.type.isInstance(event)) l.call.accept(event); continue; }
            if (l.rejected.contains(event.getClass())) continue;
            try { deliver(l, event); }
            catch (ClassCastException x) {
                // A lambda listener whose type we could not read: a cast failing in its (hidden) bridge, right under
                // deliver(), means "not for this event"; a cast failing inside the listener's own body is rethrown.
                // Once the bridge is compiled hot, the JVM throws its cast without a trace: that too is the bridge.
                StackTraceElement[] st = x.getStackTrace();
                boolean bridge = st.length == 0 || (st[0].getClassName().contains("$$Lambda")
                        || st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("deliver"));
                if (bridge) l.rejected.add(event.getClass()); else throw x;
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
