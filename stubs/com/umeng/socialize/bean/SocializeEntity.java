// Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): the state
// of one descriptor's shares; here the posts that were made, in order.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeEntity {

    public final String mDescriptor;
    private final List<String[]> posts = new ArrayList<String[]>();

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }

    public synchronized void addPost(SHARE_MEDIA platform, String content, String url, String image) {
        posts.add(new String[]{platform.name(), content, url, image});
    }

    /** Each post is {platform, text, link, image}. */
    public synchronized List<String[]> getPosts() {
        return new ArrayList<String[]>(posts);
    }
}
