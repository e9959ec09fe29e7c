// Stand-in for the Pangle ad SDK's TTAdDislike: holds the dislike callback type an express ad takes.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }
}
