package pipeline;

import beacon.CheckinContext;
import protocol.Response;

/**
 * Handles one response type for a phase and returns the context to keep.
 */
public interface CheckinHandler {
    CheckinContext handle(CheckinContext ctx, Response res);
}
