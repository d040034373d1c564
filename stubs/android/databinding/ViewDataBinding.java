// Stand-in for the data-binding library's base binding (not served by any registry): just the
// members the app's generated bindings call.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
	private static final String LAYOUT_TAG = "layout/";
	private static final String BINDING_TAG = "binding_";

	/**
	 * The layouts included by a bound layout.
	 */
	public static class IncludedLayouts {
	}

	protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
	}

	/**
	 * Finds the bound views under root: a view tagged "layout/name_N" or "binding_N" goes to slot
	 * N, a view whose id viewsWithIds maps goes to that slot.
	 */
	protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
			IncludedLayouts includes, SparseIntArray viewsWithIds) {
		Object[] bindings = new Object[numBindings];
		mapBindings(root, bindings, viewsWithIds);
		return bindings;
	}

	private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
		int index = -1;
		Object tag = view.getTag();
		if (tag instanceof String && ((String) tag).startsWith(LAYOUT_TAG)) {
			String layoutTag = (String) tag;
			index = Integer.parseInt(layoutTag.substring(layoutTag.lastIndexOf('_') + 1));
		} else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG)) {
			index = Integer.parseInt(((String) tag).substring(BINDING_TAG.length()));
		} else if (view.getId() != View.NO_ID && viewsWithIds != null) {
			index = viewsWithIds.get(view.getId(), -1);
		}
		if (index >= 0 && bindings[index] == null) {
			bindings[index] = view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				mapBindings(group.getChildAt(i), bindings, viewsWithIds);
			}
		}
	}

	/**
	 * Runs the pending bindings of a nested binding.
	 */
	protected static void executeBindingsOn(ViewDataBinding binding) {
		if (binding.hasPendingBindings()) {
			binding.executeBindings();
		}
	}

	/**
	 * Tags the root view with its binding, in place of its layout tag.
	 */
	protected void setRootTag(View root) {
		root.setTag(this);
	}

	/**
	 * Binds at once; the library waits for the next frame.
	 */
	protected void requestRebind() {
		if (hasPendingBindings()) {
			executeBindings();
		}
	}

	public abstract void executeBindings();

	public abstract void invalidateAll();

	public abstract boolean hasPendingBindings();

	protected abstract boolean onFieldChange(int localFieldId, int state);

	public abstract boolean setVariable(int variableId, Object variable);
}
