// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Finds the @EventHandler methods of registered listeners and calls them in priority order,
 * LOWEST to MONITOR, skipping ignoreCancelled handlers once the event is cancelled. A handler that
 * throws is logged, as the server does, and kept in {@link #errors} for the host.
 */
public class PluginManager {
    private record Handler(Listener listener, Method method, Class<?> eventType, EventHandler info) {}

    private final List<Handler> handlers = new ArrayList<>();
    /** Host side: exceptions thrown by handlers, oldest first. */
    public final List<Throwable> errors = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler info = method.getAnnotation(EventHandler.class);
                if (info == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, method.getParameterTypes()[0], info));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.eventType().isInstance(event)) continue;
            if (handler.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                errors.add(e.getCause());
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getEventName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Host side: forgets every listener (on disable). */
    public void clearHandlers() { handlers.clear(); }
}
