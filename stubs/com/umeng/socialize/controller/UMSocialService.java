// Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry). Instead of
// handing the post to Weibo/WeChat/QQ it records it (platform, text, link, image) in its entity
// and tells the listener the outcome: 200 when there is something to share, 40000 when not.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity;
    private String shareContent;
    private String targetUrl;
    private String imageUrl;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setAppWebSite(String url) {
        targetUrl = url;
    }

    public void setShareImage(String url) {
        imageUrl = url;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        int eCode;
        if ((shareContent == null || shareContent.length() == 0) && (targetUrl == null || targetUrl.length() == 0)) {
            eCode = 40000;
        } else {
            entity.addPost(platform, shareContent, targetUrl, imageUrl);
            eCode = 200;
        }
        if (listener != null) {
            listener.onComplete(platform, eCode, entity);
        }
    }

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
