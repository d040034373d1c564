package com.mivorio.dev518376.app501060;

/**
 * Told which photo of the grid was chosen.
 */
public interface IndexCallback {
	void onIndexSelected(int index);
}
