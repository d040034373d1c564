// Stand-in for the data-binding library's component interface (not served by any registry).
package android.databinding;

/**
 * The component a binding is created with; the app's bindings need none of its members.
 */
public interface DataBindingComponent {
}
