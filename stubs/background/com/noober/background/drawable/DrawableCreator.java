package com.noober.background.drawable;

public class DrawableCreator { public static class Builder{} }
