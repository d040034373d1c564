// Stand-in for the data-binding library's view stub proxy (not served by any registry).
package android.databinding;

import android.view.ViewStub;

/**
 * Holds a ViewStub of a bound layout and the binding that holds it. The binding of the inflated
 * layout stays null: this stand-in inflates nothing.
 */
public class ViewStubProxy {
	private ViewDataBinding containingBinding;
	private ViewDataBinding binding;

	public ViewStubProxy(ViewStub viewStub) {
	}

	public void setContainingBinding(ViewDataBinding containingBinding) {
		this.containingBinding = containingBinding;
	}

	public ViewDataBinding getBinding() {
		return binding;
	}
}
