// Stand-in for the Pangle ad SDK's TTAdConstant: the orientation and interaction-type values the
// app compares with.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /**
     * The type the stand-in's ads report: a plain (non-download) ad.
     */
    static final int INTERACTION_TYPE_PLAIN = 2;
}
