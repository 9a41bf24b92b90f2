/*
 * Abstract AppCompatActivity base with no members of its own, for activities to extend.
 */
package com.brareto.backgroundselector.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

}
