package com.mivorio.dev518376.app501060;

/**
 * Finds the screen that Up leads to.
 */
public final class NavigationHelper {
	private NavigationHelper() {
	}

	/**
	 * The index in getParentClassNamesArray() of the first class that loads and is not the
	 * activity's own, or -1 when there is none.
	 */
	public static int resolveParentIndex(MivorioActivity activity) {
		String[] names = activity.getParentClassNamesArray();
		for (int i = 0; i < names.length; i++) {
			try {
				if (Class.forName(names[i]) != activity.getClass()) {
					return i;
				}
			} catch (ClassNotFoundException e) {
				// Not part of this build: try the next name.
			}
		}
		return -1;
	}
}
