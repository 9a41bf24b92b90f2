/*
 * Subclasses FileProvider unchanged, giving a distinct provider class to declare.
 */
package com.syriRa.VCore.view;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
