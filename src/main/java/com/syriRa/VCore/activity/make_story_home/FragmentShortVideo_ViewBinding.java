/*
 * Wires the views of a fragment's layout to the fragment after the layout has been inflated:
 * twelve image views are both assigned to fields of the target and given click handlers, and
 * fifteen other views only get click handlers. Every click is passed through Butter Knife's
 * DebouncingOnClickListener to one of two methods on the target, onGuideClicked or onViewClicked,
 * which receive the clicked view and must tell the sources apart by its id. The constructor does
 * all the binding in one pass, and the binding stays active until unbind is called. unbind clears
 * the target's fields, detaches every listener and can run only once.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

/**
 * Implements Butter Knife's Unbinder, so the owner of this object calls unbind when the fragment's
 * views go away, typically from onDestroyView.
 */
public class FragmentShortVideo_ViewBinding implements Unbinder {
  /**
   * Non-null from the end of construction until unbind runs; unbind sets it to null, and that null
   * is how a second unbind call is detected and rejected.
   */
  private FragmentShortVideo target;

  /**
   * Each of these View fields holds a view that got a click listener, so unbind can remove that
   * listener later; the target's own fields are cleared separately because they hold the same
   * objects under different names.
   */
  private View guideTextVideoView;

  private View guideMusicPkView;

  private View guide3dMusicEffectView;

  private View guideStoryView;

  private View guideAddSubtitleView;

  private View guideVariousBookView;

  private View guideParticularVideoView;

  private View guideEmojiVideoView;

  private View guideCombineVideoView;

  private View guideVerticalTxtVideoView;

  private View videoCutView;

  private View videoGuideView;

  /**
   * The fields from here down hold views that are bound only for clicks; the target has no field
   * for them, so this object is the only place they are kept.
   */
  private View variousBookItem;

  private View item3dMaskView;

  private View itemTextVideoView;

  private View itemPosterVideoView;

  private View itemCombineVideoView;

  private View itemSubtitleVideoView;

  private View itemEmojiVideoView;

  private View itemVideoMusicEffectView;

  private View itemVerticalTxtVideoView;

  private View itemParticularVideoView;

  private View itemScribeVideoView;

  private View itemMusicPagingView;

  private View itemImageMattingView;

  private View itemSpeechComposeView;

  /**
   * Looks up each view by id inside source, which must be the inflated root of the fragment's
   * layout. If any lookup or cast fails, an exception escapes partway through, leaving earlier
   * fields assigned and listeners attached with no object returned to unbind them.
   */
  public FragmentShortVideo_ViewBinding(final FragmentShortVideo target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException if the id is absent from source; the
    // descriptive string names the field and method so that message points at what needed the
    // view.
    view = Utils.findRequiredView(source, R.id.iv_guide_text_video, "field 'ivGuideTextVideo' and method 'onGuideClicked'");
    // castView checks that the found view is an ImageView and throws with the same kind of message
    // if it is not, so a layout change to another widget type fails here rather than at first use.
    target.ivGuideTextVideo = Utils.castView(view, R.id.iv_guide_text_video, "field 'ivGuideTextVideo'", ImageView.class);
    // The same view object is kept in this binding as well, because unbind removes the listener
    // through this field after the target's field has already been cleared.
    guideTextVideoView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been handled, so rapid taps on any of these views produce one call rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every guide image routes to the same handler, so onGuideClicked must branch on v's id,
        // for example R.id.iv_guide_text_video versus R.id.iv_guide_music_pk, to know which one
        // was tapped.
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_music_pk, "field 'ivGuideMusicPk' and method 'onGuideClicked'");
    target.ivGuideMusicPk = Utils.castView(view, R.id.iv_guide_music_pk, "field 'ivGuideMusicPk'", ImageView.class);
    guideMusicPkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_3d_music_effect, "field 'ivGuide3dMusicEffect' and method 'onGuideClicked'");
    target.ivGuide3dMusicEffect = Utils.castView(view, R.id.iv_guide_3d_music_effect, "field 'ivGuide3dMusicEffect'", ImageView.class);
    guide3dMusicEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_story, "field 'ivGuideStory' and method 'onGuideClicked'");
    target.ivGuideStory = Utils.castView(view, R.id.iv_guide_story, "field 'ivGuideStory'", ImageView.class);
    guideStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_add_subtitle, "field 'ivGuideAddSubtitle' and method 'onGuideClicked'");
    target.ivGuideAddSubtitle = Utils.castView(view, R.id.iv_guide_add_subtitle, "field 'ivGuideAddSubtitle'", ImageView.class);
    guideAddSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_various_book, "field 'ivGuideVariousBook' and method 'onGuideClicked'");
    target.ivGuideVariousBook = Utils.castView(view, R.id.iv_guide_various_book, "field 'ivGuideVariousBook'", ImageView.class);
    guideVariousBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_particular_video, "field 'ivGuideParticularVideo' and method 'onGuideClicked'");
    target.ivGuideParticularVideo = Utils.castView(view, R.id.iv_guide_particular_video, "field 'ivGuideParticularVideo'", ImageView.class);
    guideParticularVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_emoji_video, "field 'ivGuideEmojiVideo' and method 'onGuideClicked'");
    target.ivGuideEmojiVideo = Utils.castView(view, R.id.iv_guide_emoji_video, "field 'ivGuideEmojiVideo'", ImageView.class);
    guideEmojiVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_combine_video, "field 'ivGuideCombineVideo' and method 'onGuideClicked'");
    target.ivGuideCombineVideo = Utils.castView(view, R.id.iv_guide_combine_video, "field 'ivGuideCombineVideo'", ImageView.class);
    guideCombineVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guide_vertical_txt_video, "field 'ivGuideVerticalTxtVideo' and method 'onGuideClicked'");
    target.ivGuideVerticalTxtVideo = Utils.castView(view, R.id.iv_guide_vertical_txt_video, "field 'ivGuideVerticalTxtVideo'", ImageView.class);
    guideVerticalTxtVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    // The video cut image is stored under the field name videoCut, not with the ivGuide prefix,
    // yet it still reports to onGuideClicked like the guide images above.
    view = Utils.findRequiredView(source, R.id.iv_video_cut, "field 'videoCut' and method 'onGuideClicked'");
    target.videoCut = Utils.castView(view, R.id.iv_video_cut, "field 'videoCut'", ImageView.class);
    videoCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    // The last view that is both assigned to a field and made clickable; the id iv_guide is stored
    // as videoGuide.
    view = Utils.findRequiredView(source, R.id.iv_guide, "field 'videoGuide' and method 'onGuideClicked'");
    target.videoGuide = Utils.castView(view, R.id.iv_guide, "field 'videoGuide'", ImageView.class);
    videoGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClicked(v);
      }
    });
    // From here on, views are only made clickable: the description mentions a method but no field,
    // and no cast is done, so any View type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.ll_various_book, "method 'onViewClicked'");
    variousBookItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All fifteen item views share onViewClicked, which again has to distinguish them by the
        // id of v, for example R.id.ll_item_3d_mask versus R.id.ll_item_text_video.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_3d_mask, "method 'onViewClicked'");
    item3dMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_text_video, "method 'onViewClicked'");
    itemTextVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_poster_video, "method 'onViewClicked'");
    itemPosterVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_combine_video, "method 'onViewClicked'");
    itemCombineVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_subtitle_video, "method 'onViewClicked'");
    itemSubtitleVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_emoji_video, "method 'onViewClicked'");
    itemEmojiVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_video_music_effect, "method 'onViewClicked'");
    itemVideoMusicEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_vertical_txt_video, "method 'onViewClicked'");
    itemVerticalTxtVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_particular_video, "method 'onViewClicked'");
    itemParticularVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_scribe_video, "method 'onViewClicked'");
    itemScribeVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_music_paging, "method 'onViewClicked'");
    itemMusicPagingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_image_matting, "method 'onViewClicked'");
    itemImageMattingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The final binding; after it returns, every one of the twenty-seven stored View fields of
    // this object is non-null, which unbind relies on when it calls setOnClickListener on each
    // without a null check.
    view = Utils.findRequiredView(source, R.id.ll_item_speech_compose, "method 'onViewClicked'");
    itemSpeechComposeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reverses the constructor's work, clearing the target's view fields first and then detaching
   * each listener, so the fragment can be released while its views remain referenced elsewhere.
   */
  @Override
  public void unbind() {
    // Copied into a local because the field is nulled before the rest of the method runs, and the
    // local is still needed to clear the target's fields.
    FragmentShortVideo target = this.target;
    // A second call finds target already null and fails here, before anything is touched, so
    // double unbinding is reported instead of silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that even if a later step throws, this object no longer counts as bound.
    this.target = null;

    // Only the twelve fields the constructor assigned are cleared; the fifteen click-only views
    // were never stored on the target, so there is nothing there to reset for them.
    target.ivGuideTextVideo = null;
    target.ivGuideMusicPk = null;
    target.ivGuide3dMusicEffect = null;
    target.ivGuideStory = null;
    target.ivGuideAddSubtitle = null;
    target.ivGuideVariousBook = null;
    target.ivGuideParticularVideo = null;
    target.ivGuideEmojiVideo = null;
    target.ivGuideCombineVideo = null;
    target.ivGuideVerticalTxtVideo = null;
    target.videoCut = null;
    target.videoGuide = null;

    // Removing each listener matters because every anonymous listener captures target; a view that
    // outlives this call would otherwise keep the fragment reachable and could still call
    // onGuideClicked or onViewClicked.
    guideTextVideoView.setOnClickListener(null);
    guideTextVideoView = null;
    guideMusicPkView.setOnClickListener(null);
    guideMusicPkView = null;
    guide3dMusicEffectView.setOnClickListener(null);
    guide3dMusicEffectView = null;
    guideStoryView.setOnClickListener(null);
    guideStoryView = null;
    guideAddSubtitleView.setOnClickListener(null);
    guideAddSubtitleView = null;
    guideVariousBookView.setOnClickListener(null);
    guideVariousBookView = null;
    guideParticularVideoView.setOnClickListener(null);
    guideParticularVideoView = null;
    guideEmojiVideoView.setOnClickListener(null);
    guideEmojiVideoView = null;
    guideCombineVideoView.setOnClickListener(null);
    guideCombineVideoView = null;
    guideVerticalTxtVideoView.setOnClickListener(null);
    guideVerticalTxtVideoView = null;
    videoCutView.setOnClickListener(null);
    videoCutView = null;
    videoGuideView.setOnClickListener(null);
    videoGuideView = null;
    variousBookItem.setOnClickListener(null);
    variousBookItem = null;
    item3dMaskView.setOnClickListener(null);
    item3dMaskView = null;
    itemTextVideoView.setOnClickListener(null);
    itemTextVideoView = null;
    itemPosterVideoView.setOnClickListener(null);
    itemPosterVideoView = null;
    itemCombineVideoView.setOnClickListener(null);
    itemCombineVideoView = null;
    itemSubtitleVideoView.setOnClickListener(null);
    itemSubtitleVideoView = null;
    itemEmojiVideoView.setOnClickListener(null);
    itemEmojiVideoView = null;
    itemVideoMusicEffectView.setOnClickListener(null);
    itemVideoMusicEffectView = null;
    itemVerticalTxtVideoView.setOnClickListener(null);
    itemVerticalTxtVideoView = null;
    itemParticularVideoView.setOnClickListener(null);
    itemParticularVideoView = null;
    itemScribeVideoView.setOnClickListener(null);
    itemScribeVideoView = null;
    itemMusicPagingView.setOnClickListener(null);
    itemMusicPagingView = null;
    itemImageMattingView.setOnClickListener(null);
    itemImageMattingView = null;
    // The last pair mirrors the last binding in the constructor; a view added to the constructor
    // needs a matching pair here, or its listener keeps holding the fragment.
    itemSpeechComposeView.setOnClickListener(null);
    itemSpeechComposeView = null;
  }
}
