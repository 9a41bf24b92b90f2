/*
 * Registers nine providers of the app module into the shared providers map, each keyed by an
 * interface name string and pointing at an implementation class with its own path and group. Every
 * group named here (app, mian_provider, main_provider, main, user) is also a key that
 * ARouter$$Root$$app registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.syriRa.VCore.provider.AIFaceProviderImpl;
import com.syriRa.VCore.provider.AiCommonProviderImpl;
import com.syriRa.VCore.provider.AveeProviderImpl;
import com.syriRa.VCore.provider.MainVideoAnimProvider;
import com.syriRa.VCore.provider.MainLoginProvider;
import com.syriRa.VCore.provider.AlibrettoMainProvider;
import com.syriRa.VCore.provider.SudokuToMainProviderImpl;
import com.syriRa.VCore.provider.UserDataProviderImpl;
import com.syriRa.VCore.provider.VideoExtractMainProvider;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Map.put replaces any earlier entry with the same key, so if this loadInto or another
    // module's loadInto registers the same interface name twice, only the last one loaded is kept.
    providers.put("com.brareto.route.provider.avee.AveeProvider", RouteMeta.build(RouteType.PROVIDER, AveeProviderImpl.class, "/app/avee", "app", null, -1, Integer.MIN_VALUE));
    // The group string mian_provider is a separate key from main_provider, and it matches the
    // first segment of this path, /mian_provider/AiFace.
    providers.put("com.brareto.route.provider.face.MainSubscrideAiFace", RouteMeta.build(RouteType.PROVIDER, AIFaceProviderImpl.class, "/mian_provider/AiFace", "mian_provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.brareto.route.provider.alibretto.MainSubscrideAlibretto", RouteMeta.build(RouteType.PROVIDER, AlibrettoMainProvider.class, "/mian_provider/AlibrettoToMain", "mian_provider", null, -1, Integer.MIN_VALUE));
    // The key, the class and the path don't share one stem here, so a lookup by name must use the
    // exact key string.
    providers.put("com.brareto.route.provider.ai_queue.MainSubscribeAiQueue", RouteMeta.build(RouteType.PROVIDER, AiCommonProviderImpl.class, "/main_provider/AiCommonToMain", "main_provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider", RouteMeta.build(RouteType.PROVIDER, MainVideoAnimProvider.class, "/main_provider/mainFromVideoAnim", "main_provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.brareto.route.provider.sudoku.SudokuToMainProvider", RouteMeta.build(RouteType.PROVIDER, SudokuToMainProviderImpl.class, "/main_provider/sudokuToMain", "main_provider", null, -1, Integer.MIN_VALUE));
    providers.put("com.brareto.route.provider.login.MainSubscribeLoginProvider", RouteMeta.build(RouteType.PROVIDER, MainLoginProvider.class, "/main/login", "main", null, -1, Integer.MIN_VALUE));
    providers.put("com.brareto.route.provider.video_extract_text.MainSubscribeVideoExtractProvider", RouteMeta.build(RouteType.PROVIDER, VideoExtractMainProvider.class, "/main/mainFromVideoExtract", "main", null, -1, Integer.MIN_VALUE));
    providers.put("com.brareto.route.provider.UserDataProvider", RouteMeta.build(RouteType.PROVIDER, UserDataProviderImpl.class, "/user/user_data/provider", "user", null, -1, Integer.MIN_VALUE));
  }
}
