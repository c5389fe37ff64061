/*
 * Holds one comment: the writer's nickname, the nickname of the person replied to, and the text.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 评论
 */
public class CommentModel {
    private String nickname;
    // 被回复人昵称
    private String onickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Null on a fresh instance, so code that builds a reply line from it must check it first.
     */
    public String getOnickname() {
        return onickname;
    }

    public void setOnickname(String onickname) {
        this.onickname = onickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
