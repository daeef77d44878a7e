package androidx.databinding;

/**
 * What the data binding compiler generates for an app whose layouts use no binding adapters: an
 * empty component interface, passed through the generated bindings.
 */
public interface DataBindingComponent {
}
