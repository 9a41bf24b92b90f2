package com.brarilio.segment.box;

public class SceneRenderer2 {
}
