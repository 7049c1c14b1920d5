package com.drareza.quickcam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import w9.g_2;

/**
 * Fragment base that inflates getLayoutId() through data binding and exposes the typed binding to
 * subclasses.
 */
public abstract class BaseFragment<T extends ViewDataBinding> extends na.a_2 {
    protected T binding;

    public abstract int getLayoutId();

    public abstract void setupViews();

    public BaseFragment() {
        super(0);
    }

    public final void finishActivity() {
        q0().finish();
    }

    @Override
    public final View N(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        g_2.e(inflater, "inflater");
        int layoutId = getLayoutId();
        // The layout must be a data-binding layout; the lookup returns the binding for the
        // inflated root, which is not attached to the parent.
        Object bindingObject = androidx.databinding.g_2.a(null, inflater.inflate(layoutId, group, false), layoutId);
        g_2.d(bindingObject, "this");
        this.binding = (T) bindingObject;
        // setupViews runs after binding is assigned, so subclasses may use getBinding() inside it.
        setupViews();
        View result = ((ViewDataBinding) bindingObject).o();
        return result;
    }

    public final T getBinding() {
        T t = this.binding;
        if (t != null) {
            return t;
        }
        // Calling getBinding() before N has run throws instead of returning null.
        g_2.h("binding");
        throw null;
    }
}
