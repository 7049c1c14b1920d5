package protocol;

/**
 * A message for the dispatcher: a is its type (a CheckinType for server responses), b its data.
 */
public class Response {
    public final Object a;
    public final Object b;

    public Response(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
