/*
 * Routes a check-in response to the handler registered for both the context's current phase and
 * the response's type, using the table built by HandlerMap.
 */
package app.checkin;

import java.util.Map;
import java.util.regex.Pattern;

import beacon.CheckinContext;
import logging.Logger;
import protocol.CheckinType;
import protocol.Response;

import pipeline.CheckinHandler;
import pipeline.Dispatcher;
import dispatch.Request;

public final class CheckinDispatcher implements Dispatcher {
    public final HandlerMap handlers = new HandlerMap();

    public Request dispatch(Request req, Response res) {
        Map<CheckinType, CheckinHandler> handlerSet;
        CheckinContext ctx = (CheckinContext) req;
        CheckinType type = (CheckinType) res.a;
        // Both lookups must succeed: a phase missing from the table, or a type missing from that
        // phase's map, leaves handlerSet null.
        if (this.handlers.containsKey(ctx.state) && ((Map) this.handlers.get(ctx.state)).containsKey(type)) {
            handlerSet = this.handlers.get(ctx.state);
        } else {
            handlerSet = null;
        }
        Map<CheckinType, CheckinHandler> handlerSet2 = handlerSet;
        CheckinHandler handler = handlerSet2 != null ? handlerSet2.get(type) : null;
        if (handler != null) {
            Pattern pattern = Logger.PATTERN;
            return handler.handle((CheckinContext) req, res);
        }
        Pattern pattern = Logger.PATTERN;
        // With no matching handler, the request comes back unchanged, so unknown phases or types
        // pass through without error.
        return req;
    }
}
