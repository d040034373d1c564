// Stand-in for the data-binding library's view stub proxy (not served by any registry).
package android.databinding;

import android.view.ViewStub;

/**
 * Holds a ViewStub of a bound layout. The binding of the inflated layout stays null: this
 * stand-in inflates nothing, so it needs nothing from the binding that holds it.
 */
public class ViewStubProxy {
	private ViewDataBinding binding;

	public ViewStubProxy(ViewStub viewStub) {
	}

	public void setContainingBinding(ViewDataBinding containingBinding) {
	}

	public ViewDataBinding getBinding() {
		return binding;
	}
}
