/*
 * Declares a final subclass of AnimationLoader that adds nothing.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.loader.AnimationLoader;

public final class BoxAsset extends AnimationLoader {
}
