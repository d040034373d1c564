// Stand-in for the data-binding library's view stub proxy (not served by any registry).
package android.databinding;

import android.view.ViewStub;

/**
 * Holds a ViewStub of a bound layout. e is the binding that holds it, b the binding of the
 * inflated layout, which stays null: this stand-in inflates nothing.
 */
public class m {
	public ViewDataBinding b;
	public ViewDataBinding e;

	public m(ViewStub viewStub) {
	}
}
