/*
 * Exposes a list of material clips.
 */
package com.brareto.animation_video.task.element;

import java.util.List;

public interface MaterialGroup {
    List<MaterialClip> getMaterials();
}
