/*
 * Maps Android layout resource ids and root view tags to this module's binding classes, so a view
 * inflated from any of its 40 layouts gets its matching ViewDataBinding. A layout id is first
 * turned into a small local key through a SparseIntArray. A switch on that key then checks the
 * root view's tag against the one string expected for that layout, and either constructs the
 * binding or throws. getLayoutId goes the other way, from a tag string back to a layout id,
 * through a HashMap that is built on first use. collectDependencies lists mappers from five other
 * packages. Both tables are static, filled once, and must stay in step with each other and with
 * the switch.
 */
package com.brareto.animation_video;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.databinding.AnimVideoEditBinding;
import com.brareto.animation_video.databinding.ExportSettingsBindingImpl;
import com.brareto.animation_video.databinding.VideoTabsBindingImpl;
import com.brareto.animation_video.databinding.TextBubbleFragBindingImpl;
import com.brareto.animation_video.databinding.PreviewBindingImpl;
import com.brareto.animation_video.databinding.CloseGridBinding;
import com.brareto.animation_video.databinding.AlphaListBinding;
import com.brareto.animation_video.databinding.TabPagerDialogBinding;
import com.brareto.animation_video.databinding.TagsBinding;
import com.brareto.animation_video.databinding.EffectAllBinding;
import com.brareto.animation_video.databinding.SuccessTabPagerBinding;
import com.brareto.animation_video.databinding.ShadowBinding;
import com.brareto.animation_video.databinding.BackgroundColorBinding;
import com.brareto.animation_video.databinding.CloseTabViewPagerBindingImpl;
import com.brareto.animation_video.databinding.DoubleCycleBindingImpl;
import com.brareto.animation_video.databinding.SpacingBindingImpl;
import com.brareto.animation_video.databinding.KeyBoardTabViewPagerBindingImpl;
import com.brareto.animation_video.databinding.GridBindingImpl;
import com.brareto.animation_video.databinding.TextStrokeBindingImpl;
import com.brareto.animation_video.databinding.AnimVideoListBindingImpl;
import com.brareto.animation_video.databinding.EffectBindingImpl;
import com.brareto.animation_video.databinding.FontStyleBindingImpl;
import com.brareto.animation_video.databinding.IntensityBinding;
import com.brareto.animation_video.databinding.LocalFontBinding;
import com.brareto.animation_video.databinding.ItemBinding;
import com.brareto.animation_video.databinding.SpeedBinding;
import com.brareto.animation_video.databinding.RoleFragmentBinding;
import com.brareto.animation_video.databinding.NameItemBinding;
import com.brareto.animation_video.databinding.CropBinding;
import com.brareto.animation_video.databinding.SpecialEffectFragmentBinding;
import com.brareto.animation_video.databinding.DurationBinding;
import com.brareto.animation_video.databinding.FlipRotateBinding;
import com.brareto.animation_video.databinding.ListLayoutBinding;
import com.brareto.animation_video.databinding.EffectListBinding;
import com.brareto.animation_video.databinding.KeyingBinding;
import com.brareto.animation_video.databinding.TextAnimBinding;
import com.brareto.animation_video.databinding.LayerEditBinding;
import com.brareto.animation_video.databinding.AdvertiseBinding;
import com.brareto.animation_video.databinding.TextBgColorBinding;
import com.brareto.animation_video.databinding.RetryBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Key for anim_video_act_init_property, whose case builds ExportSettingsBindingImpl. All keys
   * start at 1 because SparseIntArray.get yields 0 for a missing id, so each key must stay
   * distinct and positive.
   */
  private static final int LAYOUT_ANIMVIDEOACTINITPROPERTY = 1;

  /**
   * Key for anim_video_act_main; its case builds AnimVideoEditBinding.
   */
  private static final int LAYOUT_ANIMVIDEOACTMAIN = 2;

  /**
   * Key for anim_video_checkbox_text_effect_all; its case builds EffectAllBinding.
   */
  private static final int LAYOUT_ANIMVIDEOCHECKBOXTEXTEFFECTALL = 3;

  /**
   * Key for anim_video_dialog_bg; its case builds BackgroundColorBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGBG = 4;

  /**
   * Key for anim_video_dialog_change_animation; its case builds CloseTabViewPagerBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGCHANGEANIMATION = 5;

  /**
   * Key for anim_video_dialog_change_caption; its case builds KeyBoardTabViewPagerBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGCHANGECAPTION = 6;

  /**
   * Key for anim_video_dialog_layer_level; its case builds AnimVideoListBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGLAYERLEVEL = 7;

  /**
   * Key for anim_video_dialog_pip_change_alpha; its case builds IntensityBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGPIPCHANGEALPHA = 8;

  /**
   * Key for anim_video_dialog_pip_change_speed; its case builds SpeedBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGPIPCHANGESPEED = 9;

  /**
   * Key for anim_video_dialog_pip_crop; its case builds CropBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGPIPCROP = 10;

  /**
   * Key for anim_video_dialog_pip_edit; its case builds FlipRotateBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGPIPEDIT = 11;

  /**
   * Key for anim_video_dialog_pip_keying_video; its case builds KeyingBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGPIPKEYINGVIDEO = 12;

  /**
   * Key for anim_video_dialog_role_motion; its case builds AdvertiseBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGROLEMOTION = 13;

  /**
   * Key for anim_video_dialog_select_role; its case builds VideoTabsBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGSELECTROLE = 14;

  /**
   * Key for anim_video_dialog_select_scene; its case builds CloseGridBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGSELECTSCENE = 15;

  /**
   * Key for anim_video_dialog_special_effects; its case builds TabPagerDialogBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGSPECIALEFFECTS = 16;

  /**
   * Key for anim_video_dialog_sticker; its case builds SuccessTabPagerBinding.
   */
  private static final int LAYOUT_ANIMVIDEODIALOGSTICKER = 17;

  /**
   * Key for anim_video_frag_animation; its case builds DoubleCycleBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGANIMATION = 18;

  /**
   * Key for anim_video_frag_caption_rich_word; its case builds GridBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGCAPTIONRICHWORD = 19;

  /**
   * Key for anim_video_frag_filter_adjust; its case builds EffectBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGFILTERADJUST = 20;

  /**
   * Key for anim_video_frag_font_style_tag; its case builds LocalFontBinding, which differs from
   * key 29's layout by the "text" part of the name.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGFONTSTYLETAG = 21;

  /**
   * Key for anim_video_frag_role; its case builds RoleFragmentBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGROLE = 22;

  /**
   * Key for anim_video_frag_special_effect; its case builds SpecialEffectFragmentBinding, a
   * different layout from key 16's special_effects dialog.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGSPECIALEFFECT = 23;

  /**
   * Key for anim_video_frag_text_align; its case builds ListLayoutBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTALIGN = 24;

  /**
   * Key for anim_video_frag_text_anim; its case builds TextAnimBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTANIM = 25;

  /**
   * Key for anim_video_frag_text_bg_color; its case builds TextBgColorBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTBGCOLOR = 26;

  /**
   * Key for anim_video_frag_text_bubble; its case builds TextBubbleFragBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTBUBBLE = 27;

  /**
   * Key for anim_video_frag_text_color; its case builds AlphaListBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTCOLOR = 28;

  /**
   * Key for anim_video_frag_text_font_style_tag; its case builds TagsBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTFONTSTYLETAG = 29;

  /**
   * Key for anim_video_frag_text_shadow_color; its case builds ShadowBinding.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTSHADOWCOLOR = 30;

  /**
   * Key for anim_video_frag_text_spacing; its case builds SpacingBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTSPACING = 31;

  /**
   * Key for anim_video_frag_text_stroke; its case builds TextStrokeBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGTEXTSTROKE = 32;

  /**
   * Key for anim_video_fragment_font_style, spelled "fragment" rather than "frag"; its case builds
   * FontStyleBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOFRAGMENTFONTSTYLE = 33;

  /**
   * Key for anim_video_item_menu; its case builds ItemBinding.
   */
  private static final int LAYOUT_ANIMVIDEOITEMMENU = 34;

  /**
   * Key for anim_video_layout_textfont_item_label; its case builds NameItemBinding.
   */
  private static final int LAYOUT_ANIMVIDEOLAYOUTTEXTFONTITEMLABEL = 35;

  /**
   * Key for anim_video_timeline_dialog_select_transition; its case builds DurationBinding.
   */
  private static final int LAYOUT_ANIMVIDEOTIMELINEDIALOGSELECTTRANSITION = 36;

  /**
   * Key for anim_video_timeline_frag_filter; its case builds EffectListBinding.
   */
  private static final int LAYOUT_ANIMVIDEOTIMELINEFRAGFILTER = 37;

  /**
   * Key for anim_video_view_center_bar; its case builds LayerEditBinding.
   */
  private static final int LAYOUT_ANIMVIDEOVIEWCENTERBAR = 38;

  /**
   * Key for anim_video_view_empty_layout_label; its case builds RetryBinding.
   */
  private static final int LAYOUT_ANIMVIDEOVIEWEMPTYLAYOUTLABEL = 39;

  /**
   * Key for anim_video_view_preview, the highest key; its case builds PreviewBindingImpl.
   */
  private static final int LAYOUT_ANIMVIDEOVIEWPREVIEW = 40;

  /**
   * Turns an R.layout id into one of the keys 1 to 40 above, so the switch in getDataBinder can
   * branch on constant case labels instead of resource ids; the initial capacity of 40 fits every
   * entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Filled once when the class loads, with one entry per layout. A layout left out here makes
    // getDataBinder return null for it even though a case exists below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_act_init_property, LAYOUT_ANIMVIDEOACTINITPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_act_main, LAYOUT_ANIMVIDEOACTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_checkbox_text_effect_all, LAYOUT_ANIMVIDEOCHECKBOXTEXTEFFECTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_bg, LAYOUT_ANIMVIDEODIALOGBG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_change_animation, LAYOUT_ANIMVIDEODIALOGCHANGEANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_change_caption, LAYOUT_ANIMVIDEODIALOGCHANGECAPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_layer_level, LAYOUT_ANIMVIDEODIALOGLAYERLEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_pip_change_alpha, LAYOUT_ANIMVIDEODIALOGPIPCHANGEALPHA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_pip_change_speed, LAYOUT_ANIMVIDEODIALOGPIPCHANGESPEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_pip_crop, LAYOUT_ANIMVIDEODIALOGPIPCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_pip_edit, LAYOUT_ANIMVIDEODIALOGPIPEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_pip_keying_video, LAYOUT_ANIMVIDEODIALOGPIPKEYINGVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_role_motion, LAYOUT_ANIMVIDEODIALOGROLEMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_select_role, LAYOUT_ANIMVIDEODIALOGSELECTROLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_select_scene, LAYOUT_ANIMVIDEODIALOGSELECTSCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_special_effects, LAYOUT_ANIMVIDEODIALOGSPECIALEFFECTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_dialog_sticker, LAYOUT_ANIMVIDEODIALOGSTICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_animation, LAYOUT_ANIMVIDEOFRAGANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_caption_rich_word, LAYOUT_ANIMVIDEOFRAGCAPTIONRICHWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_filter_adjust, LAYOUT_ANIMVIDEOFRAGFILTERADJUST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_font_style_tag, LAYOUT_ANIMVIDEOFRAGFONTSTYLETAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_role, LAYOUT_ANIMVIDEOFRAGROLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_special_effect, LAYOUT_ANIMVIDEOFRAGSPECIALEFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_align, LAYOUT_ANIMVIDEOFRAGTEXTALIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_anim, LAYOUT_ANIMVIDEOFRAGTEXTANIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_bg_color, LAYOUT_ANIMVIDEOFRAGTEXTBGCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_bubble, LAYOUT_ANIMVIDEOFRAGTEXTBUBBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_color, LAYOUT_ANIMVIDEOFRAGTEXTCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_font_style_tag, LAYOUT_ANIMVIDEOFRAGTEXTFONTSTYLETAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_shadow_color, LAYOUT_ANIMVIDEOFRAGTEXTSHADOWCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_spacing, LAYOUT_ANIMVIDEOFRAGTEXTSPACING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_frag_text_stroke, LAYOUT_ANIMVIDEOFRAGTEXTSTROKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_fragment_font_style, LAYOUT_ANIMVIDEOFRAGMENTFONTSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_item_menu, LAYOUT_ANIMVIDEOITEMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_layout_textfont_item_label, LAYOUT_ANIMVIDEOLAYOUTTEXTFONTITEMLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_timeline_dialog_select_transition, LAYOUT_ANIMVIDEOTIMELINEDIALOGSELECTTRANSITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_timeline_frag_filter, LAYOUT_ANIMVIDEOTIMELINEFRAGFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_view_center_bar, LAYOUT_ANIMVIDEOVIEWCENTERBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_view_empty_layout_label, LAYOUT_ANIMVIDEOVIEWEMPTYLAYOUTLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.anim_video_view_preview, LAYOUT_ANIMVIDEOVIEWPREVIEW);
  }

  /**
   * Returns a new list holding new instances of five other mappers, in this order: the androidx
   * base adapters, com.chad.library and three com.brareto packages. The capacity of 5 matches the
   * five adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.brareto.scribe_image_selector.DataBinderMapperImpl());
    result.add(new com.brareto.simple_music_selector.DataBinderMapperImpl());
    result.add(new com.brareto.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. The layoutId is looked up in
   * INTERNAL_LAYOUT_ID_LOOKUP, and for a known layout the view's tag must equal that layout's tag
   * string exactly. For example, R.layout.anim_video_dialog_pip_crop maps to key 10, the tag must
   * be "layout/anim_video_dialog_pip_crop_0", and a CropBinding over the view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id with no entry comes back as 0, which is why the keys start at 1 and why the test below
    // is "> 0".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null tag stops binding with a RuntimeException
      // rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and builds one binding class. Any other tag, for
      // example one that belongs to a different layout, throws IllegalArgumentException with the
      // layout name and the tag received. Because every case returns or throws, no case falls
      // through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ANIMVIDEOACTINITPROPERTY: {
          if("layout/anim_video_act_init_property_0".equals(tag)) {
            return new ExportSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_act_init_property is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOACTMAIN: {
          if("layout/anim_video_act_main_0".equals(tag)) {
            return new AnimVideoEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_act_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOCHECKBOXTEXTEFFECTALL: {
          if("layout/anim_video_checkbox_text_effect_all_0".equals(tag)) {
            return new EffectAllBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_checkbox_text_effect_all is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGBG: {
          if("layout/anim_video_dialog_bg_0".equals(tag)) {
            return new BackgroundColorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_bg is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGCHANGEANIMATION: {
          if("layout/anim_video_dialog_change_animation_0".equals(tag)) {
            return new CloseTabViewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_change_animation is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGCHANGECAPTION: {
          if("layout/anim_video_dialog_change_caption_0".equals(tag)) {
            return new KeyBoardTabViewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_change_caption is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGLAYERLEVEL: {
          if("layout/anim_video_dialog_layer_level_0".equals(tag)) {
            return new AnimVideoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_layer_level is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGPIPCHANGEALPHA: {
          if("layout/anim_video_dialog_pip_change_alpha_0".equals(tag)) {
            return new IntensityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_pip_change_alpha is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGPIPCHANGESPEED: {
          if("layout/anim_video_dialog_pip_change_speed_0".equals(tag)) {
            return new SpeedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_pip_change_speed is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGPIPCROP: {
          if("layout/anim_video_dialog_pip_crop_0".equals(tag)) {
            return new CropBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_pip_crop is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGPIPEDIT: {
          if("layout/anim_video_dialog_pip_edit_0".equals(tag)) {
            return new FlipRotateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_pip_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGPIPKEYINGVIDEO: {
          if("layout/anim_video_dialog_pip_keying_video_0".equals(tag)) {
            return new KeyingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_pip_keying_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGROLEMOTION: {
          if("layout/anim_video_dialog_role_motion_0".equals(tag)) {
            return new AdvertiseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_role_motion is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGSELECTROLE: {
          if("layout/anim_video_dialog_select_role_0".equals(tag)) {
            return new VideoTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_select_role is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGSELECTSCENE: {
          if("layout/anim_video_dialog_select_scene_0".equals(tag)) {
            return new CloseGridBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_select_scene is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGSPECIALEFFECTS: {
          if("layout/anim_video_dialog_special_effects_0".equals(tag)) {
            return new TabPagerDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_special_effects is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEODIALOGSTICKER: {
          if("layout/anim_video_dialog_sticker_0".equals(tag)) {
            return new SuccessTabPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_dialog_sticker is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGANIMATION: {
          if("layout/anim_video_frag_animation_0".equals(tag)) {
            return new DoubleCycleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_animation is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGCAPTIONRICHWORD: {
          if("layout/anim_video_frag_caption_rich_word_0".equals(tag)) {
            return new GridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_caption_rich_word is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGFILTERADJUST: {
          if("layout/anim_video_frag_filter_adjust_0".equals(tag)) {
            return new EffectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_filter_adjust is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGFONTSTYLETAG: {
          if("layout/anim_video_frag_font_style_tag_0".equals(tag)) {
            return new LocalFontBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_font_style_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGROLE: {
          if("layout/anim_video_frag_role_0".equals(tag)) {
            return new RoleFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_role is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGSPECIALEFFECT: {
          if("layout/anim_video_frag_special_effect_0".equals(tag)) {
            return new SpecialEffectFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_special_effect is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTALIGN: {
          if("layout/anim_video_frag_text_align_0".equals(tag)) {
            return new ListLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_align is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTANIM: {
          if("layout/anim_video_frag_text_anim_0".equals(tag)) {
            return new TextAnimBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_anim is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTBGCOLOR: {
          if("layout/anim_video_frag_text_bg_color_0".equals(tag)) {
            return new TextBgColorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_bg_color is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTBUBBLE: {
          if("layout/anim_video_frag_text_bubble_0".equals(tag)) {
            return new TextBubbleFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_bubble is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTCOLOR: {
          if("layout/anim_video_frag_text_color_0".equals(tag)) {
            return new AlphaListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_color is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTFONTSTYLETAG: {
          if("layout/anim_video_frag_text_font_style_tag_0".equals(tag)) {
            return new TagsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_font_style_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTSHADOWCOLOR: {
          if("layout/anim_video_frag_text_shadow_color_0".equals(tag)) {
            return new ShadowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_shadow_color is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTSPACING: {
          if("layout/anim_video_frag_text_spacing_0".equals(tag)) {
            return new SpacingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_spacing is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGTEXTSTROKE: {
          if("layout/anim_video_frag_text_stroke_0".equals(tag)) {
            return new TextStrokeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_frag_text_stroke is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOFRAGMENTFONTSTYLE: {
          if("layout/anim_video_fragment_font_style_0".equals(tag)) {
            return new FontStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_fragment_font_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOITEMMENU: {
          if("layout/anim_video_item_menu_0".equals(tag)) {
            return new ItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_item_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOLAYOUTTEXTFONTITEMLABEL: {
          if("layout/anim_video_layout_textfont_item_label_0".equals(tag)) {
            return new NameItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_layout_textfont_item_label is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOTIMELINEDIALOGSELECTTRANSITION: {
          if("layout/anim_video_timeline_dialog_select_transition_0".equals(tag)) {
            return new DurationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_timeline_dialog_select_transition is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOTIMELINEFRAGFILTER: {
          if("layout/anim_video_timeline_frag_filter_0".equals(tag)) {
            return new EffectListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_timeline_frag_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOVIEWCENTERBAR: {
          if("layout/anim_video_view_center_bar_0".equals(tag)) {
            return new LayerEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_view_center_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOVIEWEMPTYLAYOUTLABEL: {
          if("layout/anim_video_view_empty_layout_label_0".equals(tag)) {
            return new RetryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_view_empty_layout_label is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMVIDEOVIEWPREVIEW: {
          if("layout/anim_video_view_preview_0".equals(tag)) {
            return new PreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for anim_video_view_preview is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId has no entry in the lookup table, or if a positive key has no matching
    // case.
    return null;
  }

  /**
   * Overload for a root made of several views. A null or empty array gives null, and for a known
   * layout only the first view has to carry a tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read; the tags of the other views are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this overload that does not throw ends here, so it returns null for all
    // layout ids.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id. A null tag, or any string
   * outside the 40 entries, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so its map is not built for that
    // call.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the found id. 0 stands for "no match", the same value the SparseIntArray gives for a
    // missing id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeps the tag-to-layout map in its own nested class, so that under Java's class initialization
   * rules the map is built only when first read, on the first getLayoutId call with a non-null
   * tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings the switch in getDataBinder accepts. A tag added to the switch
     * but not here makes getLayoutId return 0 for that layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(40);

    static {
      // Each entry pairs a tag with the layout whose case expects it. For example,
      // "layout/anim_video_act_main_0" returns R.layout.anim_video_act_main, which getDataBinder
      // binds with AnimVideoEditBinding.
      sKeys.put("layout/anim_video_act_init_property_0", R.layout.anim_video_act_init_property);
      sKeys.put("layout/anim_video_act_main_0", R.layout.anim_video_act_main);
      sKeys.put("layout/anim_video_checkbox_text_effect_all_0", R.layout.anim_video_checkbox_text_effect_all);
      sKeys.put("layout/anim_video_dialog_bg_0", R.layout.anim_video_dialog_bg);
      sKeys.put("layout/anim_video_dialog_change_animation_0", R.layout.anim_video_dialog_change_animation);
      sKeys.put("layout/anim_video_dialog_change_caption_0", R.layout.anim_video_dialog_change_caption);
      sKeys.put("layout/anim_video_dialog_layer_level_0", R.layout.anim_video_dialog_layer_level);
      sKeys.put("layout/anim_video_dialog_pip_change_alpha_0", R.layout.anim_video_dialog_pip_change_alpha);
      sKeys.put("layout/anim_video_dialog_pip_change_speed_0", R.layout.anim_video_dialog_pip_change_speed);
      sKeys.put("layout/anim_video_dialog_pip_crop_0", R.layout.anim_video_dialog_pip_crop);
      sKeys.put("layout/anim_video_dialog_pip_edit_0", R.layout.anim_video_dialog_pip_edit);
      sKeys.put("layout/anim_video_dialog_pip_keying_video_0", R.layout.anim_video_dialog_pip_keying_video);
      sKeys.put("layout/anim_video_dialog_role_motion_0", R.layout.anim_video_dialog_role_motion);
      sKeys.put("layout/anim_video_dialog_select_role_0", R.layout.anim_video_dialog_select_role);
      sKeys.put("layout/anim_video_dialog_select_scene_0", R.layout.anim_video_dialog_select_scene);
      sKeys.put("layout/anim_video_dialog_special_effects_0", R.layout.anim_video_dialog_special_effects);
      sKeys.put("layout/anim_video_dialog_sticker_0", R.layout.anim_video_dialog_sticker);
      sKeys.put("layout/anim_video_frag_animation_0", R.layout.anim_video_frag_animation);
      sKeys.put("layout/anim_video_frag_caption_rich_word_0", R.layout.anim_video_frag_caption_rich_word);
      sKeys.put("layout/anim_video_frag_filter_adjust_0", R.layout.anim_video_frag_filter_adjust);
      sKeys.put("layout/anim_video_frag_font_style_tag_0", R.layout.anim_video_frag_font_style_tag);
      sKeys.put("layout/anim_video_frag_role_0", R.layout.anim_video_frag_role);
      sKeys.put("layout/anim_video_frag_special_effect_0", R.layout.anim_video_frag_special_effect);
      sKeys.put("layout/anim_video_frag_text_align_0", R.layout.anim_video_frag_text_align);
      sKeys.put("layout/anim_video_frag_text_anim_0", R.layout.anim_video_frag_text_anim);
      sKeys.put("layout/anim_video_frag_text_bg_color_0", R.layout.anim_video_frag_text_bg_color);
      sKeys.put("layout/anim_video_frag_text_bubble_0", R.layout.anim_video_frag_text_bubble);
      sKeys.put("layout/anim_video_frag_text_color_0", R.layout.anim_video_frag_text_color);
      sKeys.put("layout/anim_video_frag_text_font_style_tag_0", R.layout.anim_video_frag_text_font_style_tag);
      sKeys.put("layout/anim_video_frag_text_shadow_color_0", R.layout.anim_video_frag_text_shadow_color);
      sKeys.put("layout/anim_video_frag_text_spacing_0", R.layout.anim_video_frag_text_spacing);
      sKeys.put("layout/anim_video_frag_text_stroke_0", R.layout.anim_video_frag_text_stroke);
      sKeys.put("layout/anim_video_fragment_font_style_0", R.layout.anim_video_fragment_font_style);
      sKeys.put("layout/anim_video_item_menu_0", R.layout.anim_video_item_menu);
      sKeys.put("layout/anim_video_layout_textfont_item_label_0", R.layout.anim_video_layout_textfont_item_label);
      sKeys.put("layout/anim_video_timeline_dialog_select_transition_0", R.layout.anim_video_timeline_dialog_select_transition);
      sKeys.put("layout/anim_video_timeline_frag_filter_0", R.layout.anim_video_timeline_frag_filter);
      sKeys.put("layout/anim_video_view_center_bar_0", R.layout.anim_video_view_center_bar);
      sKeys.put("layout/anim_video_view_empty_layout_label_0", R.layout.anim_video_view_empty_layout_label);
      sKeys.put("layout/anim_video_view_preview_0", R.layout.anim_video_view_preview);
    }
  }
}
