/*
 * Registers two kinds of module with PluginLoader and fetches them back by plug-in interface. One
 * kind extends PluginRegistry and maps interfaces to plug-ins in createPlugins. The other
 * implements the interface directly and is registered by class name. Loading a class name that is
 * not present throws and registers nothing.
 */
package com.selnotro.atwork.infrastructure.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {

    /**
     * Marker interfaces that serve only as lookup keys.
     */
    public interface Greeter extends Plugin {
    }

    public interface Counter extends Plugin {
    }

    /** A module that registers itself under Greeter. */
    public static class GreeterModule extends PluginRegistry implements Greeter {
        @Override
        public Map<Class<? extends Plugin>, Plugin> createPlugins() {
            Map<Class<? extends Plugin>, Plugin> plugins = new HashMap<>();
            plugins.put(Greeter.class, this);
            return plugins;
        }
    }

    /** A module that is the plug-in itself. */
    public static class PlainCounter implements Counter {
    }

    @Test
    public void modulesRegisterTheirPluginsByInterface() {
        // loadPlugin takes the registry module's class name, while register takes the plain
        // plug-in's.
        PluginLoader.loadPlugin(GreeterModule.class.getName());
        PluginLoader.register(PlainCounter.class.getName());

        Greeter greeter = PluginLoader.getPlugin(Greeter.class);
        assertSame(GreeterModule.class, greeter.getClass());
        // createPlugin returns a PlainCounter for Counter.
        assertSame(PlainCounter.class, PluginLoader.createPlugin(Counter.class).getClass());
    }

    @Test
    public void aModuleMissingFromTheBuildThrowsAndLeavesNoPlugin() {
        // A local interface that nothing registers.
        interface Missing extends Plugin {
        }
        assertThrows(ReflectException.class, () -> PluginLoader.loadPlugin("com.example.NotInThisBuild"));
        // An interface that nothing registered gives null rather than throwing.
        assertNull(PluginLoader.getPlugin(Missing.class));
    }
}
