package com.app.hubert.guide.core;

public class Builder {}
