// Stand-in for the ad SDK's feed ad: not the real SDK; a plain ad built from the request.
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TTFeedAd implements TTNativeAd {

    /** The video of a video-mode ad, played by the app; reports go to the ad's video listener. */
    public final class CustomizeVideo {
        private final List<String> reports = new ArrayList<>();

        public String getVideoUrl() { return base + "video.mp4"; }

        public void reportVideoStart() {
            reports.add("start");
            if (videoAdListener != null) videoAdListener.onVideoAdStartPlay(TTFeedAd.this);
        }

        public void reportVideoFinish() {
            reports.add("finish");
            if (videoAdListener != null) videoAdListener.onVideoAdComplete(TTFeedAd.this);
        }

        public void reportVideoError(int position, int what, int extra) {
            reports.add("error");
            if (videoAdListener != null) videoAdListener.onVideoError(what, extra);
        }

        /** For tests: "start", "finish", "error" in the order reported. */
        public List<String> getReports() { return reports; }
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
    private final AdSlot slot;
    private final String base;
    private final String title;
    private final int imageMode;
    private final List<TTImage> imageList = new ArrayList<>();
    private final CustomizeVideo customVideo;
    private final MediationNativeManager mediationManager;
    private final TTAdDislike dislikeDialog = new TTAdDislike();
    private MediationExpressRenderListener expressRenderListener;
    private View adView;
    private VideoAdListener videoAdListener;

    TTFeedAd(Context context, AdSlot slot, int index, int imageMode, boolean express) {
        this.context = context;
        this.slot = slot;
        this.imageMode = imageMode;
        // Every image, icon, video and privacy URL is built from this asset path, from the code id
        // and the 1-based index, unlike the real SDK, whose ad content comes from its ad server.
        base = "file:///android_asset/stand_in_ad/" + slot.codeId + "/" + (index + 1) + "/";
        title = "Ad " + (index + 1) + " for " + slot.codeId;
        for (int i = imageMode == TTAdConstant.IMAGE_MODE_GROUP_IMG ? 3 : 1; i > 0; i--) {
            imageList.add(0, new TTImage(base + "image_" + i + ".png"));
        }
        customVideo = imageMode == TTAdConstant.IMAGE_MODE_VIDEO
                || imageMode == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL ? new CustomizeVideo() : null;
        mediationManager = new MediationNativeManager(express);
    }

    public String getTitle() { return title; }

    public String getDescription() {
        return "Stand-in ad built from the request for " + slot.codeId;
    }

    public String getSource() { return "Stand-in ad SDK"; }
    public TTImage getIcon() { return new TTImage(base + "icon.png"); }
    public List<TTImage> getImageList() { return imageList; }
    public int getImageMode() { return imageMode; }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }
    public String getButtonText() { return "了解更多"; }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo("App of " + slot.codeId, base + "privacy.html");
    }

    /** Null unless the image mode is a video mode. */
    public CustomizeVideo getCustomVideo() { return customVideo; }
    public MediationNativeManager getMediationManager() { return mediationManager; }

    public Map<String, Object> getMediaExtraInfo() {
        return Collections.singletonMap("codeId", slot.codeId);
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        expressRenderListener = listener;
    }

    /** Express ads render once as a TextView with the title (click: onAdClick, attach: onAdShow). */
    public void render() {
        MediationExpressRenderListener listener = expressRenderListener;
        if (listener == null) return;
        if (!mediationManager.isExpress() || context == null) {
            listener.onRenderFail(null, "not an express ad or no context", -1);
            return;
        }
        if (adView == null) {
            TextView view = new TextView(context);
            view.setText(title);
            view.setOnClickListener(v -> {
                if (expressRenderListener != null) expressRenderListener.onAdClick();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (expressRenderListener != null) expressRenderListener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            adView = view;
        }
        listener.onRenderSuccess(adView, slot.width, slot.height, true);
    }

    /** The express view once rendered, else null. */
    public View getAdView() { return adView; }

    /** Click views report onAdClicked, creative views onAdCreativeClick; onAdShow at once. */
    public void registerViewForInteraction(Activity activity, ViewGroup container,
                                           List<View> clickViews, List<View> creativeViews,
                                           List<View> otherViews, AdInteractionListener listener,
                                           MediationViewBinder viewBinder) {
        if (listener == null) return;
        for (View view : clickViews) {
            if (view != null) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            if (view != null) view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        // Show is reported at once on registration, even if the container is never displayed,
        // unlike the real SDK, which reports a show when the ad view is exposed on screen.
        listener.onAdShow(this);
    }

    /** The ad's one dislike dialog. */
    public TTAdDislike getDislikeDialog(Activity activity) { return dislikeDialog; }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeDialog.setDislikeInteractionCallback(callback);
    }

    public void setVideoAdListener(VideoAdListener listener) { videoAdListener = listener; }

    /** Nothing is ever downloaded: the listener hears onIdle once. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (listener != null) listener.onIdle();
    }

    /** Drops the listeners and the express view. */
    public void destroy() {
        expressRenderListener = null;
        videoAdListener = null;
        adView = null;
    }
}
