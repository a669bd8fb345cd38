/*
 * Serves inspector HTTP requests by passing each one to a Router that is built once, in the
 * constructor. The router holds the routes registered by InspectorRouteRegistrar under
 * "/inspector", plus a route for the path "/inspector" itself that is answered by an
 * InspectorPageHandler over the given targets. handle forwards every request to the router's
 * dispatch.
 */
package com.syvonix.lib.applet.inspector;

import android.content.Context;

import com.syvonix.lib.applet.support.http.Request2;
import com.syvonix.lib.applet.support.http.RequestHandler;
import com.syvonix.lib.applet.support.http.route.Router;
import com.syvonix.lib.applet.support.http.route.RouterBuilder;
import com.syvonix.lib.applet.support.http.route.RoutePath;
import com.syvonix.lib.applet.support.handler.RouteHandlerWrapper;
import com.syvonix.lib.applet.devtools.inspector.target.InspectorTarget;

public class InspectorHandler implements RequestHandler {
    private final Context context;
    private final Iterable<InspectorTarget> items;
    private final Router router;

    public InspectorHandler(Context context, Iterable<InspectorTarget> items) {
        this.context = context;
        this.items = items;
        // buildRouter reads context and items, so both must be assigned before this call.
        router = buildRouter();
    }

    private Router buildRouter() {
        RouterBuilder routerBuilder = new RouterBuilder();
        new InspectorRouteRegistrar(context, "/inspector").register(routerBuilder);
        routerBuilder.addRoute(new RoutePath("/inspector"),
                new RouteHandlerWrapper(new InspectorPageHandler(items)));
        return new Router(routerBuilder);
    }

    @Override
    public void handle(Request2 request) {
        router.dispatch(request);
    }
}
