package swipedismiss;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import accessibility.ViewCommand;
import viewsupport.ViewSupport;

public final class SwipeDismissFilter implements ViewCommand {
  public final SwipeDismissBehavior behavior;

  public SwipeDismissFilter(SwipeDismissBehavior behavior) {
    this.behavior = behavior;
  }

  @Override
  public final boolean perform(View view) {
    if(this.behavior.canSwipeDismissView(view)) {
      // 1 means right-to-left layout, 0 left-to-right.
      int visibility = ViewSupport.LayoutDirectionHelper.getLayoutDirection(view) == 1 ? 1 : 0;
      int i = this.behavior.swipeDirection;
      // choose the side the view slides off to, from swipe and layout direction
      if((i == 0 && visibility != 0) || (i == 1 && visibility == 0)) {
        visibility = 1;
      }
      else {
        visibility = 0;
      }
      int width = view.getWidth();
      if(visibility != 0) {
        // Moving left by a full width, e.g. -300 for a 300px view, takes it just off screen.
        width = -width;
      }
      ViewSupport.offsetHorizontally(width, view);
      view.setAlpha(0.0f);
      if(this.behavior.listener != null) {
        this.behavior.listener.onDismiss(view);
      }
      return true;
    }
    return false;
  }
}
