package com.app.hubert.guide.model;

public interface HighLight { enum Shape{CIRCLE} }
