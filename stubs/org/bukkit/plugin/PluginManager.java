// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (plugins.remove(plugin.getName(), plugin)) plugin.onDisable();
    }

    /**
     * Handler exceptions reach the caller; Bukkit logs them and continues with the other handlers.
     */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
    }
}
