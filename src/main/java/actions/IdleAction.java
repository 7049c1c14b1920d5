package actions;

import protocol.Response;

/**
 * Queued when an idle session is asked to stay idle or move down; it carries no check-in type,
 * so no handler of the pipeline takes it.
 */
public final class IdleAction extends Response {

  public IdleAction() {
    super(null, null);
  }
}
