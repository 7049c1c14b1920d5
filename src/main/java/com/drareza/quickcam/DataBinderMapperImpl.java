/*
 * Turns an inflated layout root into its generated binding class for nine layouts. Each layout
 * resource id is first mapped through a SparseIntArray to a local constant from 1 to 9. The root's
 * tag is then checked against the expected layout/<name>_0 string before the matching binding is
 * built. Ids not in the table return null, and collectDependencies names the library's own mapper
 * as a further mapper. The two nested lookup classes hold other directions: variable ids to names,
 * and tag strings to layout resource ids.
 */
package com.drareza.quickcam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.drareza.quickcam.databinding.FragmentVideoChattingBindingImpl;
import com.drareza.quickcam.databinding.ItemGiftList2BindingImpl;
import com.drareza.quickcam.databinding.ItemLiveChattingMessageMeBindingImpl;
import com.drareza.quickcam.databinding.ItemLiveChattingMessageUserBindingImpl;
import com.drareza.quickcam.databinding.ViewGiftEffect2BindingImpl;
import com.drareza.quickcam.databinding.ViewMySmallVideoBindingImpl;
import com.drareza.quickcam.databinding.ViewUserSmallVideoBindingImpl;
import com.drareza.quickcam.databinding.ViewVideoBindingImpl;
import com.drareza.quickcam.databinding.ViewVideoChattingButtonsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_FRAGMENTVIDEOCHATTING = 1;

  private static final int LAYOUT_ITEMGIFTLIST2 = 2;

  private static final int LAYOUT_ITEMLIVECHATTINGMESSAGEME = 3;

  private static final int LAYOUT_ITEMLIVECHATTINGMESSAGEUSER = 4;

  private static final int LAYOUT_VIEWGIFTEFFECT2 = 5;

  private static final int LAYOUT_VIEWMYSMALLVIDEO = 6;

  private static final int LAYOUT_VIEWUSERSMALLVIDEO = 7;

  private static final int LAYOUT_VIEWVIDEO = 8;

  private static final int LAYOUT_VIEWVIDEOCHATTINGBUTTONS = 9;

  /**
   * Capacity 9 matches the nine entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Keys are generated resource ids and values are the local constants; a layout left out here
    // is never bound by this class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_chatting, LAYOUT_FRAGMENTVIDEOCHATTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gift_list_2, LAYOUT_ITEMGIFTLIST2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_live_chatting_message_me, LAYOUT_ITEMLIVECHATTINGMESSAGEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_live_chatting_message_user, LAYOUT_ITEMLIVECHATTINGMESSAGEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_gift_effect2, LAYOUT_VIEWGIFTEFFECT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_my_small_video, LAYOUT_VIEWMYSMALLVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_user_small_video, LAYOUT_VIEWUSERSMALLVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_video, LAYOUT_VIEWVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_video_chatting_buttons, LAYOUT_VIEWVIDEOCHATTINGBUTTONS);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Declares the data-binding library's base-adapter mapper as this mapper's only dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: R.layout.view_video maps to 8, and a layout outside the table maps to 0, skips the
    // block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every handled root must carry a tag. A missing tag raises a RuntimeException, while a tag
      // with the wrong text raises an IllegalArgumentException naming the layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTVIDEOCHATTING: {
          // Comparing from the literal side means a non-String or differing tag simply fails the
          // check instead of throwing.
          if ("layout/fragment_video_chatting_0".equals(tag)) {
            return new FragmentVideoChattingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_chatting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGIFTLIST2: {
          if ("layout/item_gift_list_2_0".equals(tag)) {
            return new ItemGiftList2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_gift_list_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVECHATTINGMESSAGEME: {
          if ("layout/item_live_chatting_message_me_0".equals(tag)) {
            return new ItemLiveChattingMessageMeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_live_chatting_message_me is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVECHATTINGMESSAGEUSER: {
          if ("layout/item_live_chatting_message_user_0".equals(tag)) {
            return new ItemLiveChattingMessageUserBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_live_chatting_message_user is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGIFTEFFECT2: {
          if ("layout/view_gift_effect2_0".equals(tag)) {
            return new ViewGiftEffect2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_gift_effect2 is invalid. Received: " + tag);
        }
        // The last four layouts have bindings whose constructors take a View array, so the single
        // root is wrapped in a one-element array; the first five take the view directly.
        case  LAYOUT_VIEWMYSMALLVIDEO: {
          if ("layout/view_my_small_video_0".equals(tag)) {
            return new ViewMySmallVideoBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_my_small_video is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUSERSMALLVIDEO: {
          if ("layout/view_user_small_video_0".equals(tag)) {
            return new ViewUserSmallVideoBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_user_small_video is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEO: {
          if ("layout/view_video_0".equals(tag)) {
            return new ViewVideoBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_video is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOCHATTINGBUTTONS: {
          if ("layout/view_video_chatting_buttons_0".equals(tag)) {
            return new ViewVideoChattingButtonsBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_video_chatting_buttons is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids outside the table, since every local constant has a case here that
    // returns or throws.
    return null;
  }

  /**
   * Array form, for roots made of several views. Only the four array-based layouts have cases; the
   * other five fall through the switch to null.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // An empty array returns null before any lookup; otherwise the tag is read from the first view
    // only.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWMYSMALLVIDEO: {
          if ("layout/view_my_small_video_0".equals(tag)) {
            return new ViewMySmallVideoBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for view_my_small_video is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUSERSMALLVIDEO: {
          if ("layout/view_user_small_video_0".equals(tag)) {
            return new ViewUserSmallVideoBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for view_user_small_video is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEO: {
          if ("layout/view_video_0".equals(tag)) {
            return new ViewVideoBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for view_video is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOCHATTINGBUTTONS: {
          if ("layout/view_video_chatting_buttons_0".equals(tag)) {
            return new ViewVideoChattingButtonsBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for view_video_chatting_buttons is invalid. Received: " + tag);
        }
      }
    }
    // Reached for an unknown id or for the five mapped layouts that have no case in this overload.
    return null;
  }

  /**
   * Maps each data-binding variable id to its name; the ids and names match the constants in BR.
   */
  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "myUserData");
      sKeys.put(3, "userData");
    }
  }

  /**
   * Holds the reverse of the tag check: each expected root tag string maps to its layout resource
   * id, with nine entries matching the table above.
   */
  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/fragment_video_chatting_0", R.layout.fragment_video_chatting);
      sKeys.put("layout/item_gift_list_2_0", R.layout.item_gift_list_2);
      sKeys.put("layout/item_live_chatting_message_me_0", R.layout.item_live_chatting_message_me);
      sKeys.put("layout/item_live_chatting_message_user_0", R.layout.item_live_chatting_message_user);
      sKeys.put("layout/view_gift_effect2_0", R.layout.view_gift_effect2);
      sKeys.put("layout/view_my_small_video_0", R.layout.view_my_small_video);
      sKeys.put("layout/view_user_small_video_0", R.layout.view_user_small_video);
      sKeys.put("layout/view_video_0", R.layout.view_video);
      sKeys.put("layout/view_video_chatting_buttons_0", R.layout.view_video_chatting_buttons);
    }
  }
}
