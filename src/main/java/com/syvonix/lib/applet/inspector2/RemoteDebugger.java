/*
 * Starts a DevTools server on the "_ide_remote" channel. The server's ProtocolHub obtains
 * dispatchers from ProtocolFactory. Each provide call builds a DefaultDispatcher and, when
 * getModules returns non-null, configures it with an InspectorHandler over those modules. start
 * supplies modules through ModuleRegistry, which registers Console and Network once each, keyed by
 * class name in DeduplicatingList. That list rejects further additions once finish2 has been
 * called.
 */
package com.syvonix.lib.applet.inspector2;

import android.app.Application;
import android.content.Context;

import com.syvonix.lib.applet.debugger.inspector.protocol.module.Console;
import com.syvonix.lib.applet.debugger.inspector.protocol.module.Network;
import com.syvonix.lib.applet.inspector.InspectorHandler;
import com.syvonix.lib.applet.devtools.inspector.target.InspectorTarget;
import com.syvonix.lib.applet.inspector2.server.ChannelNames;
import com.syvonix.lib.applet.inspector2.server.DefaultDispatcher;
import com.syvonix.lib.applet.inspector2.server.DevToolsLauncher;
import com.syvonix.lib.applet.inspector2.server.DevToolsServer;
import com.syvonix.lib.applet.inspector2.server.Dispatcher;
import com.syvonix.lib.applet.inspector2.server.DispatcherProvider;
import com.syvonix.lib.applet.inspector2.server.ProtocolHub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

public class RemoteDebugger {

    /**
     * getModules builds a fresh ModuleRegistry on each call, so every provided dispatcher gets new
     * Console and Network instances.
     */
    public static void start(Context context) {
        launch(new AbstractInspectorSetup(context) {
            @Override
            protected Iterable<InspectorTarget> getModules() {
                return new ModuleRegistry(context).build();
            }
        });
    }

    /**
     * Callers may pass their own setup to serve a different module list through the same server
     * wiring.
     */
    public static void launch(AbstractInspectorSetup abstractInspectorSetup) {
        abstractInspectorSetup.startServer();
    }


    public static abstract class AbstractInspectorSetup {

        private final Context appContext;

        protected AbstractInspectorSetup(Context context) {
            // Only the application context is kept, so the setup holds no reference to a
            // shorter-lived context such as an Activity.
            appContext = context.getApplicationContext();
        }

        final void startServer() {
            DevToolsServer s = new DevToolsServer("main", ChannelNames.of("_ide_remote"), new ProtocolHub(new ProtocolFactory()));
            new DevToolsLauncher(s).start();
        }

        @Nullable
        protected abstract Iterable<InspectorTarget> getModules();


        private class ProtocolFactory implements DispatcherProvider {

            @Override
            public Dispatcher provide() {
                final DefaultDispatcher dispatcher = new DefaultDispatcher(appContext);

                // Modules are requested again on every provide call rather than cached.
                final Iterable<InspectorTarget> moduleProviders = getModules();

                // When getModules returns null, the dispatcher is returned unconfigured.
                if (moduleProviders != null) {
                    dispatcher.configure(
                            new DefaultDispatcher.Builder(),
                            new InspectorHandler(appContext, moduleProviders)
                    );
                }
                return dispatcher;
            }
        }
    }

    public static final class ModuleRegistry {
        private final DeduplicatingList<InspectorTarget> moduleDispatcher = new DeduplicatingList<>();
        private final Application application;

        public ModuleRegistry(Context context) {
            // Throws ClassCastException if the application context is not an Application.
            this.application = (Application) context.getApplicationContext();
        }

        private ModuleRegistry register(InspectorTarget inspectorTarget) {
            // The key is the runtime class name, so a second instance of the same class is dropped
            // and the first one kept.
            moduleDispatcher.add(inspectorTarget.getClass().getName(), inspectorTarget);
            return this;
        }

        /**
         * A registry can build only once: a second call reaches add after finish2 and throws
         * IllegalStateException.
         */
        public Iterable<InspectorTarget> build() {
            return this
                    .register(new Console())
                    .register(new Network(application))
                    .moduleDispatcher.finish2();
        }
    }

    private static class DeduplicatingList<T> {
        private final Set<String> seenKeys = new HashSet<>();
        private final Set<String> blockedKeys = new HashSet<>();
        private final ArrayList<T> items = new ArrayList<>();
        private boolean finished;

        public void add(String key, T item) {
            checkNotFinished();

            if (blockedKeys.contains(key)) {
                return;
            }

            // seenKeys.add returns false for a repeated key, which keeps items in first-insertion
            // order without duplicates.
            if (seenKeys.add(key)) {
                items.add(item);
            }
        }

        private void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Must not continue to build after finish()");
            }
        }

        /**
         * Returns the internal list itself, and marks the list finished so any later add fails.
         */
        public Iterable<T> finish2() {
            finished = true;
            return items;
        }
    }
}
