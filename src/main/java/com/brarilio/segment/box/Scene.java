package com.brarilio.segment.box;

public class Scene {
}
