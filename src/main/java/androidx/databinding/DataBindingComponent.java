package androidx.databinding;

/**
 * What the data binding compiler generates for an app that declares no instance binding adapters:
 * an empty component, the type the binding classes and mappers take.
 */
public interface DataBindingComponent {
}
