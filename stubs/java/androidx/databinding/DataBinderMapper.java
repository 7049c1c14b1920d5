// Stand-in for androidx.databinding:databinding-runtime (DataBinderMapper), which the registry does
// not serve: maps a layout id to the binding class generated for it.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Mappers of the libraries this module depends on; they are asked when this one has no binder. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
