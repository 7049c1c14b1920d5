// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent), which the registry
// does not serve. The app's layouts use no component-scoped adapters, so it declares no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
