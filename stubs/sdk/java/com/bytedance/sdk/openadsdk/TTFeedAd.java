// Stand-in for the ad SDK's feed ad: not the real SDK; a plain ad built from the request (title,
// description, source, icon, images fitting the image mode, button text, interaction type,
// compliance info, a custom video for the video modes). An express ad renders as a TextView with
// its title; a self-rendered ad wires the views the app registers to the app's listener. Listeners
// the app sets are stored; the getters marked "for tests" let a test invoke them.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeManager;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TTFeedAd implements TTNativeAd {

    /** Code given to onRenderFail when an ad cannot be rendered as express. */
    public static final int RENDER_FAIL_CODE = -1;

    /** The video of a video-mode ad, played by the app; the reports made to it are recorded. */
    public static final class CustomizeVideo {
        private final String videoUrl;
        private final List<String> reports = new ArrayList<>();

        CustomizeVideo(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void reportVideoStart() {
            reports.add("start");
        }

        public void reportVideoFinish() {
            reports.add("finish");
        }

        public void reportVideoError(int position, int what, int extra) {
            reports.add("error " + position + " " + what + " " + extra);
        }

        /** For tests: the reports in order ("start", "finish", "error position what extra"). */
        public List<String> getReports() {
            return reports;
        }
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private final Context context;
    private final float width;
    private final float height;
    private final String title;
    private final String description;
    private final String source;
    private final TTImage icon;
    private final List<TTImage> imageList = new ArrayList<>();
    private final int imageMode;
    private final int interactionType;
    private final String buttonText;
    private final ComplianceInfo complianceInfo;
    private final CustomizeVideo customVideo;
    private final MediationNativeManager mediationManager;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final TTAdDislike dislikeDialog = new TTAdDislike();

    private MediationExpressRenderListener expressRenderListener;
    private View adView;
    private AdInteractionListener interactionListener;
    private VideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    TTFeedAd(Context context, AdSlot slot, int index, int imageMode, boolean express,
             int interactionType) {
        this.context = context;
        this.width = slot.getImgAcceptedWidth();
        this.height = slot.getImgAcceptedHeight();
        this.imageMode = imageMode;
        this.interactionType = interactionType;
        String codeId = slot.getCodeId();
        int number = index + 1;
        String base = "file:///android_asset/stand_in_ad/" + codeId + "/" + number + "/";
        title = "Ad " + number + " for " + codeId;
        description = "Stand-in ad " + number + " built from the request for " + codeId;
        source = "Stand-in ad SDK";
        icon = new TTImage(base + "icon.png");
        int imageCount = imageMode == TTAdConstant.IMAGE_MODE_GROUP_IMG ? 3 : 1;
        for (int i = 1; i <= imageCount; i++) {
            imageList.add(new TTImage(base + "image_" + i + ".png"));
        }
        boolean video = imageMode == TTAdConstant.IMAGE_MODE_VIDEO
                || imageMode == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL;
        customVideo = video ? new CustomizeVideo(base + "video.mp4") : null;
        buttonText = interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? "下载应用" : "了解更多";
        Map<String, String> permissions = new LinkedHashMap<>();
        permissions.put("android.permission.INTERNET", "访问网络");
        permissions.put("android.permission.ACCESS_NETWORK_STATE", "查看网络状态");
        complianceInfo = new ComplianceInfo("App of " + codeId, "Stand-in developer",
                base + "privacy.html", "1.0." + number, permissions);
        mediationManager = new MediationNativeManager(express, true);
        mediaExtraInfo.put("codeId", codeId);
        mediaExtraInfo.put("index", number);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public ComplianceInfo getComplianceInfo() {
        return complianceInfo;
    }

    /** Null unless the image mode is a video mode. */
    public CustomizeVideo getCustomVideo() {
        return customVideo;
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        expressRenderListener = listener;
    }

    /**
     * Express ads: builds a TextView with the title (once) and reports onRenderSuccess with the
     * slot's accepted size; a click on it reports onAdClick, attaching it to a window onAdShow.
     * A self-rendered ad, or one without a context, reports onRenderFail.
     */
    public void render() {
        MediationExpressRenderListener listener = expressRenderListener;
        if (!mediationManager.isExpress() || context == null) {
            if (listener != null) {
                listener.onRenderFail(null, mediationManager.isExpress()
                        ? "no context to render in" : "not an express ad", RENDER_FAIL_CODE);
            }
            return;
        }
        if (adView == null) {
            TextView view = new TextView(context);
            view.setText(title);
            view.setOnClickListener(v -> {
                if (expressRenderListener != null) {
                    expressRenderListener.onAdClick();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (expressRenderListener != null) {
                        expressRenderListener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            adView = view;
        }
        if (listener != null) {
            listener.onRenderSuccess(adView, width, height, true);
        }
    }

    /** The express view once rendered, else null. */
    public View getAdView() {
        return adView;
    }

    /**
     * Clicks on the click views reach onAdClicked, on the creative views onAdCreativeClick; the
     * ad counts as shown at once (onAdShow). Null entries are skipped.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup container,
                                           List<View> clickViews, List<View> creativeViews,
                                           List<View> otherViews, AdInteractionListener listener,
                                           MediationViewBinder viewBinder) {
        interactionListener = listener;
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked(v, this);
                        }
                    });
                }
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (interactionListener != null) {
                            interactionListener.onAdCreativeClick(v, this);
                        }
                    });
                }
            }
        }
        if (listener != null) {
            listener.onAdShow(this);
        }
    }

    /** The ad's one dislike dialog; the same object on every call. */
    public TTAdDislike getDislikeDialog(Activity activity) {
        return dislikeDialog;
    }

    /** Sets the callback of the ad's dislike dialog (see getDislikeDialog). */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeDialog.setDislikeInteractionCallback(callback);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    /** For tests: the video listener the app set. */
    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** For tests: the download listener the app set. */
    public TTAppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /** Drops the listeners and the express view; registered views stop reporting clicks. */
    public void destroy() {
        expressRenderListener = null;
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
        adView = null;
    }
}
