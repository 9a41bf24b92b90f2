/*
 * A final AssetInfo subclass whose only constructor passes its path to AssetInfo.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.AssetInfo;

public final class BoxAssetInfo extends AssetInfo {

    public BoxAssetInfo(String path) {
        super(path);
    }

}
