package com.app.hubert.guide.model;

/**
 * Stand-in for NewbieGuide's HighlightOptions: the extra settings of one highlight. The app passes
 * none (null), so it holds nothing here.
 */
public class HighlightOptions {
}
