/*
 * Base for fragments whose view comes from a data-binding layout. Subclasses supply the layout id
 * and a setupViews hook, and onCreateView inflates, binds and stores the binding before calling
 * that hook.
 */
package com.drareza.quickcam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {
    protected T binding;

    public abstract int getLayoutId();

    public abstract void setupViews();

    public BaseFragment() {
        // Passing 0 gives Fragment no content layout; the view is built in onCreateView instead.
        super(0);
    }

    public final void finishActivity() {
        requireActivity().finish();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        int layoutId = getLayoutId();
        // The layout is inflated without attaching it to group, and the root is returned for the
        // Fragment to attach.
        Object bindingObject = DataBindingUtil.bind(null, inflater.inflate(layoutId, group, false), layoutId);
        Intrinsics.checkNotNullExpressionValue(bindingObject, "this");
        // The binding is stored before setupViews runs so setupViews can call getBinding; calling
        // getBinding before onCreateView throws UninitializedPropertyAccessException.
        this.binding = (T) bindingObject;
        setupViews();
        View result = ((ViewDataBinding) bindingObject).getRoot();
        return result;
    }

    public final T getBinding() {
        T t = this.binding;
        if (t != null) {
            return t;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        // Never reached, since the call above always throws.
        throw null;
    }
}
