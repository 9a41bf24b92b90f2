package com.app.hubert.guide.model;

public class GuidePage {}
