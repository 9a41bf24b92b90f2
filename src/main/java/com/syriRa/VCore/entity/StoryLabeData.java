/*
 * Pairs one HomeTag with a list of Story objects; it has no logic.
 */
package com.syriRa.VCore.entity;

import java.util.List;

public class StoryLabeData {
    public HomeTag homeTag;
    public List<Story> storyList;
}
