package pipeline;

import dispatch.Request;
import protocol.Response;

/**
 * Turns a state and a response into the state that follows.
 */
public interface Dispatcher {
    Request dispatch(Request req, Response res);
}
