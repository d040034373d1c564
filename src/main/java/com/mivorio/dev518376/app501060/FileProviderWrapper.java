/*
 * Extends FileProvider unchanged, so all of its behavior is inherited.
 */
package com.mivorio.dev518376.app501060;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
